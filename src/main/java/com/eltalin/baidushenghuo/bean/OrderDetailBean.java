/*
 * Order detail reply model whose info extends the order list entry, so a detail can be handled
 * wherever an OrderListBean.DataBean is expected.
 */
package com.eltalin.baidushenghuo.bean;

/** Order detail (/order/detail). */
public class OrderDetailBean extends InfoReplyBean<OrderDetailBean.InfoBean> {
    /** The order as the list shows it, plus the delivery and refund details. */
    public static class InfoBean extends OrderListBean.DataBean {
        private String address;
        private String phone;
        private String contactName;
        /**
         * yunfei, packetPrice and discountPrice are primitive doubles, so an absent value reads as
         * 0.0.
         */
        private double yunfei;
        private double packetPrice;
        private double discountPrice;
        private String cancelReason;
        /**
         * isApplyCancel is an int, so a missing key reads as 0, while cancelReason is a String and
         * stays null when absent.
         */
        private int isApplyCancel;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getContactName() {
            return contactName;
        }

        public double getYunfei() {
            return yunfei;
        }

        public double getPacketPrice() {
            return packetPrice;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public int getIsApplyCancel() {
            return isApplyCancel;
        }
    }
}

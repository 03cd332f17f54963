package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** Order detail (/order/detail). */
public class OrderDetailBean {
    private int status;
    private String error;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String orderNo;
        private long shopId;
        private String shopName;
        private String shopPhone;
        private String shopImageUrl;
        private int orderStatus;
        private String orderStatusName;
        private long createTime;
        private Integer isZiQu;
        private int totalCount;
        private double totalPrice;
        private int isComment;
        private List<GoodsBean> goods;
        private String address;
        private String phone;
        private String contactName;
        private double yunfei;
        private double packetPrice;
        private double discountPrice;
        private String cancelReason;
        private int isApplyCancel;

        public String getOrderNo() {
            return orderNo;
        }

        public long getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopPhone() {
            return shopPhone;
        }

        public String getShopImageUrl() {
            return shopImageUrl;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Integer getIsZiQu() {
            return isZiQu;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public int getIsComment() {
            return isComment;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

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

        public static class GoodsBean {
            private String name;
            private double totalPrice;
            private int totalCount;

            public String getName() {
                return name;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public int getTotalCount() {
                return totalCount;
            }
        }
    }
}

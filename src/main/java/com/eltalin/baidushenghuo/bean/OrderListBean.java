/*
 * Order list reply model: each DataBean is one order with shop details, status, totals and one
 * GoodsBean per item. OrderDetailBean.InfoBean extends DataBean, so a field added here also
 * appears in the detail reply.
 */
package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** Order list (/order/list). */
public class OrderListBean extends ListBean<OrderListBean.DataBean> {
    public static class DataBean {
        private String orderNo;
        private long shopId;
        private String shopName;
        private String shopPhone;
        private String shopImageUrl;
        /**
         * orderStatus holds the numeric code beside orderStatusName, the text form sent with it.
         */
        private int orderStatus;
        private String orderStatusName;
        private long createTime;
        /**
         * isZiQu is a boxed Integer, unlike the other int flags, so it is null when the reply
         * omits it, and unboxing it without a check throws NullPointerException.
         */
        private Integer isZiQu;
        private int totalCount;
        private double totalPrice;
        private int isComment;
        /**
         * goods is null, not empty, when the reply has no goods key, so iterate it only after a
         * null check.
         */
        private List<GoodsBean> goods;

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

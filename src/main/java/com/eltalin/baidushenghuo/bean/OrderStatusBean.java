/*
 * Status history reply model; each DataBean is one status step with its code, name and time.
 */
package com.eltalin.baidushenghuo.bean;

/** Status history of an order (/order/statusList). */
public class OrderStatusBean extends ListBean<OrderStatusBean.DataBean> {
    public static class DataBean {
        private int orderStatus;
        private String statusName;
        /**
         * createTime is a raw long, formatted by the caller.
         */
        private long createTime;

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getStatusName() {
            return statusName;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}

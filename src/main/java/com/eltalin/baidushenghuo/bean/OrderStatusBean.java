package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** Status history of an order (/order/statusList). */
public class OrderStatusBean {
    private int status;
    private String error;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int orderStatus;
        private String statusName;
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

package com.eltalin.baidushenghuo.bean;

/** Settings (/settings). */
public class SettingsBean {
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
        private double urgentDeliveryPrice;
        private int deliveryRange;
        private int hasOrder;

        public double getUrgentDeliveryPrice() {
            return urgentDeliveryPrice;
        }

        public int getDeliveryRange() {
            return deliveryRange;
        }

        public int getHasOrder() {
            return hasOrder;
        }
    }
}

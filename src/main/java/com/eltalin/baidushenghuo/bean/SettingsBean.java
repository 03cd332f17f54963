/*
 * Settings reply model holding the urgent delivery price, delivery range and hasOrder flag.
 */
package com.eltalin.baidushenghuo.bean;

/** Settings (/settings). */
public class SettingsBean extends InfoReplyBean<SettingsBean.InfoBean> {
    public static class InfoBean {
        private double urgentDeliveryPrice;
        /**
         * deliveryRange and hasOrder are ints, so missing keys read as 0.
         */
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

/*
 * Red envelope list reply model; each Serializable DataBean is one envelope with price, priceRang,
 * type, use flag and expiry, plus the choosed flag, the only field with a setter.
 */
package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;
/** The user's red envelopes (/redEnvelopes/list); choosed is local. */
public class RedEnvelopesBean extends ListBean<RedEnvelopesBean.DataBean> {
    public static class DataBean implements Serializable {
        /**
         * Serializable with a fixed id, so entries can travel in an Intent or Bundle extra.
         */
        private static final long serialVersionUID = 1L;
        private long id;
        private String name;
        private double price;
        private double priceRang;
        private int packetType;
        private int isUsed;
        private long endTime;
        /**
         * choosed is false on every freshly parsed entry, so any selection must be set again after
         * a reload.
         */
        private boolean choosed;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getPriceRang() {
            return priceRang;
        }

        public int getPacketType() {
            return packetType;
        }

        public int getIsUsed() {
            return isUsed;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}

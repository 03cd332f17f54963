package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;
import java.util.List;

/** The user's red envelopes (/redEnvelopes/list); choosed is local. */
public class RedEnvelopesBean {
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

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private String name;
        private double price;
        private double priceRang;
        private int packetType;
        private int isUsed;
        private long endTime;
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

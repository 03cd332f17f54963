package com.eltalin.baidushenghuo.bean;

/** The share red packet campaign (/redpacket/share). */
public class RedpacketBean {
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
        private Long startTime;
        private Long endTime;
        private double sharePrice;

        public Long getStartTime() {
            return startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public double getSharePrice() {
            return sharePrice;
        }
    }
}

/*
 * Share red packet reply model holding the campaign time window and share price.
 */
package com.eltalin.baidushenghuo.bean;

/** The share red packet campaign (/redpacket/share). */
public class RedpacketBean extends InfoReplyBean<RedpacketBean.InfoBean> {
    public static class InfoBean {
        /**
         * Boxed Longs, so a missing start or end time is null rather than 0.
         */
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

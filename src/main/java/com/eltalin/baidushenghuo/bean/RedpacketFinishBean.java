/*
 * Reply model for the after-order red packet: campaign id, name, time window and price.
 */
package com.eltalin.baidushenghuo.bean;

/** The after-order red packet campaign and its price for one order. */
public class RedpacketFinishBean extends InfoReplyBean<RedpacketFinishBean.InfoBean> {
    public static class InfoBean {
        private long id;
        private String name;
        /**
         * startTime, endTime and price are boxed, so each is null when absent; unboxing one
         * without a check throws NullPointerException.
         */
        private Long startTime;
        private Long endTime;
        private Double price;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Long getStartTime() {
            return startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public Double getPrice() {
            return price;
        }
    }
}

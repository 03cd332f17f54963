/*
 * Gson model of the balance reply. The payload carries the money amount plus an account and a real
 * name for each of two payout channels, exposed through getters only.
 */
package com.eltalin.baidushenghuo;

import com.eltalin.baidushenghuo.bean.InfoReplyBean;

/** Balance and withdrawal accounts (/user/balance). */
public class BlanceBean extends InfoReplyBean<BlanceBean.InfoBean> {
    public static class InfoBean {
        /**
         * Gson fills these fields by JSON key name; money is a double, so amounts are binary
         * floating point.
         */
        private double money;
        private String alipay;
        private String alipayRealName;
        private String tenpay;
        private String tenpayRealName;

        public double getMoney() {
            return money;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getAlipayRealName() {
            return alipayRealName;
        }

        public String getTenpay() {
            return tenpay;
        }

        public String getTenpayRealName() {
            return tenpayRealName;
        }
    }
}

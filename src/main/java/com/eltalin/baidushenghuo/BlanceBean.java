package com.eltalin.baidushenghuo;

/** Balance and withdrawal accounts (/user/balance). */
public class BlanceBean {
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

package com.common.CheckVersionV2;

/** The current version record (/version). */
public class VersionBean {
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
        private String currVersionCode;
        private String currVersion;
        private String note;
        private int isShow;
        private int isForce;
        private String updateUrl;

        public String getCurrVersionCode() {
            return currVersionCode;
        }

        public String getCurrVersion() {
            return currVersion;
        }

        public String getNote() {
            return note;
        }

        public int getIsShow() {
            return isShow;
        }

        public int getIsForce() {
            return isForce;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}

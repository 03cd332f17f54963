/*
 * Gson model of the version reply, with InfoBean as the payload type of the InfoReplyBean base.
 */
package com.common.CheckVersionV2;

import com.eltalin.baidushenghuo.bean.InfoReplyBean;

/** The current version record (/version). */
public class VersionBean extends InfoReplyBean<VersionBean.InfoBean> {
    /**
     * Gson fills these fields by matching JSON key names, so renaming a field breaks parsing; only
     * getters are exposed.
     */
    public static class InfoBean {
        /**
         * Arrives as a String, while PackageUtils.getAppVersionCode returns an int, so comparing
         * the two needs a conversion.
         */
        private String currVersionCode;
        private String currVersion;
        private String note;
        /**
         * isShow and isForce are kept as raw ints, exactly as the JSON numbers arrive.
         */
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

/*
 * Login reply model: InfoReplyBean supplies status and error, and InfoBean holds the signed-in
 * user's token and profile.
 */
package com.eltalin.baidushenghuo.bean;

/** Login reply (/user/login). */
public class LoginBean extends InfoReplyBean<LoginBean.InfoBean> {
    /**
     * Has only getters; its values come from the parsed reply.
     */
    public static class InfoBean {
        private String access_token;
        private String username;
        private String name;
        private String telPhone;
        private String avatar;
        /**
         * user_type and hasOrder are ints, so an absent key reads as 0.
         */
        private int user_type;
        private int hasOrder;

        public String getAccess_token() {
            return access_token;
        }

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUser_type() {
            return user_type;
        }

        public int getHasOrder() {
            return hasOrder;
        }
    }
}

/*
 * Message list reply model: ListBean supplies status, error and the list of DataBean messages.
 */
package com.eltalin.baidushenghuo.bean;

/** The user's messages (/message/list). */
public class MessageBean extends ListBean<MessageBean.DataBean> {
    public static class DataBean {
        private long id;
        private String title;
        private String content;
        /**
         * createTime is a raw long, not formatted text; callers format it for display.
         */
        private long createTime;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}

/*
 * The advert list reply. Each DataBean holds an id, a title, an image URL and a link.
 */
package com.eltalin.baidushenghuo.bean;

/** Home adverts (/advert/list). */
public class AdvertBean extends ListBean<AdvertBean.DataBean> {
    /**
     * There are no setters, so fields can only be filled by code that sets them directly, such as
     * a reflection-based parser.
     */
    public static class DataBean {
        private long id;
        private String title;
        private String imageUrl;
        private String link;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }
    }
}

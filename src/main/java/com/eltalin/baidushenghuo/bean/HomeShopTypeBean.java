/*
 * Reply model of the home category list, which HomeBaseFragment parses with Gson into a ListBean
 * of DataBean entries. Each entry carries display fields, link settings and an optional embedded
 * shop in ShopInfoBean. The classes have only getters, so their values come from deserialization
 * alone.
 */
package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;
/** Home categories (/shop/types); isLike of shopInfo is kept as text, as the other shop extras send it. */
public class HomeShopTypeBean extends ListBean<HomeShopTypeBean.DataBean> {
    /**
     * Serializable, so an entry can be put in an Intent or Bundle extra; the nested ShopInfoBean
     * must stay Serializable too, because Java serialization fails on a non-transient field whose
     * type is not serializable.
     */
    public static class DataBean implements Serializable {
        /**
         * Fixed version id, so a serialized entry stays readable after fields are added or
         * removed, as long as this value is kept.
         */
        private static final long serialVersionUID = 1L;
        private long id;
        private String name;
        private String code;
        private String descs;
        private String imageUrl;
        /**
         * isLink and linkType are primitives, so a reply that leaves them out yields 0.
         */
        private int isLink;
        private int linkType;
        private String link;
        private ShopInfoBean shopInfo;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getDescs() {
            return descs;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIsLink() {
            return isLink;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLink() {
            return link;
        }

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        /**
         * Holds the same shop fields as ShopBean without extending it and without a gameList, so
         * code written for ShopBean cannot take it directly.
         */
        public static class ShopInfoBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private long id;
            private String shopName;
            private String imageUrl;
            private String affiche;
            private String descs;
            private int isDaoDian;
            private int isPeiSong;
            private int isWork;
            private String isLike;
            /**
             * lat, lng and the price fields are primitive doubles, so a missing value reads as
             * 0.0, not null.
             */
            private double lat;
            private double lng;
            private double startFree;
            private double yunfei;
            private double packetPrice;
            private String appointmentTime;
            private long typeId;
            private String city;

            public long getId() {
                return id;
            }

            public String getShopName() {
                return shopName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getAffiche() {
                return affiche;
            }

            public String getDescs() {
                return descs;
            }

            public int getIsDaoDian() {
                return isDaoDian;
            }

            public int getIsPeiSong() {
                return isPeiSong;
            }

            public int getIsWork() {
                return isWork;
            }

            public String getIsLike() {
                return isLike;
            }

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }

            public double getStartFree() {
                return startFree;
            }

            public double getYunfei() {
                return yunfei;
            }

            public double getPacketPrice() {
                return packetPrice;
            }

            public String getAppointmentTime() {
                return appointmentTime;
            }

            public long getTypeId() {
                return typeId;
            }

            public String getCity() {
                return city;
            }
        }
    }
}

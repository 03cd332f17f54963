/*
 * Model of a cart handed over by a web page, made of goods lines and the shop they belong to. Most
 * numeric fields are boxed, so each can be null when the page leaves it out, and callers must
 * check before unboxing.
 */
package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** The cart a web page hands over (openNewNativePage type 24). */
public class ShopCarH5Bean {
    private List<GoodsArrayBean> goodsArray;
    private ShopInfoBean shopInfo;

    public List<GoodsArrayBean> getGoodsArray() {
        return goodsArray;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public static class GoodsArrayBean {
        private Long categoryId;
        private Long id;
        private String name;
        /**
         * price is a boxed Double; unboxing a null price throws NullPointerException.
         */
        private Double price;
        /**
         * goodCount is a primitive int, so a line without it reads as 0 rather than null.
         */
        private int goodCount;
        private Integer stock;

        public Long getCategoryId() {
            return categoryId;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Double getPrice() {
            return price;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public Integer getStock() {
            return stock;
        }
    }

    public static class ShopInfoBean {
        private Long id;
        private String shopName;
        /**
         * isPeiSong and isDaoDian are primitive ints that read 0 when absent, while the location
         * and fee fields below are boxed.
         */
        private int isPeiSong;
        private int isDaoDian;
        private Double lat;
        private Double lng;
        private Double yunfei;
        private Double startFree;
        private Double packetPrice;

        public Long getId() {
            return id;
        }

        public String getShopName() {
            return shopName;
        }

        public int getIsPeiSong() {
            return isPeiSong;
        }

        public int getIsDaoDian() {
            return isDaoDian;
        }

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }

        public Double getYunfei() {
            return yunfei;
        }

        public Double getStartFree() {
            return startFree;
        }

        public Double getPacketPrice() {
            return packetPrice;
        }
    }
}

/*
 * Campaign rule model with only getters; GoodsInfoBean nests the gift goods record.
 */
package com.eltalin.baidushenghuo.bean;

/** A campaign rule (ruleList element): threshold rang, award, optional gift goods. */
public class RuleListBean {
    private long id;
    private String name;
    /**
     * rang and award are primitive doubles, so an absent value reads as 0.0.
     */
    private double rang;
    private double award;
    /**
     * goodsId is a primitive long, so when the reply omits both keys goodsId reads 0 while
     * goodsInfo is null; check goodsInfo before reading goods fields.
     */
    private long goodsId;
    private GoodsInfoBean goodsInfo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRang() {
        return rang;
    }

    public double getAward() {
        return award;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public static class GoodsInfoBean {
        private long id;
        private String name;
        private String descs;
        private double price;
        /**
         * price and originalPrice are separate doubles, each 0.0 when absent.
         */
        private double originalPrice;
        private String imageUrl;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescs() {
            return descs;
        }

        public double getPrice() {
            return price;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}

/*
 * Shop goods reply model; each DataBean is one item with category, price, stock, image and
 * description.
 */
package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;
/** A shop's goods (/shop/goods). */
public class ShopGoodsBean extends ListBean<ShopGoodsBean.DataBean> {
    /**
     * Serializable with a fixed id, so an item can be passed in an Intent or Bundle extra.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private long categoryId;
        private String name;
        private double price;
        /**
         * stock is a primitive int, so a missing value reads as 0.
         */
        private int stock;
        private String imageUrl;
        private String descs;

        public long getId() {
            return id;
        }

        public long getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDescs() {
            return descs;
        }
    }
}

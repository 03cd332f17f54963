package com.eltalin.baidushenghuo.bean;

/** Recommended shops of the home screen (/shop/recommend); length is set locally. */
public class HomeShopHuodongBean extends ListBean<HomeShopHuodongBean.DataBean> {
    public static class DataBean extends ShopBean<DataBean.GameListBean> {
        /**
         * Set locally through setLength; stays 0.0 until then unless the reply carries a length
         * key.
         */
        private double length;

        public double getLength() {
            return length;
        }

        public void setLength(double length) {
            this.length = length;
        }

        public static class GameListBean extends GameBean {
        }
    }
}

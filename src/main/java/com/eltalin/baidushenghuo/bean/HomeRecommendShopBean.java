/*
 * Reply model for shop lists; each item is a ShopBean carrying its own GameBean campaign list.
 */
package com.eltalin.baidushenghuo.bean;

/** Shop list (/shop/list, /shop/likeList). */
public class HomeRecommendShopBean extends ListBean<HomeRecommendShopBean.DataBean> {
    public static class DataBean extends ShopBean<DataBean.GameListBean> {

        public static class GameListBean extends GameBean {
        }
    }
}

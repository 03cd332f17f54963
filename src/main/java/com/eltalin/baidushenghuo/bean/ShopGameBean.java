package com.eltalin.baidushenghuo.bean;

/** A shop's own campaigns (/shop/games). */
public class ShopGameBean extends ListBean<ShopGameBean.DataBean> {
    /**
     * Adds nothing to GameBean; the element of a shop's own campaign list.
     */
    public static class DataBean extends GameBean {
    }
}

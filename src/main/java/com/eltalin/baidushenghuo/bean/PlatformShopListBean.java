package com.eltalin.baidushenghuo.bean;

/** Platform campaigns (/platform/games), merged into shop lists. */
public class PlatformShopListBean extends ListBean<PlatformShopListBean.DataBean> {
    /**
     * Same GameBean shape as PlatformListBean's element, kept as a separate type for shop lists.
     */
    public static class DataBean extends GameBean {
    }
}

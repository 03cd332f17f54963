package com.eltalin.baidushenghuo.bean;

/** Platform campaigns (/platform/games), read by the home screen. */
public class PlatformListBean extends ListBean<PlatformListBean.DataBean> {
    /**
     * Same GameBean shape as PlatformShopListBean's element; both parse /platform/games.
     */
    public static class DataBean extends GameBean {
    }
}

/*
 * A list reply whose DataBean entries each carry three read-only strings: name, extra1 and descs.
 */
package com.eltalin.baidushenghuo.bean;

/** Cities (code -22) or the notice (code -10) (/city/list). */
public class CityListBean extends ListBean<CityListBean.DataBean> {
    /**
     * There are no setters, so every field stays null unless it is filled directly.
     */
    public static class DataBean {
        private String name;
        private String extra1;
        private String descs;

        public String getName() {
            return name;
        }

        public String getExtra1() {
            return extra1;
        }

        public String getDescs() {
            return descs;
        }
    }
}

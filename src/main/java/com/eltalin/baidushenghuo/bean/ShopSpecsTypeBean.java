/*
 * Spec type reply model; each DataBean names a type and lists its SpecsListBean options, and
 * selSpecsIds records the chosen ones through its setter.
 */
package com.eltalin.baidushenghuo.bean;

import java.io.Serializable;
import java.util.List;

/** A shop's spec types (/shop/specsTypes); selSpecsIds (comma list) is local. */
public class ShopSpecsTypeBean extends ListBean<ShopSpecsTypeBean.DataBean> {
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private String name;
        /**
         * specsList is null when the reply omits it.
         */
        private List<SpecsListBean> specsList;
        /**
         * selSpecsIds is null until set, so code that splits the comma list must handle null
         * first.
         */
        private String selSpecsIds;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SpecsListBean> getSpecsList() {
            return specsList;
        }

        public String getSelSpecsIds() {
            return selSpecsIds;
        }

        public void setSelSpecsIds(String selSpecsIds) {
            this.selSpecsIds = selSpecsIds;
        }

        /**
         * Must stay Serializable, since specsList is a field of the Serializable DataBean.
         */
        public static class SpecsListBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private long id;
            private String name;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

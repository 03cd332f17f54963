package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** Cities (code -22) or the notice (code -10) (/city/list). */
public class CityListBean {
    private int status;
    private String error;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public List<DataBean> getData() {
        return data;
    }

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

package com.eltalin.baidushenghuo.bean;

import java.util.List;

/** A list reply of the server: status 1 with data, or an error. */
public class ListBean<T> {
    private int status;
    private String error;
    /**
     * Can be null even with status 1, so callers check it before iterating.
     */
    private List<T> data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public List<T> getData() {
        return data;
    }
}

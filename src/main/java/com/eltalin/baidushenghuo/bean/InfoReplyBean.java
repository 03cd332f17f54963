package com.eltalin.baidushenghuo.bean;

/** A reply of the server with one record: status 1 with info, or an error. */
public class InfoReplyBean<T> {
    private int status;
    private String error;
    /**
     * Read only after status equals 1; Gson leaves it null when the key is absent.
     */
    private T info;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public T getInfo() {
        return info;
    }
}

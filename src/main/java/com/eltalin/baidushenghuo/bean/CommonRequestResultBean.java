package com.eltalin.baidushenghuo.bean;

/** A reply that carries only status and error. */
public class CommonRequestResultBean {
    /**
     * A reply without status reads as 0, and one without error reads as null.
     */
    private int status;
    private String error;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}

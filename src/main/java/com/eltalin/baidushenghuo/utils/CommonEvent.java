/*
 * Carries one event through the event bus. key says what happened, and each constructor fills only
 * the fields that event needs, leaving the rest null or 0.
 */
package com.eltalin.baidushenghuo.utils;

/**
 * EventBus 事件：key 区分事件，其余字段按事件携带数据
 */
public class CommonEvent {
    private int key;
    private String value;
    private String otherValue;
    private int op;
    private Object obj;

    public CommonEvent(int key) {
        this.key = key;
    }

    public CommonEvent(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The only constructor that sets op and obj. Events built any other way read 0 and null from
     * them.
     */
    public CommonEvent(int key, int op, Object obj) {
        this.key = key;
        this.op = op;
        this.obj = obj;
    }

    public CommonEvent(int key, String value, String otherValue) {
        this.key = key;
        this.value = value;
        this.otherValue = otherValue;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getOtherValue() {
        return otherValue;
    }

    public int getOp() {
        return op;
    }

    public Object getObj() {
        return obj;
    }
}

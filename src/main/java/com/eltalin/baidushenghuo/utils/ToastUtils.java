package com.eltalin.baidushenghuo.utils;

/**
 * 与 ToastUtil 相同
 */
public class ToastUtils extends ToastUtil {
}

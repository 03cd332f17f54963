package com.eltalin.baidushenghuo.utils;

import android.content.Context;

/**
 * 与 ToastUtil 相同
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}

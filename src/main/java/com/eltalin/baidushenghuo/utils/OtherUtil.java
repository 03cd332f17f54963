/*
 * Double-press exit: exitTime starts at 0, so the first call always shows a toast and stamps the
 * time; a call within 2000 ms of that finishes the context's activity, and a non-Activity
 * context's exception is swallowed.
 */
package com.eltalin.baidushenghuo.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 常用功能
 */
public class OtherUtil {
    private static long exitTime = 0;

    public static void ExitApp(Context context) {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showToast(context, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Shows a short toast and does nothing when the context is null.
 */
package com.eltalin.baidushenghuo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        // 页面已关闭时回调里拿到的 context 可能为空
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

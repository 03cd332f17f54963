/*
 * Shows a toast on the UI thread from any thread, and first logs it as an error when type is "e".
 */
package com.eltalin.baidushenghuo.utils;

import android.app.Activity;
import android.util.Log;

public class Util {

    /**
     * 在主线程提示；type 为 "e" 时同时记录错误日志
     */
    public static void toastMessage(final Activity activity, final String message, String type) {
        if ("e".equals(type)) {
            // The empty-string prefix makes a null message log as the text null.
            Log.e("chilemo", "" + message);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(activity, message);
            }
        });
    }
}

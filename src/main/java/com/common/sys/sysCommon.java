/*
 * Keeps one static ProgressDialog for the whole app. Showing always hides the previous dialog
 * first, and hiding clears the reference.
 */
package com.common.sys;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局只有一个加载框
 */
public class sysCommon {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        // Hiding the old dialog first prevents two overlapping loading dialogs and drops the old
        // dialog's Context.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                // 所在页面已关闭时 dismiss 会抛异常
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // Cleared even when dismiss throws, so a later hide does nothing and the dead dialog
            // is not held.
            progressDialog = null;
        }
    }
}

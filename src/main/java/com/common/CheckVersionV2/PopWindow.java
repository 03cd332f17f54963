/*
 * Builds an untitled Dialog from R.layout.dialog_update_version that shows a title and message,
 * then reports the user's choice through a VersionCallBackInterface. The boolean flags decide
 * which buttons are visible and how the dialog may be closed. Confirm dismisses the dialog and
 * calls doSure. The cancel button, the back key and an allowed outside touch all go through the
 * dialog's cancel path, so doCancel is the one exit for declining.
 */
package com.common.CheckVersionV2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;

/**
 * 版本更新提示框
 */
public class PopWindow {
    protected Context context;

    public PopWindow(Context context) {
        this.context = context;
    }

    /**
     * cancelable 为 false（强制更新）时没有取消按钮，返回键无效
     */
    public void show(String title, String msg, boolean touchOutside, boolean showSure, boolean cancelable,
                     final VersionCallBackInterface callBack) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the framework rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_version, null, false);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_update_msg)).setText(msg);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_update_sure);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_update_cancel);
        tvSure.setVisibility(showSure ? View.VISIBLE : View.GONE);
        tvCancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        dialog.setCancelable(cancelable);
        // Outside touches cancel only when the dialog is cancelable at all, so with cancelable
        // false the touchOutside flag has no effect.
        dialog.setCanceledOnTouchOutside(cancelable && touchOutside);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, unlike cancel, does not fire the OnCancelListener, so confirming never
                // also reports doCancel.
                dialog.dismiss();
                callBack.doSure();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so this button ends in the same OnCancelListener as
                // the back key and outside touch.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callBack.doCancel();
            }
        });
        dialog.show();
    }
}

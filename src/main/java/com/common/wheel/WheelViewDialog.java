/*
 * Shows a bottom-anchored dialog with one scrolling wheel of strings, and on confirm writes the
 * chosen string into the given TextView and posts it on the EventBus as a CommonEvent with code
 * 33. The wheel's end-of-scroll callback records the latest pick in a one-slot array that the
 * confirm handler reads, and cancel only dismisses. The context must be an Activity, because the
 * scroll callback casts it to one to reach the UI thread.
 */
package com.common.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.chilemo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WheelViewDialog {


    public static void show(final Context context, final TextView textView, final String defValue, String title, final ArrayList<String> values) {
        // Starts at 0 so an unmatched defValue shows the first entry; the loop has no break, so
        // with duplicates the last match wins, e.g. ["a","b","a"] with defValue "a" gives 2.
        int defIndex = 0;
        // A one-element array lets the anonymous listeners change the value; it stays empty until
        // the wheel reports a stop inside the list's bounds.
        final String[] picked = {""};
        for (int i = 0; i < values.size(); i++) {
            if (defValue.equals(values.get(i))) {
                defIndex = i;
            }
        }
        // The entry the wheel shows before any scrolling.
        final int shownIndex = defIndex;
        LayoutInflater inflater = LayoutInflater.from(context);
        final Dialog dialog = new Dialog(context, R.style.todoDialogTheme);
        View view = inflater.inflate(R.layout.view_single_wheel, null, false);
        dialog.setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView sureTv = (TextView) view.findViewById(R.id.tv_confirm);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        WheelView wheelView = (WheelView) view.findViewById(R.id.wheel_data);
        wheelView.setData(values);
        wheelView.setDefault(defIndex);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(final int id, String text) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Positions outside the list are ignored, so the previous pick is kept.
                        if (id >= 0 && id < values.size()) {
                            picked[0] = values.get(id);
                        }

                    }
                });

            }

            @Override
            public void selecting(int id, String text) {
            }
        });


        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty values list, get(shownIndex) throws; the catch swallows it,
                // nothing is set or posted, and the dialog still dismisses below.
                try {
                    // Nothing scrolled: the entry the wheel shows is taken, the default's or, with
                    // no default, the first.
                    if (TextUtils.isEmpty(picked[0])) {
                        // E.g. values [a, b, c] with defValue b give shownIndex 1, so b is set on
                        // the TextView and posted.
                        textView.setText(values.get(shownIndex));
                        EventBus.getDefault().post(new CommonEvent(33, values.get(shownIndex)));
                    } else {
                        textView.setText(picked[0]);
                        EventBus.getDefault().post(new CommonEvent(33, picked[0]));
                    }
                } catch (Exception e) {

                }
                dialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = LinearLayout.LayoutParams.MATCH_PARENT; // 宽度可设置为全屏
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialog.show();
    }


}

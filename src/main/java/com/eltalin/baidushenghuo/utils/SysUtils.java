/*
 * Screen helpers for wiring the shared title bar, reading intent extras as text, and growing a
 * ListView inside a scroll view to the full height of its rows so the outer view does the
 * scrolling.
 */
package com.eltalin.baidushenghuo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.views.SmartScrollView;

public class SysUtils {

    /**
     * 标题栏：显示返回键（关闭页面），设置标题
     */
    public static TextView initTitle(final Activity activity, String title) {
        // Requires the layout to contain tv_back and tv_main_title. Without them findViewById
        // returns null and the next call throws.
        View back = activity.findViewById(R.id.tv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        TextView tv_main_title = (TextView) activity.findViewById(R.id.tv_main_title);
        tv_main_title.setText(title);
        return tv_main_title;
    }

    /**
     * 额外参数的文本（传数字或文本都可），没有时为""
     */
    public static String extra(Intent intent, String key) {
        // get() accepts an extra of any type. An int 5 gives "5", and a missing key or no extras
        // at all gives an empty string.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value == null ? "" : value + "";
    }

    /**
     * ScrollView 中的 ListView 按全部行（含页脚）的高度展开；isFirstPage 时滚回顶部
     */
    public static void setListViewHeight(Context context, SmartScrollView scrollView, ListView listView, boolean isFirstPage, boolean hasMore) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // The list has width 0 before its first layout, so the screen width is used for measuring
        // instead.
        int width = listView.getWidth() > 0 ? listView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // getAdapter returns the wrapping adapter once footers are added, so footer views are
            // measured too. Each position inflates a fresh row, because no convertView is passed.
            View item = adapter.getView(i, null, listView);
            // measure reads the layout params, so rows inflated without a parent get match-parent
            // width and wrap-content height.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An exact width with an unbounded height gives each row its natural height for that
            // width.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three rows of 100 pixels with a 2-pixel divider and no
        // padding give 304.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        if (isFirstPage && scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}

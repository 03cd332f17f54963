/*
 * Watches each layout pass of the activity's content child and reacts when the bottom of the
 * visible window changes. If more than a quarter of the root view's height is hidden, it sets the
 * child's height to that visible bottom; otherwise it sets it back to match-parent.
 */
package com.eltalin.baidushenghuo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 透明状态栏下 adjustResize 不生效：软键盘弹出时把内容高度缩到可见区域
 */
public class AndroidBug5497Workaround {

    /**
     * Only the listener keeps the instance alive, so nothing is returned.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // requestLayout below triggers another layout pass, so acting only on a change stops the
        // pass from repeating.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            // With a root height of 1920 and a visible bottom of 1100, 820 pixels are hidden,
            // which is more than 480, so the height becomes 1100. With a bottom of 1850, 70 is
            // less than 480, so the height goes back to match-parent.
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // 软键盘弹出
                params.height = usableHeightNow;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}

/*
 * Reports vertical scroll changes to one listener as reaching the bottom or the top; the loading
 * flag is only stored here and read back by callers.
 */
package com.eltalin.baidushenghuo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑到顶部或底部时通知监听者；loading 标记防止重复加载
 */
public class SmartScrollView extends ScrollView {
    private ISmartScrollChangedListener mSmartScrollChangedListener;
    private boolean isLoading = false;

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mSmartScrollChangedListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean getLoding() {
        return isLoading;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSmartScrollChangedListener == null || t == oldt) {
            return;
        }
        View child = getChildAt(0);
        // Bottom means the visible bottom edge has reached the child's measured height while
        // moving down; top fires only when that fails and the offset is 0.
        if (child != null && t + getHeight() >= child.getMeasuredHeight() && t > oldt) {
            mSmartScrollChangedListener.onScrolledToBottom();
        } else if (t == 0) {
            mSmartScrollChangedListener.onScrolledToTop();
        }
    }
}

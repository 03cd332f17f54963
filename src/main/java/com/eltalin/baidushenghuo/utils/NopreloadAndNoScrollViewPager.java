/*
 * A ViewPager that ignores all touch, so pages change only through setCurrentItem, and that method
 * always jumps without the smooth scroll.
 */
package com.eltalin.baidushenghuo.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动、切换时没有滑动动画的 ViewPager，只由代码切页
 */
public class NopreloadAndNoScrollViewPager extends ViewPager {

    public NopreloadAndNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting also lets child views receive their touches.
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}

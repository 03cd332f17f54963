/*
 * A FragmentActivity that stores itself as mContext in onCreate and offers empty initView and
 * initData hooks.
 */
package com.eltalin.baidushenghuo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext stays null until this line runs, so subclasses must call super.onCreate before
        // they use it.
        mContext = this;
    }

    /** 初始化控件 */
    public void initView() {
    }

    /** 初始化数据 */
    public void initData() {
    }
}

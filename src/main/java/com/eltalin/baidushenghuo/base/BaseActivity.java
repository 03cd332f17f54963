/*
 * A plain Activity with empty initView and initData hooks for subclasses to override.
 */
package com.eltalin.baidushenghuo.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    /** 初始化控件 */
    public void initView() {
    }

    /** 初始化数据 */
    public void initData() {
    }
}

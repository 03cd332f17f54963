/*
 * PopWindow subclass that only adds a constructor passing the Context up.
 */
package com.common.CheckVersionV2;

import android.content.Context;

/**
 * 版本更新提示框：标题为新版本名，内容为更新说明
 */
public class PopWindowCheck extends PopWindow {

    public PopWindowCheck(Context context) {
        super(context);
    }
}

/*
 * Reads the app id from the wx_app_id string resource through the given context.
 */
package com.eltalin.baidushenghuo.pay;

import android.content.Context;

import com.eltalin.baidushenghuo.R;

public class wxConfig {

    /** 微信开放平台 AppID */
    public static String getWxAppId(Context context) {
        return context.getString(R.string.wx_app_id);
    }
}

/*
 * Starts LoginActivity from the given activity with a plain intent and no request for a result.
 */
package com.eltalin.baidushenghuo.sysCommon;

import android.app.Activity;
import android.content.Intent;

import com.eltalin.baidushenghuo.activity.LoginActivity;

public class LoginUtils {

    /** 跳转登录 */
    public static void gotoLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}

/*
 * Holds the running Application in a static field from onCreate on. getInstance returns null
 * before that point.
 */
package com.eltalin.baidushenghuo.appConfig;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}

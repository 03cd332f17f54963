/*
 * Wraps one private preferences file for string and int values.
 */
package com.eltalin.baidushenghuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，全部保存在同一个文件中
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "chilemo";
    private SharedPreferences sp;

    public SharePreferenceUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, but a get right after already sees the new value,
        // since the in-memory copy updates at once.
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}

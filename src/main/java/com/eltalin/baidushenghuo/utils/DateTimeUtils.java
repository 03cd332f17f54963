/*
 * Formats millisecond epoch times as text in the device's default time zone. For example, 0 in
 * UTC+8 gives 1970-01-01 08:00.
 */
package com.eltalin.baidushenghuo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * 当前时间，毫秒
     */
    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 毫秒 -> yyyy-MM-dd HH:mm
     */
    public static String timeStamp2Date(long time) {
        // A new formatter on each call, so calls share no formatter state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒 -> yyyy-MM-dd
     */
    public static String timeStamp3Date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}

/*
 * Treats null and text made only of spaces or control characters as empty.
 */
package com.eltalin.baidushenghuo.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}

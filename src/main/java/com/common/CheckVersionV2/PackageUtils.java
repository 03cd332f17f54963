/*
 * Reads this app's own version name and version code from the PackageManager, looked up by the
 * Context's package name. Both getters share one lookup helper and fall back to an empty string or
 * 0 when that lookup fails.
 */
package com.common.CheckVersionV2;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

    /** 当前版本名 */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** 当前版本号 */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any exception, such as NameNotFoundException, is printed and turned into null, so callers
     * get the defaults instead of a crash.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

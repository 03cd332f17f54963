/*
 * Asks ConnectivityManager for the active network and reports true unless it is a connected WiFi
 * network.
 */
package com.common.CheckVersionV2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VersionCommon {

    /** 当前没有连接 WiFi */
    @SuppressWarnings("deprecation")
    public static boolean isNotWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, a network that is not connected and a non-WiFi
        // type all count as not WiFi.
        return info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI;
    }
}

/*
 * Builds and sends every POST request for the Api classes. Both post and postFile go through
 * params, which turns alternating key and value strings into body parameters and appends the saved
 * access_token. send then joins the host to the path and hands the request to xUtils. The host is
 * looked up on first use and kept in a static field.
 */
package com.eltalin.baidushenghuo.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eltalin.baidushenghuo.appConfig.MyApplication;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Shared part of the Api classes: posts the params and the user's access_token to SERVER_HOST + path.
 */
public class ApiClient {

    private static String host;

    /** The server host, read once from the manifest meta-data "SERVER_HOST". */
    public static String getHost() {
        // The host is resolved once. A missing meta-data bundle, a missing key or a lookup failure
        // stores an empty string, and that value is kept for the rest of the process, so every
        // path is then sent without a host.
        if (host == null) {
            MyApplication app = MyApplication.getInstance();
            try {
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                host = info.metaData != null ? info.metaData.getString("SERVER_HOST", "") : "";
            } catch (PackageManager.NameNotFoundException e) {
                host = "";
            }
        }
        return host;
    }

    static RequestParams params(String... keyValues) {
        RequestParams params = new RequestParams();
        // Values are read in pairs. A trailing key with no value is ignored, and a null value
        // skips its key, so ("a","1","b",null,"c") yields only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.addBodyParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        // The token is added after the caller's pairs. With no saved token, the empty string is
        // sent.
        params.addBodyParameter("access_token", new SharePreferenceUtils(MyApplication.getInstance()).getString("access_token", ""));
        return params;
    }

    static void post(String path, RequestCallBack<String> callBack, String... keyValues) {
        send(path, params(keyValues), callBack);
    }

    static void postFile(String path, String name, File file, RequestCallBack<String> callBack) {
        // Calling params with no pairs still adds the access token ahead of the file part.
        RequestParams params = params();
        params.addBodyParameter(name, file);
        send(path, params, callBack);
    }

    private static void send(String path, RequestParams params, RequestCallBack<String> callBack) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, getHost() + path, params, callBack);
    }
}

/*
 * Account requests. Each method forwards to ApiClient with a fixed path and turns its arguments
 * into body parameters; uploadImage goes through postFile to send a file part instead. The access
 * token is attached to every call, login included, where it is an empty string if none has been
 * saved yet.
 */
package com.eltalin.baidushenghuo.api;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Account calls: version, login, addresses, liked shops, feedback, wallet, messages, red envelopes, image upload.
 */
public class ApiMineActions {

    public static void getNewVersion(RequestCallBack<String> callBack) {
        ApiClient.post("version", callBack);
    }

    public static void login(String username, String password, RequestCallBack<String> callBack) {
        ApiClient.post("user/login", callBack, "username", username, "password", password);
    }

    public static void getAddressList(RequestCallBack<String> callBack) {
        ApiClient.post("address/list", callBack);
    }

    public static void getLikeShopList(RequestCallBack<String> callBack) {
        ApiClient.post("shop/likeList", callBack);
    }

    public static void feedBack(String content, RequestCallBack<String> callBack) {
        ApiClient.post("feedback", callBack, "content", content);
    }

    public static void withdraw(String money, String pay, RequestCallBack<String> callBack) {
        // The amount and the method are passed through as strings with no checks, and a null value
        // drops that key.
        ApiClient.post("user/withdraw", callBack, "money", money, "pay", pay);
    }

    public static void recharge(String money, String tradeNo, RequestCallBack<String> callBack) {
        ApiClient.post("user/recharge", callBack, "money", money, "tradeNo", tradeNo);
    }

    public static void getMessageList(RequestCallBack<String> callBack) {
        ApiClient.post("message/list", callBack);
    }

    public static void getRedEnvelopes(RequestCallBack<String> callBack) {
        ApiClient.post("redEnvelopes/list", callBack);
    }

    public static void uploadImage(File file, RequestCallBack<String> callBack) {
        // The file is sent under the part name "file", alongside the access token.
        ApiClient.postFile("upload/image", "file", file, callBack);
    }
}

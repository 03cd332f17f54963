/*
 * Each method maps one platform request onto ApiClient.post, giving a fixed path and passing its
 * arguments as key and value pairs in argument order. A null argument is dropped from the body,
 * and the saved access token is always added, so callers supply only the fields they have. Replies
 * reach the caller's callback as raw strings.
 */
package com.eltalin.baidushenghuo.api;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Platform-wide calls: campaigns, red packets, balance, cities, recommended shops, refund application.
 */
public class ApiChilemoActions {

    public static void getPlatForm(RequestCallBack<String> callBack) {
        ApiClient.post("platform/games", callBack);
    }

    public static void getRedpacketInfo(RequestCallBack<String> callBack) {
        ApiClient.post("redpacket/finishInfo", callBack);
    }

    public static void getRedpacketPrice(String orderNo, String gameId, RequestCallBack<String> callBack) {
        ApiClient.post("redpacket/price", callBack, "orderNo", orderNo, "gameId", gameId);
    }

    public static void getBlance(RequestCallBack<String> callBack) {
        ApiClient.post("user/balance", callBack);
    }

    public static void getCityList(String code, RequestCallBack<String> callBack) {
        ApiClient.post("city/list", callBack, "code", code);
    }

    public static void getRecommendShopList(String provent, String city, String county, String lng, String lat,
                                            String page, String size, RequestCallBack<String> callBack) {
        // Keys are sent exactly as spelled, provent included, so renaming one changes the request
        // the server receives.
        ApiClient.post("shop/recommend", callBack, "provent", provent, "city", city, "county", county,
                "lng", lng, "lat", lat, "page", page, "size", size);
    }

    public static void getRedpacket(RequestCallBack<String> callBack) {
        ApiClient.post("redpacket/share", callBack);
    }

    /**
     * A null orderNo or cancelReason leaves that key out of the body instead of sending an empty
     * value.
     */
    public static void orderCancelApply(String orderNo, String cancelReason, RequestCallBack<String> callBack) {
        ApiClient.post("order/cancelApply", callBack, "orderNo", orderNo, "cancelReason", cancelReason);
    }
}

/*
 * Thin wrappers around ApiClient.post for the home screens. Each method gives a fixed path and
 * lists its arguments as key and value pairs. ApiClient leaves null arguments out of the body and
 * adds the access token, so a caller can omit any filter by passing null.
 */
package com.eltalin.baidushenghuo.api;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Home calls: shop lists, settings, shop campaigns, adverts, categories, goods, likes and specs.
 */
public class ApiHomeActions {

    public static void getShopList(String provence, String city, String county, String region, String lng, String lat,
                                   String typeId, String page, String size, String order, String content,
                                   String searchType, String orderType, RequestCallBack<String> callBack) {
        // The thirteen filters are sent under the keys shown, paired in argument order. Swapping
        // two String arguments at a call site changes which key gets each value, with no compile
        // error.
        ApiClient.post("shop/list", callBack, "provence", provence, "city", city, "county", county, "region", region,
                "lng", lng, "lat", lat, "typeId", typeId, "page", page, "size", size, "order", order,
                "content", content, "searchType", searchType, "orderType", orderType);
    }

    public static void getSettings(RequestCallBack<String> callBack) {
        ApiClient.post("settings", callBack);
    }

    public static void getShopGame(String shopId, RequestCallBack<String> callBack) {
        ApiClient.post("shop/games", callBack, "shopId", shopId);
    }

    public static void getAdvert(RequestCallBack<String> callBack) {
        ApiClient.post("advert/list", callBack);
    }

    /**
     * The city is the only filter here; passing null sends the token alone.
     */
    public static void getHomeShopTypes(String city, RequestCallBack<String> callBack) {
        ApiClient.post("shop/types", callBack, "city", city);
    }

    public static void getShopGoods(String shopId, RequestCallBack<String> callBack) {
        ApiClient.post("shop/goods", callBack, "shopId", shopId);
    }

    public static void likeShop(String shopId, RequestCallBack<String> callBack) {
        ApiClient.post("shop/like", callBack, "shopId", shopId);
    }

    public static void getShopSpecsType(String shopId, RequestCallBack<String> callBack) {
        ApiClient.post("shop/specsTypes", callBack, "shopId", shopId);
    }
}

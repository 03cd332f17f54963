/*
 * Order requests, each a single ApiClient.post with a fixed path and its arguments paired with
 * keys in argument order. All values are strings, nulls are left out and the access token is
 * added, so formatting numbers and JSON is the caller's job.
 */
package com.eltalin.baidushenghuo.api;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Order calls: list, submit, pay callback, status history, detail, finish and evaluate.
 */
public class ApiOrderActions {

    public static void getOrderPayCallBack(String channelType, String orderNo, String tradeNo, RequestCallBack<String> callBack) {
        // All three identifiers go in one request, and any passed as null is left out.
        ApiClient.post("order/payCallBack", callBack, "channelType", channelType, "orderNo", orderNo, "tradeNo", tradeNo);
    }

    public static void getOrderList(String createTime, String size, RequestCallBack<String> callBack) {
        ApiClient.post("order/list", callBack, "createTime", createTime, "size", size);
    }

    public static void finishOrder(String orderNo, RequestCallBack<String> callBack) {
        ApiClient.post("order/finish", callBack, "orderNo", orderNo);
    }

    public static void submitOrder(String shopId, String isZiQu, String deliveryId, String goodsJson, String specsJson,
                                   String gameId, String gameRuleId, String zengId, String zengxID,
                                   String redEnvelopesId, RequestCallBack<String> callBack) {
        // goodsJson and specsJson are JSON strings that the caller has already built; they are
        // sent as plain fields. The optional ids from gameId through redEnvelopesId can be null to
        // leave them out.
        ApiClient.post("order/submit", callBack, "shopId", shopId, "isZiQu", isZiQu, "deliveryId", deliveryId,
                "goodsJson", goodsJson, "specsJson", specsJson, "gameId", gameId, "gameRuleId", gameRuleId,
                "zengId", zengId, "zengxID", zengxID, "redEnvelopesId", redEnvelopesId);
    }

    public static void getOrderStatusList(String orderNo, RequestCallBack<String> callBack) {
        ApiClient.post("order/statusList", callBack, "orderNo", orderNo);
    }

    public static void getOrderDetail(String orderNo, RequestCallBack<String> callBack) {
        ApiClient.post("order/detail", callBack, "orderNo", orderNo);
    }

    public static void evaluateOrder(String orderNo, String score, String content, RequestCallBack<String> callBack) {
        // score is sent as text, so the caller formats the number.
        ApiClient.post("order/evaluate", callBack, "orderNo", orderNo, "score", score, "content", content);
    }
}

/*
 * Reports a finished payment to the server and then sends the user to the order detail screen.
 * getOrderPayCallBack, declared in PaymentBaseActivity, sends the channelType, orderNo and tradeNo
 * that the base class holds. Nothing is sent when orderNo is empty.
 */
package com.eltalin.baidushenghuo.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.eltalin.baidushenghuo.activity.order.OrderListOrderDetailActivity;
import com.eltalin.baidushenghuo.activity.order.PaymentBaseActivity;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

public class PaymentActivity extends PaymentBaseActivity {

    @Override
    protected void getOrderPayCallBack() {
        if (!TextUtils.isEmpty(orderNo))
            ApiOrderActions.getOrderPayCallBack(channelType, orderNo, tradeNo, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // On success this screen closes and the detail screen opens with orderStatus 2
                    // and the redpacket extra. CommonEvent key 24 carrying orderNo is then posted
                    // to EventBus subscribers.
                    finish();
                    Intent intent = new Intent(mContext, OrderListOrderDetailActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderStatus", 2);
                    intent.putExtra("redpacket", "redpacket");
                    startActivity(intent);
                    EventBus.getDefault().post(new CommonEvent(24, orderNo));
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.showToast(mContext, "网络连接错误，请稍后再试！");
                }
            });
    }
}

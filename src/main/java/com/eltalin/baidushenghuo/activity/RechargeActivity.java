/*
 * Takes an amount and pays it through PayClient under an order id of "R" plus a timestamp. Only
 * when the payment callback reports success does it call ApiMineActions.recharge with the typed
 * text and the returned trade number. addMoney is reached only from a paid result, and the server
 * reply then decides whether the screen closes.
 */
package com.eltalin.baidushenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.CommonRequestResultBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pay.stub.PayClient;

import de.greenrobot.event.EventBus;

/**
 * 充值：先支付，支付成功后通知服务器入账，发送事件38并关闭。
 */
public class RechargeActivity extends BaseActivity {
    private EditText et_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "充值");
        et_money = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    /**
     * Shows the balance passed in the money extra, 0 when the extra is absent; the value is for
     * display only.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_money)).setText("当前余额：" + getIntent().getDoubleExtra("money", 0) + "元");
    }

    private void recharge() {
        // Final so the payment callback can send the original text, not the parsed number, to the
        // server.
        final String text = et_money.getText().toString().trim();
        double amount = DoubleUtil.toDouble(text);
        if (amount <= 0) {
            ToastUtil.showToast(this, "请输入充值金额");
            return;
        }
        // The order id is "R" followed by DateTimeUtils.timeStamp().
        PayClient.pay(this, "R" + DateTimeUtils.timeStamp(), amount, new PayClient.PayCallback() {
            @Override
            public void onResult(boolean paid, String channelType, String tradeNo, String message) {
                if (paid) {
                    // The payment's tradeNo is sent along with the amount text.
                    addMoney(text, tradeNo);
                } else {
                    // An unpaid result only shows the message; nothing is sent to the server.
                    ToastUtil.showToast(RechargeActivity.this, message);
                }
            }
        });
    }

    private void addMoney(String money, String tradeNo) {
        ApiMineActions.recharge(money, tradeNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean bean = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                // For any other status the screen stays open and shows the server's error.
                if (bean.getStatus() == 1) {
                    ToastUtil.showToast(RechargeActivity.this, "充值成功");
                    EventBus.getDefault().post(new CommonEvent(38));
                    finish();
                } else {
                    ToastUtil.showToast(RechargeActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(RechargeActivity.this, e.getMessage());
            }
        });
    }
}

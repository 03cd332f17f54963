/*
 * Shows the order number and amount passed in the intent, and starts payment through PayClient
 * when tv_pay is tapped. A result with paid true stores the channel type and trade number in
 * fields and then calls getOrderPayCallBack. That method is empty here, so reporting the payment
 * to the server is left to an override. A result with paid false only shows a toast.
 */
package com.eltalin.baidushenghuo.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.pay.stub.PayClient;

/**
 * 支付订单：显示订单号和金额，支付成功后由子类回调服务器
 */
public class PaymentBaseActivity extends BaseActivity {
    protected Context mContext;
    protected String orderNo;
    protected String totalprice;
    protected String channelType;
    protected String tradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        mContext = this;
        initView();
        initData();
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    public void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        totalprice = getIntent().getStringExtra("totalprice");
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to 支付订单.
        SysUtils.initTitle(this, TextUtils.isEmpty(title) ? "支付订单" : title);
        ((TextView) findViewById(R.id.tv_order_no)).setText("订单号：" + orderNo);
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + totalprice);
    }

    private void pay() {
        PayClient.pay(this, orderNo, DoubleUtil.toDouble(totalprice), new PayClient.PayCallback() {
            @Override
            public void onResult(boolean paid, String channelType, String tradeNo, String message) {
                if (paid) {
                    // Stored before getOrderPayCallBack runs, so an override can read channelType
                    // and tradeNo from the fields.
                    PaymentBaseActivity.this.channelType = channelType;
                    PaymentBaseActivity.this.tradeNo = tradeNo;
                    getOrderPayCallBack();
                } else {
                    // An empty message from the pay client is replaced by 支付未完成.
                    ToastUtil.showToast(mContext, TextUtils.isEmpty(message) ? "支付未完成" : message);
                }
            }
        });
    }

    protected void getOrderPayCallBack() {
    }
}

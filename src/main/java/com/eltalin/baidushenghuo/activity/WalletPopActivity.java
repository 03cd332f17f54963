/*
 * Shows the payout account, the name and the withdrawable amount passed in the starting Intent,
 * checks the typed amount against that amount, and submits a withdrawal through
 * ApiMineActions.withdraw. withdraw depends on money and pay, which initData reads from the
 * Intent, and initData runs in onCreate before any tap. A status-1 reply posts event 38 and closes
 * the screen; otherwise the screen stays open with the error.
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
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

/**
 * 提现：显示提现帐号与可提现金额，提交成功后发送事件38并关闭。
 */
public class WalletPopActivity extends BaseActivity {
    private EditText et_money;
    /**
     * Payout channel from the pay extra; sent as an empty string when absent.
     */
    private String pay;
    /**
     * Withdrawable amount from the money extra, 0 when absent, in which case every positive amount
     * fails the upper check.
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_pop);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "提现");
        et_money = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
    }

    @Override
    public void initData() {
        pay = getIntent().getStringExtra("pay");
        money = getIntent().getDoubleExtra("money", 0);
        ((TextView) findViewById(R.id.tv_number)).setText("提现帐号：" + SysUtils.extra(getIntent(), "number"));
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + SysUtils.extra(getIntent(), "name"));
        ((TextView) findViewById(R.id.tv_money)).setText("可提现金额：" + money + "元");
    }

    private void withdraw() {
        // The typed text, not the parsed double, is what goes to the server.
        String text = et_money.getText().toString().trim();
        double amount = DoubleUtil.toDouble(text);
        if (amount <= 0) {
            ToastUtil.showToast(this, "请输入提现金额");
            return;
        }
        // For example, with money 50.0 an input of 50 passes and 50.01 is refused; the check uses
        // only the amount passed in.
        if (amount > money) {
            ToastUtil.showToast(this, "提现金额不能大于可提现金额");
            return;
        }
        ApiMineActions.withdraw(text, pay == null ? "" : pay, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean bean = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                // Only status 1 posts event 38 and closes; any other status toasts the server's
                // error.
                if (bean.getStatus() == 1) {
                    ToastUtil.showToast(WalletPopActivity.this, "提现申请已提交");
                    EventBus.getDefault().post(new CommonEvent(38));
                    finish();
                } else {
                    ToastUtil.showToast(WalletPopActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(WalletPopActivity.this, e.getMessage());
            }
        });
    }
}

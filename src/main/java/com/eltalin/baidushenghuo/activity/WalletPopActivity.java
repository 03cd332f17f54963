package com.eltalin.baidushenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.CommonRequestResultBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

/**
 * 提现：显示提现帐号与可提现金额，提交成功后发送事件38并关闭。
 */
public class WalletPopActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back, tv_main_title, tv_number, tv_name, tv_money;
    private EditText et_money;
    private Button btn_sure;
    private String pay;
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
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_money = (TextView) findViewById(R.id.tv_money);
        et_money = (EditText) findViewById(R.id.et_money);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_main_title.setText("提现");
        tv_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        pay = getIntent().getStringExtra("pay");
        money = getIntent().getDoubleExtra("money", 0);
        tv_number.setText("提现帐号：" + getIntent().getStringExtra("number"));
        tv_name.setText("姓名：" + getIntent().getStringExtra("name"));
        tv_money.setText("可提现金额：" + money + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_sure:
                withdraw();
                break;
        }
    }

    private void withdraw() {
        String text = et_money.getText().toString().trim();
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            ToastUtil.showToast(this, "请输入提现金额");
            return;
        }
        if (amount > money) {
            ToastUtil.showToast(this, "提现金额不能大于可提现金额");
            return;
        }
        ApiMineActions.withdraw(text, pay == null ? "" : pay, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean bean = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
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

/*
 * Shows the user's wallet balance and opens the withdrawal or recharge screen with the account
 * details from the last balance fetch. onCreate registers with EventBus and then calls initView
 * and initData. The getBalance request started by initData fills the money label and the number,
 * name, pay and money fields in its callback. An event with key 38 repeats that fetch, and
 * onDestroy unregisters. onClick reads the fields when pressed, so until a fetch succeeds they are
 * null or 0.
 */
package com.eltalin.baidushenghuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eltalin.baidushenghuo.BlanceBean;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

public class MineBalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back, tv_main_title;
    private TextView tv_money;
    private Button btn_tixian, btn_chongzhi;
    private SharePreferenceUtils sharePreferenceUtils;
    private String number;//可提现帐号
    private String name;//可提现姓名
    /**
     * Set to "Alipay" or "Tenpay" by getBalance and passed only to the withdrawal screen.
     */
    private String pay;
    /**
     * Unscaled balance from the last successful fetch, unlike the 亿元/万元 text shown in tv_money.
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_balance);
        SystemBarTintManager.setTranslucentStatus(this);
        // Lets onEventMainThread receive refresh requests; the bus keeps a reference to this
        // activity until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initView must run first because the fetch callback writes into tv_money, which initView
        // looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
        tv_back.setVisibility(View.VISIBLE);
        tv_main_title.setText("我的余额");
        tv_back.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(this);
        getBalance();
    }

    /**
     * Runs on the main thread for every CommonEvent on the default bus; only key 38 reloads the
     * balance, and other keys are ignored.
     */
    public void onEventMainThread(CommonEvent commonEvent) {
        switch (commonEvent.getKey()) {
            case 38:
                getBalance();
                break;
        }
    }

    public void getBalance() {
        ApiChilemoActions.getBlance(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.print(responseInfo.result);
                // An empty or non-JSON body is ignored like the balance fetch of the mine tab.
                BlanceBean balanceBean = null;
                try {
                    balanceBean = new Gson().fromJson(responseInfo.result, BlanceBean.class);
                } catch (JsonSyntaxException e) {
                }
                if (balanceBean == null) {
                    return;
                }
                // Status 1 means success; any other status shows the server's error text and
                // leaves the fields from earlier fetches unchanged.
                if (balanceBean.getStatus() == 1) {
                    // Scales the amount. Above 100000000 it is divided by 100000000 and gets 亿元.
                    // Between 10000 and 100000000 it is divided by 10000 and gets 万元, so 250000
                    // shows as 250000 / 10000 followed by 万元. Smaller amounts print as they are
                    // with 元.
                    if (balanceBean.getInfo().getMoney() > 100000000) {
                        tv_money.setText(balanceBean.getInfo().getMoney() / 100000000 + "亿元");
                    } else if (balanceBean.getInfo().getMoney() > 10000 && balanceBean.getInfo().getMoney() < 100000000) {
                        tv_money.setText(balanceBean.getInfo().getMoney() / 10000 + "万元");
                    } else {
                        tv_money.setText(balanceBean.getInfo().getMoney() + "元");
                    }
                    // A missing (null) account counts as empty, so a user with only a Tenpay
                    // account gets the Tenpay branch.
                    if (!TextUtils.isEmpty(balanceBean.getInfo().getAlipay()) || !TextUtils.isEmpty(balanceBean.getInfo().getAlipayRealName())) {
                        // Alipay is chosen when either its number or real name is present; if
                        // neither account has data, number, name and pay keep their earlier
                        // values.
                        number = balanceBean.getInfo().getAlipay();
                        name = balanceBean.getInfo().getAlipayRealName();
                        pay = "Alipay";
                    } else if (!TextUtils.isEmpty(balanceBean.getInfo().getTenpay()) || !TextUtils.isEmpty(balanceBean.getInfo().getTenpayRealName())) {
                        number = balanceBean.getInfo().getTenpay();
                        name = balanceBean.getInfo().getTenpayRealName();
                        pay = "Tenpay";
                    }
                    money = balanceBean.getInfo().getMoney();
                } else {
                    ToastUtil.showToast(MineBalanceActivity.this, balanceBean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a toast; tv_money keeps whatever text it had.
                ToastUtil.showToast(MineBalanceActivity.this, e.getMessage());
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.btn_tixian:
                // Withdrawal also receives pay, which the recharge intent below does not carry.
                Intent intent = new Intent(MineBalanceActivity.this, WalletPopActivity.class);
                intent.putExtra("number", number);
                intent.putExtra("name", name);
                intent.putExtra("money", money);
                intent.putExtra("pay", pay);
                startActivity(intent);
                break;
            case R.id.btn_chongzhi:
                Intent intent1 = new Intent(MineBalanceActivity.this, RechargeActivity.class);
                intent1.putExtra("number", number);
                intent1.putExtra("name", name);
                intent1.putExtra("money", money);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

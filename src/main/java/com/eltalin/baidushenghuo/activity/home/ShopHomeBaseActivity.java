/*
 * Shows a shop's header from the intent extras: title, name, notice and description. While the
 * screen is alive it also listens on the EventBus for the payment-complete event, so the subclass
 * can show a red packet. onCreate registers, binds the views, fills the header and then calls the
 * subclass's setPrice; onDestroy unregisters.
 */
package com.eltalin.baidushenghuo.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SysUtils;

import de.greenrobot.event.EventBus;

/**
 * 店铺主页
 */
public abstract class ShopHomeBaseActivity extends BaseActivity {
    protected TextView tv_view;//红包弹窗依附的view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        SystemBarTintManager.setTranslucentStatus(this);
        // Registered before the subclass hooks run and removed in onDestroy, so events arrive only
        // while the screen exists.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Called last, after the header is filled.
        setPrice();
    }

    @Override
    public void initView() {
        tv_view = (TextView) findViewById(R.id.tv_view);
    }

    @Override
    public void initData() {
        String shopName = getIntent().getStringExtra("shopName");
        SysUtils.initTitle(this, shopName);
        ((TextView) findViewById(R.id.tv_shop_name)).setText(shopName);
        String affiche = getIntent().getStringExtra("affiche");
        ((TextView) findViewById(R.id.tv_affiche)).setText(affiche == null ? "" : "公告：" + affiche);
        ((TextView) findViewById(R.id.tv_descs)).setText(getIntent().getStringExtra("descs"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread by EventBus because of its method name; only key 24 is acted on,
     * and its value is passed as the order number.
     */
    public void onEventMainThread(CommonEvent event) {
        if (event.getKey() == 24) {//支付完成
            showRedPacket(event.getValue());
        }
    }

    protected abstract void setPrice();

    protected abstract void showRedPacket(String orderNo);
}

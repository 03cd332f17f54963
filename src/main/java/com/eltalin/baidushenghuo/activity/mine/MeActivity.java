/*
 * Shows the 个人资料 page from values stored in SharedPreferences under name, telPhone and avatar.
 * Nothing is fetched from the network, so the page shows whatever was last saved under those keys.
 */
package com.eltalin.baidushenghuo.activity.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysUtils;

/**
 * 个人资料：头像、姓名、电话（登录时保存）。
 */
public class MeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "个人资料");
    }

    @Override
    public void initData() {
        // Each key falls back to an empty string, so a missing value shows just the 姓名： or 电话：
        // label.
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + sharePreferenceUtils.getString("name", ""));
        ((TextView) findViewById(R.id.tv_phone)).setText("电话：" + sharePreferenceUtils.getString("telPhone", ""));
        // The avatar string is passed straight to Glide as the image source. When that load fails,
        // error() puts the launcher icon into iv_head instead.
        Glide.with(this).load(sharePreferenceUtils.getString("avatar", "")).error(R.mipmap.ic_launcher)
                .into((ImageView) findViewById(R.id.iv_head));
    }
}

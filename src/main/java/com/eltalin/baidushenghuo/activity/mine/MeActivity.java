package com.eltalin.baidushenghuo.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;

/**
 * 个人资料：头像、姓名、电话（登录时保存）。
 */
public class MeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back, tv_main_title, tv_name, tv_phone;
    private ImageView iv_head;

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
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_main_title.setText("个人资料");
        tv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        tv_name.setText("姓名：" + sharePreferenceUtils.getString("name", ""));
        tv_phone.setText("电话：" + sharePreferenceUtils.getString("telPhone", ""));
        Glide.with(this).load(sharePreferenceUtils.getString("avatar", "")).error(R.mipmap.ic_launcher).into(iv_head);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            onBackPressed();
        }
    }
}

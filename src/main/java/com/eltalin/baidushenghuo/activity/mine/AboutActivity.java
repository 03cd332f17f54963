/*
 * Shows the 关于我们 page: a fixed title, the app name from resources, and the installed version name
 * read through PackageUtils.getAppVersionName.
 */
package com.eltalin.baidushenghuo.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.common.CheckVersionV2.PackageUtils;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.utils.SysUtils;

/**
 * 关于我们：应用名称与版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before initView and initData, because both look up views in
        // activity_about and would find none otherwise.
        setContentView(R.layout.activity_about);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "关于我们");
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + PackageUtils.getAppVersionName(this));
    }
}

/*
 * Checks the typed user name and password, sends them through ApiMineActions.login, and on status
 * 1 copies the returned profile into shared preferences before announcing the login and closing.
 * Both fields are trimmed and must be non-empty before any request goes out. sharePreferenceUtils
 * is created in initData, which onCreate calls right after initView, so it exists before the
 * button can be tapped. On any failure the screen stays open with the typed text kept for another
 * try.
 */
package com.eltalin.baidushenghuo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.LoginBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

/**
 * 登录：成功后保存用户信息，发送事件10刷新"我的"页面并关闭。
 */
public class LoginActivity extends BaseActivity {
    private EditText et_username, et_password;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "登录");
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(this);
    }

    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty, and the password
        // is sent without its leading or trailing spaces.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }
        ApiMineActions.login(username, password, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoginBean bean = new Gson().fromJson(responseInfo.result, LoginBean.class);
                // Nothing is saved unless the status is 1; otherwise the server's error text is
                // toasted.
                if (bean.getStatus() == 1) {
                    sharePreferenceUtils.putString("access_token", bean.getInfo().getAccess_token());
                    sharePreferenceUtils.putString("username", bean.getInfo().getUsername());
                    sharePreferenceUtils.putString("name", bean.getInfo().getName());
                    sharePreferenceUtils.putString("telPhone", bean.getInfo().getTelPhone());
                    sharePreferenceUtils.putString("avatar", bean.getInfo().getAvatar());
                    // user_type is stored as an int; the other profile fields are strings.
                    sharePreferenceUtils.putInt("user_type", bean.getInfo().getUser_type());
                    // 是否下过单，决定首单活动
                    sharePreferenceUtils.putString("HASOEDER", "" + bean.getInfo().getHasOrder());
                    // Posted only after every key is written, so a subscriber that reads
                    // preferences sees the new user.
                    EventBus.getDefault().post(new CommonEvent(10));
                    finish();
                } else {
                    ToastUtil.showToast(LoginActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures show the exception message.
                ToastUtil.showToast(LoginActivity.this, e.getMessage());
            }
        });
    }
}

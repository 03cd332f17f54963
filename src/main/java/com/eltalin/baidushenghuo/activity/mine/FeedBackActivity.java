/*
 * Sends the text typed on the 意见反馈 page to the server through ApiMineActions.feedBack and closes
 * the page once the server confirms it. initView wires the submit button to feedBack(). The reply
 * arrives as a JSON string and is parsed into CommonRequestResultBean. Its status then decides
 * between a success toast with finish() and showing the server's error text.
 */
package com.eltalin.baidushenghuo.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.CommonRequestResultBean;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 意见反馈。
 */
public class FeedBackActivity extends BaseActivity {
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "意见反馈");
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void feedBack() {
        // Trimming means input made only of spaces or line breaks counts as empty, so it is
        // rejected before any request goes out.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入反馈内容");
            return;
        }
        ApiMineActions.feedBack(content, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean bean = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                // Status 1 is the only value treated as success. Any other status shows
                // bean.getError() and leaves the page open, so the same text can be sent again.
                if (bean.getStatus() == 1) {
                    ToastUtil.showToast(FeedBackActivity.this, "提交成功");
                    finish();
                } else {
                    ToastUtil.showToast(FeedBackActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the exception message is shown and the page stays open with
                // the typed text kept.
                ToastUtil.showToast(FeedBackActivity.this, e.getMessage());
            }
        });
    }
}

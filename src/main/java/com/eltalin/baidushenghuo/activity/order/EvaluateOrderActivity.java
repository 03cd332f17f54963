/*
 * Lets the user rate an order with stars and a text, and submits both through
 * ApiOrderActions.evaluateOrder. orderNo comes from the intent in initData, and the submit button
 * calls evaluate(). A status of 1 in the parsed reply shows a toast, posts CommonEvent 35 and
 * closes the page. Other statuses show the server error and keep the page open.
 */
package com.eltalin.baidushenghuo.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.CommonRequestResultBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

/**
 * 评价订单：评分和评价内容，成功后通知订单列表刷新(35)
 */
public class EvaluateOrderActivity extends BaseActivity {
    private String orderNo;
    private RatingBar rb_score;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_order);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "评价");
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate();
            }
        });
    }

    @Override
    public void initData() {
        // Read once here. evaluate() sends whatever this holds, including null if the extra was
        // not passed.
        orderNo = getIntent().getStringExtra("orderNo");
    }

    private void evaluate() {
        String content = et_content.getText().toString().trim();
        // Blank or whitespace-only text is rejected locally, so no request is made without
        // content.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, "请输入评价内容");
            return;
        }
        // The rating is cast to int before sending, which drops any fraction: a bar showing 3.5
        // stars sends "3".
        ApiOrderActions.evaluateOrder(orderNo, "" + (int) rb_score.getRating(), content, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                if (1 == back.getStatus()) {
                    ToastUtil.showToast(EvaluateOrderActivity.this, "评价成功");
                    // The event is posted before finish(), so listeners such as the order list
                    // receive it even though this page then closes.
                    EventBus.getDefault().post(new CommonEvent(35));
                    finish();
                } else {
                    ToastUtil.showToast(EvaluateOrderActivity.this, back.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(EvaluateOrderActivity.this, "网络连接错误，请稍后再试！");
            }
        });
    }
}

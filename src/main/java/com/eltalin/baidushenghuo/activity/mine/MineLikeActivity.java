/*
 * Lists the shops the user has liked and opens a shop page when one is tapped. initView sets up
 * the list with an empty view and a tap handler. initData requests the list through
 * ApiMineActions.getLikeShopList, parses the JSON into HomeRecommendShopBean and installs a
 * HomeShopListAdapter over dataBeen. The tap handler and the adapter share that same list, so a
 * position in the view maps straight to an entry in dataBeen.
 */
package com.eltalin.baidushenghuo.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.home.ShopBaseActivity;
import com.eltalin.baidushenghuo.adapter.HomeShopListAdapter;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞过的商家，点击进入商家。
 */
public class MineLikeActivity extends BaseActivity {
    private ListView lv_like;
    private List<HomeRecommendShopBean.DataBean> dataBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_like);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "赞过的");
        lv_like = (ListView) findViewById(R.id.lv_like);
        // With the empty view attached, tv_empty shows whenever the adapter has no rows, including
        // after a successful reply that carries no shops.
        lv_like.setEmptyView(findViewById(R.id.tv_empty));
        lv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataBeen directly, which works because the adapter was
                // built over that same list object.
                startActivity(ShopBaseActivity.shopIntent(MineLikeActivity.this, dataBeen.get(position)));
            }
        });
    }

    @Override
    public void initData() {
        ApiMineActions.getLikeShopList(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HomeRecommendShopBean bean = new Gson().fromJson(responseInfo.result, HomeRecommendShopBean.class);
                if (bean.getStatus() == 1) {
                    // A null data field keeps the existing empty list instead of replacing it. The
                    // adapter is still set, so the empty view appears rather than nothing
                    // happening.
                    if (bean.getData() != null) {
                        dataBeen = bean.getData();
                    }
                    lv_like.setAdapter(new HomeShopListAdapter(MineLikeActivity.this, MineLikeActivity.this, dataBeen));
                } else {
                    ToastUtil.showToast(MineLikeActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(MineLikeActivity.this, e.getMessage());
            }
        });
    }
}

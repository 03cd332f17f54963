/*
 * Sets up a shop search screen and leaves both network steps to subclasses. onCreate inflates the
 * layout and binds the search box and list in initView. initData then reads the user's chosen
 * coordinates from preferences and wires the back and search buttons. A search tap calls only
 * getGameList, and getShopList is never called here, so shop loading happens from subclass code.
 * The protected query fields, the shared result list and its adapter are the state that subclasses
 * read and fill.
 */
package com.eltalin.baidushenghuo.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.adapter.HomeShopListAdapter;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索店铺
 */
public abstract class HomeSearchBaseActivity extends BaseActivity {
    protected Context mContext;
    protected SharePreferenceUtils sharePreferenceUtils;
    /**
     * Query parameters are kept as strings and all start empty. Only lat and lng are filled in
     * here; the rest stay empty unless a subclass sets them.
     */
    protected String provence = "", city = "", county = "", region = "", lng = "", lat = "", typeId = "";
    /**
     * Paging is also held as text: page "1" with 20 rows per page.
     */
    protected String page = "1", size = "20", order = "", searchType = "";
    protected EditText et_search_content;
    protected ListView listview;
    protected List<HomeRecommendShopBean.DataBean> dataBeen = new ArrayList<>();
    protected HomeShopListAdapter homeShopListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        SystemBarTintManager.setTranslucentStatus(this);
        // Set before initView and initData run, so subclass overrides of either can already use
        // mContext.
        mContext = this;
        initView();
        initData();
    }

    @Override
    public void initView() {
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // Created here rather than in onCreate, so sharePreferenceUtils is null until initData has
        // run.
        sharePreferenceUtils = new SharePreferenceUtils(this);
        // Both coordinates fall back to empty strings when nothing was saved, so subclasses must
        // cope with an empty lat or lng.
        lat = sharePreferenceUtils.getString("userSelectedLat", "");
        lng = sharePreferenceUtils.getString("userSelectedLng", "");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 先取平台活动，再搜索店铺
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGameList();
            }
        });
    }

    protected abstract void getShopList();

    protected abstract void getGameList();
}

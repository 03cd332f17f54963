/*
 * Lists the shops of one category with pull-to-refresh paging and a row of category tabs. initData
 * reads the category id, city, province and coordinates from the intent, builds the tabs and wires
 * the list. Pulling down resets to page 1, pulling up moves to the next page, and a tab tap
 * switches typeId and reloads page 1. Loading itself is left to the subclass's getShopList, and
 * finishRefresh ends the pull animation. onCreate then calls setOnclick and getGameList, and
 * onDestroy removes any pending distance task from handlerDistinct.
 */
package com.eltalin.baidushenghuo.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.adapter.HomeShopListAdapter;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;
import com.eltalin.baidushenghuo.bean.HomeShopTypeBean;
import com.eltalin.baidushenghuo.utils.DistributionUtils;
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类店铺列表
 */
public abstract class ShopListBaseActivity extends BaseActivity {
    protected Context mContext;
    /**
     * Query parameters start as empty strings; initData fills typeId, city, provence, lat and lng
     * from the intent.
     */
    protected String provence = "", city = "", county = "", region = "", lng = "", lat = "", typeId = "";
    protected String size = "10", order = "", content = "", searchType = "";
    /**
     * Kept as an int and incremented before a load-more request.
     */
    protected int page = 1;
    protected List<HomeRecommendShopBean.DataBean> dataBeen = new ArrayList<>();
    protected HomeShopListAdapter homeShopListAdapter;
    /**
     * Pending runs of runnableDistinct on this handler are removed in onDestroy.
     */
    protected Handler handlerDistinct = new Handler();
    protected Runnable runnableDistinct;
    protected View ll_region, ll_category;
    protected TextView tv_project_name, tv_classify;
    protected PullToRefreshListView lv_shop;
    private TextView tv_main_title;
    private LinearLayout ll_type_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        SystemBarTintManager.setTranslucentStatus(this);
        mContext = this;
        initView();
        initData();
        setOnclick();
        getGameList();
    }

    @Override
    public void initView() {
        ll_type_list = (LinearLayout) findViewById(R.id.ll_type_list);
        ll_region = findViewById(R.id.ll_region);
        ll_category = findViewById(R.id.ll_category);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_classify = (TextView) findViewById(R.id.tv_classify);
        lv_shop = (PullToRefreshListView) findViewById(R.id.lv_shop);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        Intent intent = getIntent();
        typeId = SysUtils.extra(intent, "id");
        // The title view is kept so that a tab tap can rename it.
        tv_main_title = SysUtils.initTitle(this, intent.getStringExtra("name"));
        city = SysUtils.extra(intent, "city");
        provence = SysUtils.extra(intent, "provent");
        lat = SysUtils.extra(intent, "lat");
        lng = SysUtils.extra(intent, "lng");
        // Unchecked cast of the serialized list; when the extra is absent, setTypeList receives
        // null and returns early.
        setTypeList((List<HomeShopTypeBean.DataBean>) intent.getSerializableExtra("list"));

        homeShopListAdapter = new HomeShopListAdapter(this, this, dataBeen);
        lv_shop.setAdapter(homeShopListAdapter);
        // BOTH turns on both pull-down and pull-up.
        lv_shop.setMode(PullToRefreshBase.Mode.BOTH);
        lv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getShopList receives false for a reload from page 1 and true for a further page.
                page = 1;
                getShopList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = page + 1;
                getShopList(true);
            }
        });
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉头，按适配器取行
                Object item = parent.getAdapter().getItem(position);
                // Any item that is not a shop bean is ignored.
                if (item instanceof HomeRecommendShopBean.DataBean) {
                    startActivity(ShopBaseActivity.shopIntent(mContext, (HomeRecommendShopBean.DataBean) item));
                }
            }
        });
        // 按用户位置计算每家店的距离
        runnableDistinct = new Runnable() {
            @Override
            public void run() {
                // Without user coordinates no distances are set.
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    return;
                }
                // lat and lng must be numeric text here, because Double.parseDouble throws
                // otherwise.
                NaviLatLng userLatLng = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                for (int i = 0; i < dataBeen.size(); i++) {
                    HomeRecommendShopBean.DataBean bean = dataBeen.get(i);
                    // Each distance is stored in the adapter under the shop's id after passing
                    // through DoubleUtil.changeDouble1.
                    homeShopListAdapter.setLength(bean.getId(), DoubleUtil.changeDouble1(DistributionUtils.getDistance(userLatLng, new NaviLatLng(bean.getLat(), bean.getLng()))));
                }
                homeShopListAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 传入的分类列表：点选切换分类（跑腿、代购等网页入口除外）
     */
    private void setTypeList(List<HomeShopTypeBean.DataBean> typeList) {
        if (typeList == null) {
            return;
        }
        for (int i = 0; i < typeList.size(); i++) {
            final HomeShopTypeBean.DataBean type = typeList.get(i);
            // Only entries with linkType 3 become tabs; null entries and the codes "paotui" and
            // "daigou" are skipped.
            if (type == null || type.getLinkType() != 3 || "paotui".equals(type.getCode()) || "daigou".equals(type.getCode())) {
                continue;
            }
            TextView tv_type = new TextView(this);
            tv_type.setText(type.getName());
            tv_type.setPadding(30, 0, 30, 0);
            tv_type.setGravity(Gravity.CENTER);
            // The tag holds the id as a string, so colorTypeList can compare it with typeId using
            // equals.
            tv_type.setTag("" + type.getId());
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeId = "" + type.getId();
                    tv_main_title.setText(type.getName());
                    colorTypeList();
                    // Switching category always restarts paging from page 1.
                    page = 1;
                    getShopList(false);
                }
            });
            ll_type_list.addView(tv_type, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The first colouring marks the tab that matches the id from the intent.
        colorTypeList();
    }

    private void colorTypeList() {
        for (int i = 0; i < ll_type_list.getChildCount(); i++) {
            TextView tv_type = (TextView) ll_type_list.getChildAt(i);
            // Red marks the tab whose tag equals the current typeId; every other tab is grey.
            tv_type.setTextColor(ContextCompat.getColor(mContext, typeId.equals(tv_type.getTag()) ? R.color.red : R.color.gray_3));
        }
    }

    protected void finishRefresh() {
        lv_shop.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending distance run before teardown so it cannot update the adapter after
        // the screen is gone.
        handlerDistinct.removeCallbacks(runnableDistinct);
        super.onDestroy();
    }

    protected abstract void getShopList(Boolean isLoadMore);

    protected abstract void getGameList();

    protected abstract void setOnclick();
}

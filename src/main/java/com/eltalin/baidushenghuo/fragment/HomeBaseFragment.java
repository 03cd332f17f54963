/*
 * Base home screen: onCreateView inflates the layout, binds its views into protected fields shared
 * with subclasses, wires the search and red packet buttons, reads city and address from the
 * arguments, then calls the overridable hooks in a fixed order and requests the category list. The
 * category reply fills normalShopType, resizes the grid and feeds names and image URLs to the grid
 * pager, while getAdvert rebuilds a strip of ad images that open WebViewActivity. Both requests
 * parse with Gson, treat status 1 as success, toast the error otherwise and only print the stack
 * trace on failure.
 */
package com.eltalin.baidushenghuo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.HomeSearchActivity;
import com.eltalin.baidushenghuo.adapter.HomeGridViewV1Adapter;
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.bean.AdvertBean;
import com.eltalin.baidushenghuo.bean.HomeShopTypeBean;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.eltalin.baidushenghuo.views.GridViewPager;
import com.eltalin.baidushenghuo.views.SmartScrollView;
import com.eltalin.baidushenghuo.webView.WebViewActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页基类：布局、控件、广告和分类，子类实现定位、推荐列表与活动
 */
public class HomeBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Start as empty strings, not null, so the TextUtils.isEmpty checks and the category request
     * parameter work before any location is known.
     */
    protected String city = "", county = "", provent = "";
    protected SharePreferenceUtils sharePreferenceUtils;
    protected AMapLocationClient mLocationClient;
    protected TextView tv_location, marqueeTv;
    protected View view, ll_affiche, ll_not_data, iv_jian, iv_shop_car, tv_view, mFooterView;
    protected ListView lv_recommend_shop;
    protected SmartScrollView smart_scrollView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected GridViewPager mGridViewPager;
    protected GridView gv_normal_shop_type;
    /**
     * Cleared and refilled in place rather than replaced, so an adapter built on this list sees
     * each reply.
     */
    protected List<HomeShopTypeBean.DataBean> normalShopType = new ArrayList<>();
    /**
     * Not created here; a subclass must assign it in setAdapter, because the category reply calls
     * notifyDataSetChanged on it.
     */
    protected HomeGridViewV1Adapter normalShopTypeAdapter;
    private LinearLayout ll_advert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        sharePreferenceUtils = new SharePreferenceUtils(getActivity());
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        marqueeTv = (TextView) view.findViewById(R.id.marqueeTv);
        ll_affiche = view.findViewById(R.id.ll_affiche);
        ll_not_data = view.findViewById(R.id.ll_not_data);
        iv_jian = view.findViewById(R.id.iv_jian);
        iv_shop_car = view.findViewById(R.id.iv_shop_car);
        tv_view = view.findViewById(R.id.tv_view);
        lv_recommend_shop = (ListView) view.findViewById(R.id.lv_recommend_shop);
        smart_scrollView = (SmartScrollView) view.findViewById(R.id.smart_scrollView);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeLayout);
        mGridViewPager = (GridViewPager) view.findViewById(R.id.mGridViewPager);
        gv_normal_shop_type = (GridView) view.findViewById(R.id.gv_normal_shop_type);
        ll_advert = (LinearLayout) view.findViewById(R.id.ll_advert);
        // Inflated with no parent, so it is not attached anywhere and the root's layout_
        // attributes from XML are not applied.
        mFooterView = inflater.inflate(R.layout.item_home_footer, null);
        // Pulling to refresh calls onRefresh, which does nothing in this class.
        mSwipeLayout.setOnRefreshListener(this);

        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeSearchActivity.class));
            }
        });
        view.findViewById(R.id.iv_hongbao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHongBao();
            }
        });

        // MainActivity 传入的城市和地址
        Bundle bundle = getArguments();
        // city is taken only when non-empty; address, when present, replaces the city in
        // tv_location but does not change city.
        if (bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("city"))) {
                city = bundle.getString("city");
                tv_location.setText(city);
            }
            if (!TextUtils.isEmpty(bundle.getString("address"))) {
                tv_location.setText(bundle.getString("address"));
            }
        }

        // 列表和分类先建好，平台活动先于店铺列表请求，定位结果再加载店铺
        setAdapter();
        setIndustry();
        setOnclick();
        setMovable();
        setLocation();
        // Runs after setAdapter so normalShopTypeAdapter exists before the reply arrives; with no
        // city argument it sends an empty city.
        getHomeShopTypes();
        // The city list is requested only when the arguments supplied a city.
        if (!TextUtils.isEmpty(city)) {
            getCityList();
        }
        return view;
    }

    /**
     * 首页广告
     */
    protected void getAdvert() {
        ApiHomeActions.getAdvert(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AdvertBean bean = new Gson().fromJson(responseInfo.result, AdvertBean.class);
                // A status other than 1 only shows the error, leaving any earlier ads on screen.
                if (1 == bean.getStatus()) {
                    // Clears the strip first so a repeated call replaces the ads instead of
                    // appending duplicates.
                    ll_advert.removeAllViews();
                    // getActivity is null once the fragment is detached, and the loop needs it for
                    // the views, Glide and getResources, so building is skipped then.
                    if (bean.getData() != null && getActivity() != null) {
                        for (final AdvertBean.DataBean ad : bean.getData()) {
                            ImageView imageView = new ImageView(getActivity());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                    getResources().getDimensionPixelSize(R.dimen.home_advert_width), ViewGroup.LayoutParams.MATCH_PARENT));
                            imageView.setContentDescription(ad.getTitle());
                            Glide.with(getActivity()).load(ad.getImageUrl()).error(R.drawable.home_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                            // ad is final, so each listener opens the link and title of its own
                            // ad.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", ad.getLink());
                                    intent.putExtra("title", ad.getTitle());
                                    intent.putExtra("isNet", 1);
                                    intent.putExtra("isShowBack", 1);
                                    intent.putExtra("needLocation", 0);
                                    startActivity(intent);
                                }
                            });
                            ll_advert.addView(imageView);
                        }
                    }
                    ((View) ll_advert.getParent()).setVisibility(ll_advert.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    ToastUtil.showToast(getActivity(), bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 首页分类
     */
    protected void getHomeShopTypes() {
        ApiHomeActions.getHomeShopTypes(city, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HomeShopTypeBean bean = new Gson().fromJson(responseInfo.result, HomeShopTypeBean.class);
                if (1 == bean.getStatus()) {
                    normalShopType.clear();
                    if (bean.getData() != null) {
                        normalShopType.addAll(bean.getData());
                    }
                    normalShopTypeAdapter.notifyDataSetChanged();
                    // GridView 在 ScrollView 中按行数定高
                    int rows = (normalShopType.size() + 3) / 4;
                    // Rows are the category count divided by four, rounded up: 9 types give (9 +
                    // 3) / 4 = 3 rows, 8 give 2, and 0 gives a height of 0.
                    gv_normal_shop_type.getLayoutParams().height = rows * getResources().getDimensionPixelSize(R.dimen.home_grid_row_height);
                    gv_normal_shop_type.requestLayout();
                    // labels and imageUrls are built in the same order, so index i of each belongs
                    // to the same category.
                    List<String> labels = new ArrayList<>();
                    List<String> imageUrls = new ArrayList<>();
                    for (HomeShopTypeBean.DataBean type : normalShopType) {
                        labels.add(type.getName());
                        imageUrls.add(type.getImageUrl());
                    }
                    mGridViewPager.setData(labels, imageUrls);
                } else {
                    ToastUtil.showToast(getActivity(), bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Does nothing here; onCreateView calls it only when city is non-empty.
     */
    protected void getCityList() {
    }

    /**
     * Called by onCreateView after setMovable and before the category request; empty in this
     * class.
     */
    protected void setLocation() {
    }

    /**
     * Empty here and not called by this class.
     */
    protected void getRecommend() {
    }

    /**
     * Called first among the hooks; an override must create normalShopTypeAdapter before the
     * category reply uses it.
     */
    protected void setAdapter() {
    }

    protected void setMovable() {
    }

    /**
     * Runs when iv_hongbao is tapped; empty in this class.
     */
    protected void setHongBao() {
    }

    /**
     * Empty here and not called by this class.
     */
    protected void juli() {
    }

    /**
     * Called in onCreateView right after setAdapter; empty here.
     */
    protected void setIndustry() {
    }

    protected void setOnclick() {
    }

    /**
     * Called when the user pulls mSwipeLayout; empty here, so a subclass must override it to
     * reload and call setRefreshing(false), or the indicator keeps spinning.
     */
    @Override
    public void onRefresh() {
    }
}

/*
 * Drives the home screen: a one-shot location fix sets the city, district, stored coordinates and
 * address label, then loads recommended shops page by page into dataBeanList, which the list
 * adapter shows and juli() fills with distances. Separate requests fill the notice marquee, the
 * share red-packet popup and the platform activities. The platform reply is kept in pintaiHDList,
 * which later getRecommend replies append to each shop's game list, and is also flattened into
 * rule rows saved through SysDBUtils. Coordinates and the address pass between methods through
 * sharePreferenceUtils under keys such as userSelectedLat and userSelectedLng. Popup state passes
 * through contentView and redPacketPopupWindow, and paging through page and the scroll view's
 * loading flag.
 */
package com.eltalin.baidushenghuo.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.LoginActivity;
import com.eltalin.baidushenghuo.activity.ShopActivity;
import com.eltalin.baidushenghuo.activity.ShopHomeActivity;
import com.eltalin.baidushenghuo.activity.ShopListActivity;
import com.eltalin.baidushenghuo.activity.mine.RedPacketRecordActivity;
import com.eltalin.baidushenghuo.adapter.HomeGridViewV1Adapter;
import com.eltalin.baidushenghuo.adapter.HomeShopHuoDongAdapter;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.appConfig.MyApplication;
import com.eltalin.baidushenghuo.bean.CityListBean;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.eltalin.baidushenghuo.bean.HomeShopHuodongBean;
import com.eltalin.baidushenghuo.bean.PlatformListBean;
import com.eltalin.baidushenghuo.bean.RedpacketBean;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.DistributionUtils;
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.SysDBUtils;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.eltalin.baidushenghuo.views.GridViewPager.GridItemClickListener;
import com.eltalin.baidushenghuo.views.SmartScrollView;
import com.eltalin.baidushenghuo.webView.WebViewActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:首页
 */

public class HomeFragment extends HomeBaseFragment {

    /**
     * Built once in setAdapter over dataBeanList itself, so in-place changes to that list followed
     * by notifyDataSetChanged are what the screen shows.
     */
    private HomeShopHuoDongAdapter adapter;
    /**
     * Backing list of the recommended-shop adapter. It is cleared and refilled in place, never
     * reassigned, because the adapter holds this exact instance; item clicks and juli() index into
     * it by position.
     */
    private List<HomeShopHuodongBean.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Red packet entries read by the list popup: at most the first two are shown, each through the
     * first rule of its rule list.
     */
    private List<PlatformListBean.DataBean> hongBaoBean = new ArrayList<>();
    /**
     * Platform activities from the last successful getPlatForm reply. getRecommend copies them
     * into each shop's game list, so a shop page loaded before that reply arrives gets no platform
     * activities.
     */
    private List<PlatformListBean.DataBean> pintaiHDList = new ArrayList<>();
    /**
     * Share red-packet info; replaced by each successful getRedpacket reply and read by the first
     * popup for its share price.
     */
    private RedpacketBean.InfoBean redPacketBean = new RedpacketBean.InfoBean();
    /**
     * Flattened activity/rule rows built from the platform reply, one row per non-null rule of
     * each running activity, then written to SysDBUtils.
     */
    private List<GameRuleBean> gameRuleBeanList = new ArrayList<>();
    /**
     * Root view of the popup currently being built; the initRedPacketPopView methods look up their
     * widgets inside it, so it must be inflated before they run.
     */
    private View contentView;
    /**
     * Replaced by each showRedPacketPopupWindow call; click handlers dismiss whichever popup was
     * built last.
     */
    private PopupWindow redPacketPopupWindow;
    private TextView tv_money, tv_cancel;
    private LinearLayout ll_image;
    /**
     * Promotion texts built from the platform reply. Each one is overwritten only when a running
     * activity of its type is in the reply, so it otherwise keeps its earlier value.
     */
    private String platformJian = "", platformZeng = "", platFirstJian = "", platFirstZeng = "";
    private TextView tv_money_1, tv_money_2, tv_rang_1, tv_rang_2, tv_name_1, tv_name_2, tv_time_1, tv_time_2;//红包
    private LinearLayout ll_red_envelopes_1, ll_red_envelopes_2;//红包

    /**
     * 1-based page of recommended shops; page 1 replaces the list, higher pages append, and a
     * failed higher page is stepped back.
     */
    private int page = 1;
    /**
     * Page size sent to the server. loadMore compares against 19, i.e. it asks for another page
     * only once the list holds at least 20 shops.
     */
    private int size = 20;


    @Override
    protected void setLocation() {
        // A fresh client is created on every call, replacing any earlier one held in
        // mLocationClient.
        mLocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置为单次定位
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        // The listener runs when the fix arrives, after this method has returned and getNote and
        // getAdvert have been issued. A null location does nothing at all, not even a list load.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // city and county are the fields sent with getRecommend; provent is passed
                        // through as it stands.
                        city = aMapLocation.getCity();
                        county = aMapLocation.getDistrict();
                        // Raw coordinates are stored as text so juli() and the category shop list
                        // can parse them later. The city is stored here before the trailing 市 is
                        // removed below, so the stored value and the city field can differ.
                        sharePreferenceUtils.putString("userSelectedLat", "" + aMapLocation.getLatitude());
                        sharePreferenceUtils.putString("userSelectedLng", "" + aMapLocation.getLongitude());
                        sharePreferenceUtils.putString("userSelectedCity", city);

                        // Drops a trailing 市 from the city name, so a three-character name ending
                        // in 市 becomes its first two characters; this is the form getCityList
                        // compares with server city names.
                        if (!TextUtils.isEmpty(city)) {
                            if ("市".equalsIgnoreCase(city.substring(city.length() - 1, city.length()))) {
                                city = city.substring(0, city.length() - 1);
                            }
                        }

                        // The label is the first non-empty of AOI name, POI name, road, trimmed
                        // full address, or a prompt asking the user to choose an area.
                        if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                            tv_location.setText(aMapLocation.getAoiName());
                        } else if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                            tv_location.setText(aMapLocation.getPoiName());
                        } else if (!TextUtils.isEmpty(aMapLocation.getRoad())) {
                            tv_location.setText(aMapLocation.getRoad());
                        } else if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                            // Province, city and district text are removed from the full address,
                            // so "Province City District Street 5" leaves " Street 5" with the
                            // spaces kept.
                            String address = aMapLocation.getAddress();
                            if (address.contains(aMapLocation.getProvince())) {
                                address = address.replace(aMapLocation.getProvince(), "");
                            }
                            if (address.contains(aMapLocation.getCity())) {
                                address = address.replace(aMapLocation.getCity(), "");
                            }
                            if (address.contains(aMapLocation.getDistrict())) {
                                address = address.replace(aMapLocation.getDistrict(), "");
                            }
                            tv_location.setText(address);
                        } else {
                            tv_location.setText("请选择您所在地区");
                        }
                        // The chosen label is saved under two keys, so both hold the same text
                        // after a successful fix.
                        sharePreferenceUtils.putString("homeaddress", tv_location.getText().toString());
                        sharePreferenceUtils.putString("userLocationAddress", tv_location.getText().toString());
                        // Shops load only once the fix's coordinates are stored, so the request
                        // and the distances use this position.
                        getRecommend();
                    } else {
                        // On a failed fix the list still loads, using whatever coordinates and
                        // city were stored earlier, possibly none.
                        getRecommend();
                        ToastUtil.showToast(MyApplication.getInstance().getApplicationContext(), "定位失败！");
                    }
                }
            }
        });
        // Started after the listener is attached so the one-shot result is delivered to it.
        mLocationClient.startLocation();
        getNote();
        getAdvert();
    }

    /**
     * 通过城市获取 城市接口
     */
    protected void getCityList() {
        // Checks the located city against the server's city list and, when it is not found,
        // switches to the first listed city and stores that city's coordinates.
        ApiChilemoActions.getCityList("-22", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("城市列表" + responseInfo.result.toString());
                Gson gson = new Gson();
                CityListBean bean = gson.fromJson(responseInfo.result, CityListBean.class);
                if (1 == bean.getStatus()) {
                    // Runs only when a city is known and the list is non-empty; an empty city
                    // leaves everything as it is.
                    if (!TextUtils.isEmpty(city) && bean.getData() != null && bean.getData().size() > 0) {
                        boolean isHave = false;
                        for (int i = 0; i < bean.getData().size(); i++) {
                            if (city.equals(bean.getData().get(i).getName())) {
                                isHave = true;
                            }
                        }

                        // Names are compared exactly, so a located city still ending in 市 would
                        // not match a server name without it.
                        if (!isHave) {
                            city = bean.getData().get(0).getName();
                            tv_location.setText(city);
                            String lat = "";
                            String lng = "";
                            // extra1 holds "lat,lng"; "30.5,114.3" stores lat "30.5" and lng
                            // "114.3". Without a comma both are stored empty, which makes juli()
                            // take a fresh fix instead of using stored coordinates.
                            if (!TextUtils.isEmpty(bean.getData().get(0).getExtra1()) && bean.getData().get(0).getExtra1().contains(",")) {
                                String[] latlng = bean.getData().get(0).getExtra1().split(",");
                                lat = latlng[0];
                                lng = latlng[1];
                            }
                            // The fallback city name becomes the label, overwriting the address
                            // text chosen by the location fix.
                            sharePreferenceUtils.putString("homeaddress", tv_location.getText().toString());
                            sharePreferenceUtils.putString("userLocationAddress", tv_location.getText().toString());
                            sharePreferenceUtils.putString("userSelectedLat", lat);
                            sharePreferenceUtils.putString("userSelectedLng", lng);
                            sharePreferenceUtils.putString("userSelectedCity", city);
                        }

                    }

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
     * 获取首页公告
     */
    protected void getNote() {
        // The notice comes from the same city-list endpoint with a different argument; only the
        // first entry's descs text is used.
        ApiChilemoActions.getCityList("-10", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("获取公告" + responseInfo.result.toString());
                Gson gson = new Gson();
                CityListBean bean = gson.fromJson(responseInfo.result, CityListBean.class);
                if (1 == bean.getStatus()) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        // The bar shows only when that text is non-empty; an empty list, empty
                        // text or error status hides it.
                        if (!TextUtils.isEmpty(bean.getData().get(0).getDescs())) {
                            ll_affiche.setVisibility(View.VISIBLE);
                            marqueeTv.setText(bean.getData().get(0).getDescs());
                            // A TextView marquee scrolls only when it is single-line and selected,
                            // so these calls set that state after the text is set.
                            marqueeTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);//跑马灯效果
                            marqueeTv.setSingleLine(true);
                            marqueeTv.setSelected(true);
                            marqueeTv.setFocusable(true);
                            marqueeTv.setFocusableInTouchMode(true);
                        }else {
                            ll_affiche.setVisibility(View.GONE);
                        }
                    }else {
                        ll_affiche.setVisibility(View.GONE);
                    }
                } else {
                    ll_affiche.setVisibility(View.GONE);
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
     * 获取推荐信息
     */
    @Override
    protected void getRecommend() {
        // Coordinates are read from storage on each call, so they reflect the latest fix or city
        // fallback; they may be empty strings.
        final String lat = sharePreferenceUtils.getString("userSelectedLat", "");
        final String lng = sharePreferenceUtils.getString("userSelectedLng", "");

        // The callback works on the page value current when the reply arrives; a second request
        // started before it returns sees the same field.
        ApiChilemoActions.getRecommendShopList(provent, city, county, lng, lat, "" + page, "" + size,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DebugUtils.print("店铺列表" + responseInfo.result.toString());
                        Gson gson = new Gson();
                        HomeShopHuodongBean bean = gson.fromJson(responseInfo.result, HomeShopHuodongBean.class);

                        if (1 == bean.getStatus()) {
                            // Platform activities are merged only when this reply has shops and
                            // pintaiHDList is non-empty; otherwise shop game lists are left as the
                            // server sent them.
                            if (bean.getData() != null && bean.getData().size() > 0
                                    && pintaiHDList != null && pintaiHDList.size() > 0) {
                                // Each platform activity is copied field by field into the shop
                                // game-list type, building one shared list used for every shop in
                                // this reply.
                                List<HomeShopHuodongBean.DataBean.GameListBean> gameListBeanList = new ArrayList<>();
                                for (int i = 0; i < pintaiHDList.size(); i++) {
                                    HomeShopHuodongBean.DataBean.GameListBean bean1 = new HomeShopHuodongBean.DataBean.GameListBean();

                                    bean1.setBossType(pintaiHDList.get(i).getBossType());
                                    bean1.setCanEnjoyTimes(pintaiHDList.get(i).getCanEnjoyTimes());
                                    bean1.setDescs(pintaiHDList.get(i).getDescs());
                                    bean1.setEndTime(pintaiHDList.get(i).getEndTime());
                                    bean1.setGameType(pintaiHDList.get(i).getGameType());
                                    bean1.setId(pintaiHDList.get(i).getId());
                                    bean1.setName(pintaiHDList.get(i).getName());
                                    bean1.setNote(pintaiHDList.get(i).getNote());
                                    bean1.setShopId(pintaiHDList.get(i).getShopId());
                                    bean1.setShopUsername(pintaiHDList.get(i).getShopUsername());
                                    bean1.setStartTime(pintaiHDList.get(i).getStartTime());
                                    bean1.setRuleList(pintaiHDList.get(i).getRuleList());
                                    gameListBeanList.add(bean1);
                                }

                                // Shops with their own games get the platform entries appended
                                // after them; shops with none get the shared list object itself,
                                // so those shops all point at the same list.
                                for (int j = 0; j < bean.getData().size(); j++) {//加入平台活动
                                    if (bean.getData().get(j).getGameList() != null && bean.getData().get(j).getGameList().size() > 0) {
                                        List<HomeShopHuodongBean.DataBean.GameListBean> gameListBeans = bean.getData().get(j).getGameList();
                                        gameListBeans.addAll(gameListBeanList);
                                        bean.getData().get(j).setGameList(gameListBeans);
                                    } else {
                                        bean.getData().get(j).setGameList(gameListBeanList);
                                    }
                                }
                            }

                            // On the first page, whether from a fresh load or onRefresh, old shops
                            // are dropped before the new ones are added.
                            if (page < 2) {
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    dataBeanList.clear();
                                }
                            }

                            // An empty reply page leaves the list as it was and shows the footer.
                            // The footer is removed before it is added so repeated empty pages do
                            // not stack footers.
                            if (bean.getData().size() <= 0) {
                                ToastUtil.showToast(getActivity(), "没有更多了！");
                                smart_scrollView.setLoading(false);
                                lv_recommend_shop.removeFooterView(mFooterView);
                                lv_recommend_shop.addFooterView(mFooterView);
                            } else {
                                lv_recommend_shop.removeFooterView(mFooterView);
                                // A non-empty page removes the footer and appends the shops; with
                                // page 1 this is the whole list, since it was just cleared.
                                dataBeanList.addAll(bean.getData());
                            }
                            // List and empty-data view are toggled on the total list, so an empty
                            // later page keeps earlier shops visible.
                            if (dataBeanList.size() > 0) {
                                lv_recommend_shop.setVisibility(View.VISIBLE);
                                ll_not_data.setVisibility(View.GONE);
                            } else {
                                ll_not_data.setVisibility(View.VISIBLE);
                                lv_recommend_shop.setVisibility(View.GONE);
                            }
                            // juli() runs after the adapter refresh, fills distances and refreshes
                            // again, so distances appear once both have run.
                            adapter.notifyDataSetChanged();
                            juli();

                        } else {
                            ToastUtil.showToast(getActivity(), bean.getError());
                        }
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }

                        if (page < 2) {
                            // The first page of shops is read again here even when the status was
                            // not 1; a reply without data counts as a short page.
                            if (bean.getData() == null || bean.getData().size() < 19) {
                                // Up to 18 shops on the first page, or no data, selects the last
                                // flag false; 19 or more selects true. Later pages pass false for
                                // both.
                                SysUtils.setListViewHeight(getActivity(), smart_scrollView, lv_recommend_shop, true, false);
                            } else {
                                SysUtils.setListViewHeight(getActivity(), smart_scrollView, lv_recommend_shop, true, true);
                            }
                        } else {
                            SysUtils.setListViewHeight(getActivity(), smart_scrollView, lv_recommend_shop, false, false);
                        }
                        smart_scrollView.setLoading(false);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The loading flag is cleared on failure so that scrolling to the bottom
                        // can request again. A failed later page is rolled back so that it is
                        // asked for again.
                        if (page > 1) {
                            page--;
                        }
                        smart_scrollView.setLoading(false);
                        ToastUtil.showToast(getActivity(), "获取列表失败");
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void setAdapter() {
        // The adapter gets dataBeanList itself, which is why later code only mutates that list.
        adapter = new HomeShopHuoDongAdapter(getActivity(), getActivity(), dataBeanList);
        lv_recommend_shop.setAdapter(adapter);

        lv_recommend_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The end-of-list footer comes after the last shop and opens nothing.
                if (i >= dataBeanList.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                // Extras are copied from the tapped shop; numeric fields such as lng, lat,
                // startFree and yunfei are sent as strings built with "" + value.
                intent.putExtra("shopId", dataBeanList.get(i).getId());
                intent.putExtra("isDaodian", dataBeanList.get(i).getIsDaoDian());
                intent.putExtra("isPeiSong", dataBeanList.get(i).getIsPeiSong());
                intent.putExtra("shopName", dataBeanList.get(i).getShopName());
                intent.putExtra("affiche", dataBeanList.get(i).getAffiche());
                intent.putExtra("descs", dataBeanList.get(i).getDescs());
                intent.putExtra("imageUrl", dataBeanList.get(i).getImageUrl());
                intent.putExtra("isLike", "" + dataBeanList.get(i).getIsLike());
                intent.putExtra("type", 6);
                intent.putExtra("shoplng", "" + dataBeanList.get(i).getLng());
                intent.putExtra("shoplat", "" + dataBeanList.get(i).getLat());
                intent.putExtra("startFree", "" + dataBeanList.get(i).getStartFree());
                intent.putExtra("yunfei", "" + dataBeanList.get(i).getYunfei());
                intent.putExtra("appointmentTime", dataBeanList.get(i).getAppointmentTime());
                intent.putExtra("isWork", dataBeanList.get(i).getIsWork());

                startActivity(intent);
            }
        });
    }

    /**
     * 获取平台活动红包
     */
    @Override
    protected void setMovable() {
        // Asks for the share red-packet info; the popup opens only while the current time is
        // inside the packet's window.
        ApiChilemoActions.getRedpacket(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("获取分享红包信息" + responseInfo.result.toString());
                RedpacketBean bean = new Gson().fromJson(responseInfo.result, RedpacketBean.class);
                if (1 == bean.getStatus()) {
                    redPacketBean = bean.getInfo();
                    if (redPacketBean != null) {
                        // DateTimeUtils.timeStamp() is parsed as a long and compared directly with
                        // the packet's start and end times, so they must share its unit.
                        long currentTime = Long.parseLong(DateTimeUtils.timeStamp());

                        // The window includes its start and excludes its end: with start 100 and
                        // end 200, a time of 100 shows the popup and 200 does not.
                        if (redPacketBean.getStartTime() != null && redPacketBean.getStartTime() <= currentTime
                                && redPacketBean.getEndTime() != null && redPacketBean.getEndTime() > currentTime) {
                            // Without a login token the popup shows on every qualifying reply; the
                            // flag check below is skipped.
                            if (TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
                                showRedPacketPopupWindow(view, 1);
                            } else {
                                // A logged-in user sees the popup only until ISHAVE_HONG_BAO holds
                                // their username, which setHongBao, the first popup's image tap
                                // and the list popup store.
                                String ISHAVE_HONG_BAO = sharePreferenceUtils.getString("ISHAVE_HONG_BAO", "");
                                String username = sharePreferenceUtils.getString("username", "");
                                if (!username.equals(ISHAVE_HONG_BAO)) {
                                    showRedPacketPopupWindow(view, 1);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "服务器获取失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(getActivity(), "服务器连接错误");
            }
        });

        // The list is emptied before the request is sent, and again when a reply arrives.
        gameRuleBeanList.clear();
        ApiChilemoActions.getPlatForm(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("平台活动" + responseInfo.result.toString());
                PlatformListBean bean = new Gson().fromJson(responseInfo.result, PlatformListBean.class);

                // These texts are local to one reply, so several running activities of the same
                // type add their rules into one text.
                String jian = "", zeng = "", firstJian = "";
                if (1 == bean.getStatus()) {
                    // The platform list is replaced only on a success status; a failed or error
                    // reply keeps the previous activities for getRecommend.
                    pintaiHDList.clear();
                    pintaiHDList.addAll(bean.getData());
                    // Emptied again here, so an earlier overlapping reply's rules are not saved twice.
                    gameRuleBeanList.clear();

                    // First pass builds display text for running activities, chosen by game type
                    // 1, 3 or 4; other types add no text.
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i) != null) {
                            Long nowTime = Long.parseLong(DateTimeUtils.timeStamp());
                            if (bean.getData().get(i).getStartTime() <= nowTime && bean.getData().get(i).getEndTime() >= nowTime) {

                                // Each rule adds its name or else "满{rang}减{award} "; rules 30/5
                                // and 50/10 without names give "满30减5 满50减10 ".
                                if (1 == bean.getData().get(i).getGameType()) {//满减
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (bean.getData().get(i).getRuleList().get(x) != null) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                jian += bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else {
                                                jian += "满" + bean.getData().get(i).getRuleList().get(x).getRang() + "减" + bean.getData().get(i).getRuleList().get(x).getAward() + " ";
                                            }
                                        }
                                    }
                                    // A running activity of this type with no usable rules hides
                                    // iv_jian and clears the text; iv_jian is hidden only here.
                                    if (!TextUtils.isEmpty(jian)) {
                                        platformJian = jian;
                                    } else {
                                        iv_jian.setVisibility(View.GONE);
                                        platformJian = "";
                                    }
                                } else if (3 == bean.getData().get(i).getGameType()) {//首单立减
                                    // Same building as type 1, with a "首单满" prefix; an empty
                                    // result clears platFirstJian.
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (bean.getData().get(i).getRuleList().get(x) != null) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                firstJian += bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else {
                                                firstJian += "首单满" + bean.getData().get(i).getRuleList().get(x).getRang() + "减" + bean.getData().get(i).getRuleList().get(x).getAward() + " ";
                                            }
                                        }
                                    }
                                    // Each running first-order activity overwrites platFirstJian
                                    // with the text built so far for all of them.
                                    if (!TextUtils.isEmpty(firstJian)) {
                                        platFirstJian = firstJian;
                                    } else {
                                        platFirstJian = "";
                                    }
                                } else if (4 == bean.getData().get(i).getGameType()) {//满赠
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (bean.getData().get(i).getRuleList().get(x) != null) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                zeng += bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else if (bean.getData().get(i).getRuleList().get(x).getGoodsInfo() != null) {
                                                // A rule without a name in a gift activity is described
                                                // by its goods name; without goodsInfo it has no text.
                                                // Entries here end with "," rather than a space.
                                                zeng += "满" + bean.getData().get(i).getRuleList().get(x).getRang() + "赠" + bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName() + ",";
                                            }
                                        }
                                    }
                                    // Gift text is kept only when some rule gave text; a rule
                                    // without a name or goods info adds nothing.
                                    if (!TextUtils.isEmpty(zeng)) {
                                        platformZeng = zeng;
                                    } else {
                                        platformZeng = "";
                                    }
                                }
                            }
                        }
                    }

                    // Second pass turns each non-null rule of each running activity into one row;
                    // two running activities with 3 and 2 rules give 5 rows.
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (bean.getData().get(i) != null) {
                            // Here the window is checked against System.currentTimeMillis() in
                            // milliseconds, not against DateTimeUtils.timeStamp() as in the first
                            // pass.
                            Long nowTime = System.currentTimeMillis();
                            if (bean.getData().get(i).getStartTime() <= nowTime && bean.getData().get(i).getEndTime() >= nowTime) {
                                for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                    if (bean.getData().get(i).getRuleList().get(x) != null) {
                                        // Activity-level fields are copied into every row, so one
                                        // activity's name, times and shop appear once per rule.
                                        GameRuleBean gameRuleBean = new GameRuleBean();

                                        gameRuleBean.sethId(bean.getData().get(i).getId());
                                        gameRuleBean.setBossType(bean.getData().get(i).getBossType());
                                        gameRuleBean.setGameType(bean.getData().get(i).getGameType());
                                        gameRuleBean.setStartTime(bean.getData().get(i).getStartTime());
                                        gameRuleBean.setEndTime(bean.getData().get(i).getEndTime());
                                        gameRuleBean.setCanEnjoyTimes(bean.getData().get(i).getCanEnjoyTimes());
                                        gameRuleBean.setHname(bean.getData().get(i).getName());
                                        gameRuleBean.setHdescs(bean.getData().get(i).getDescs());
                                        gameRuleBean.setHnote(bean.getData().get(i).getNote());
                                        gameRuleBean.setShopId(bean.getData().get(i).getShopId());

                                        // Rule fields are set from the same rule that passed the
                                        // null check in the loop.
                                        if (bean.getData().get(i).getRuleList() != null && bean.getData().get(i).getRuleList().get(x) != null) {
                                            gameRuleBean.setgId(bean.getData().get(i).getRuleList().get(x).getId());
                                            gameRuleBean.setGname(bean.getData().get(i).getRuleList().get(x).getName());
                                            gameRuleBean.setRang(bean.getData().get(i).getRuleList().get(x).getRang());
                                            gameRuleBean.setAward(bean.getData().get(i).getRuleList().get(x).getAward());
                                            gameRuleBean.setGoodsId(bean.getData().get(i).getRuleList().get(x).getGoodsId());
                                            // Goods fields are filled only when the rule has goods
                                            // info with a name; otherwise those fields keep their
                                            // defaults.
                                            if (bean.getData().get(i).getRuleList().get(x).getGoodsInfo() != null && bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName() != null) {
                                                gameRuleBean.setsId(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getId());
                                                gameRuleBean.setSname(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName());
                                                gameRuleBean.setSdescs(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getDescs());
                                                gameRuleBean.setPrice(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getPrice());
                                                gameRuleBean.setOriginalPrice(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getOriginalPrice());
                                                gameRuleBean.setImageUrl(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getImageUrl());
                                            }
                                        }
                                        gameRuleBeanList.add(gameRuleBean);
                                    }
                                }
                            }
                        }
                    }
                    // The stored rules are cleared either way, so after a success reply the
                    // database holds exactly this reply's running rules, or none; a failed request
                    // leaves it unchanged.
                    if (gameRuleBeanList.size() > 0) {
                        SysDBUtils.getInstance().cleartPlatFormBeanList();
                        SysDBUtils.getInstance().savePlatFormBeanList(gameRuleBeanList);
                    } else {
                        SysDBUtils.getInstance().cleartPlatFormBeanList();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(getActivity(), "网络连接错误，请稍后再试！");
            }
        });
    }

    @Override
    protected void setHongBao() {
        // Marks the share offer as seen for the current username, which stops the automatic popup
        // for that user in setMovable.
        sharePreferenceUtils.putString("ISHAVE_HONG_BAO", sharePreferenceUtils.getString("username", ""));
        // The relative share URL carries the token and username as query parameters, and the same
        // fixed type and fileType values the popup uses.
        String url = "o2oShare/index.html?token=" + sharePreferenceUtils.getString("access_token", "") + "&username=" + sharePreferenceUtils.getString("username", "") + "&type=2&fileType=chileme";
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "推荐有奖");
        intent.putExtra("isNet", 0);
        intent.putExtra("isShowBack", 1);
        intent.putExtra("needLocation", 0);
        startActivity(intent);
    }

    /**
     * type picks the layout and the matching init method: 1 share offer, 2 red-packet list, 3 the
     * third layout. Each call builds a new popup over a newly inflated view.
     */
    private void showRedPacketPopupWindow(View view, int type) {
        if (1 == type) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_red_envelopes, null);
        } else if (2 == type) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_red_envelopes_list, null);
        } else if (3 == type) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_red_envelopes_old, null);
        }

        // Full-screen in both directions and focusable, so it takes input until dismissed.
        redPacketPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A tap anywhere on the root view dismisses the popup; taps on child views with their own
        // listeners are handled by those instead.
        redPacketPopupWindow.setTouchable(true);
        redPacketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击其他地方消失
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
            }
        });

        // Returning false lets every touch go on to normal handling, so the popup's own views
        // still get their clicks.
        redPacketPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // This background replaces the one set above, so the popup shows the black_50 colour over
        // the screen.
        redPacketPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_50));

        if (1 == type) {
            initRedPacketPopView();
        } else if (2 == type) {
            initRedPacketPopView2();
        } else if (3 == type) {
            initRedPacketPopView3();
        }

        // Shown below tv_view with no offset, after the init method has filled the layout.
        redPacketPopupWindow.showAsDropDown(tv_view, 0, 0);

    }

    private void initRedPacketPopView() {
        // Widgets are looked up in the just-inflated contentView and kept in fields, replacing
        // those of any earlier popup.
        tv_money = (TextView) contentView.findViewById(R.id.tv_money);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        ll_image = (LinearLayout) contentView.findViewById(R.id.ll_image);

        // The share price is shown with "" + value, so a null value would show as "null".
        tv_money.setText("" + redPacketBean.getSharePrice());

        // Tapping the image closes the popup, marks the offer seen, then opens the share page when
        // logged in or the login page with a HongBao extra when not.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
                // redPacketBean is read when the tap happens, so it reflects the latest reply
                // rather than the one that opened the popup.
                if (redPacketBean != null) {
                    sharePreferenceUtils.putString("ISHAVE_HONG_BAO", sharePreferenceUtils.getString("username", ""));

                    String token = sharePreferenceUtils.getString("access_token", "");
                    // The token is read again at tap time, so a login made while the popup was
                    // open is used.
                    if (!TextUtils.isEmpty(token)) {
                        String url = "o2oShare/index.html?token=" + sharePreferenceUtils.getString("access_token", "") + "&username=" + sharePreferenceUtils.getString("username", "") + "&type=2&fileType=chileme";
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "推荐有奖");
                        intent.putExtra("isNet", 0);
                        intent.putExtra("isShowBack", 1);
                        intent.putExtra("needLocation", 0);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("HongBao", "Hongbao");
                        startActivity(intent);
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
            }
        });
    }

    /**
     * 我的优惠
     */
    private void initRedPacketPopView2() {
        // The offer is marked seen as soon as this popup is built, before the user taps anything.
        sharePreferenceUtils.putString("ISHAVE_HONG_BAO", sharePreferenceUtils.getString("username", ""));


        tv_money_1 = (TextView) contentView.findViewById(R.id.tv_money_1);
        tv_money_2 = (TextView) contentView.findViewById(R.id.tv_money_2);
        tv_rang_1 = (TextView) contentView.findViewById(R.id.tv_rang_1);
        tv_rang_2 = (TextView) contentView.findViewById(R.id.tv_rang_2);
        tv_name_1 = (TextView) contentView.findViewById(R.id.tv_name_1);
        tv_name_2 = (TextView) contentView.findViewById(R.id.tv_name_2);
        tv_time_1 = (TextView) contentView.findViewById(R.id.tv_time_1);
        tv_time_2 = (TextView) contentView.findViewById(R.id.tv_time_2);

        ll_red_envelopes_1 = (LinearLayout) contentView.findViewById(R.id.ll_red_envelopes_1);
        ll_red_envelopes_2 = (LinearLayout) contentView.findViewById(R.id.ll_red_envelopes_2);
        ll_image = (LinearLayout) contentView.findViewById(R.id.ll_image);

        // With two or more entries only the first two are shown; an entry whose rule list is empty
        // hides its own block.
        if (hongBaoBean != null && hongBaoBean.size() > 0) {
            if (hongBaoBean.size() > 1) {
                ll_red_envelopes_1.setVisibility(View.VISIBLE);
                ll_red_envelopes_2.setVisibility(View.VISIBLE);

                // Expiry text is the end time formatted by DateTimeUtils.timeStamp3Date followed
                // by 到期.
                tv_time_1.setText(DateTimeUtils.timeStamp3Date(hongBaoBean.get(0).getEndTime()) + "到期");
                tv_time_2.setText(DateTimeUtils.timeStamp3Date(hongBaoBean.get(1).getEndTime()) + "到期");

                // Only the first rule of an entry fills its amount, name and threshold; a rule
                // with rang 50 shows "满50可使用".
                if (hongBaoBean.get(0).getRuleList() != null && hongBaoBean.get(0).getRuleList().size() > 0) {
                    tv_money_1.setText("￥" + hongBaoBean.get(0).getRuleList().get(0).getAward());
                    tv_name_1.setText(hongBaoBean.get(0).getRuleList().get(0).getName());
                    tv_rang_1.setText("满" + hongBaoBean.get(0).getRuleList().get(0).getRang() + "可使用");
                } else {
                    ll_red_envelopes_1.setVisibility(View.GONE);
                }

                if (hongBaoBean.get(1).getRuleList() != null && hongBaoBean.get(1).getRuleList().size() > 0) {
                    tv_money_2.setText("￥" + hongBaoBean.get(1).getRuleList().get(0).getAward());
                    tv_name_2.setText(hongBaoBean.get(1).getRuleList().get(0).getName());
                    tv_rang_2.setText("满" + hongBaoBean.get(1).getRuleList().get(0).getRang() + "可使用");
                } else {
                    ll_red_envelopes_2.setVisibility(View.GONE);
                }

            } else if (hongBaoBean.size() == 1) {
                ll_red_envelopes_1.setVisibility(View.VISIBLE);
                ll_red_envelopes_2.setVisibility(View.GONE);

                tv_time_1.setText(DateTimeUtils.timeStamp3Date(hongBaoBean.get(0).getEndTime()) + "到期");

                if (hongBaoBean.get(0).getRuleList() != null && hongBaoBean.get(0).getRuleList().size() > 0) {
                    tv_money_1.setText("￥" + hongBaoBean.get(0).getRuleList().get(0).getAward());
                    tv_name_1.setText(hongBaoBean.get(0).getRuleList().get(0).getName());
                    tv_rang_1.setText("满" + hongBaoBean.get(0).getRuleList().get(0).getRang() + "可使用");
                } else {
                    ll_red_envelopes_1.setVisibility(View.GONE);
                }
            } else {
                ll_red_envelopes_1.setVisibility(View.GONE);
                ll_red_envelopes_2.setVisibility(View.GONE);
            }
        }

        // Tapping the image sends users without a token to login and others to their red-packet
        // records.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
                String token = sharePreferenceUtils.getString("access_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), RedPacketRecordActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initRedPacketPopView3() {

    }

    /**
     * 获取店铺距离
     */
    @Override
    protected void juli() {
        // With stored coordinates, distances are computed at once; when either is empty a one-shot
        // fix supplies the user position instead.
        String lat = sharePreferenceUtils.getString("userSelectedLat", "");
        String lng = sharePreferenceUtils.getString("userSelectedLng", "");


        // Both values must be present because each is parsed with Double.parseDouble; they were
        // stored as "" + double or split from extra1.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                double la = dataBeanList.get(i).getLat();
                double ln = dataBeanList.get(i).getLng();
                // Each shop's stored lat/lng is the start point and the user's position the end
                // point of DistributionUtils.getDistance.
                NaviLatLng startLatLng = new NaviLatLng(la, ln);
                NaviLatLng endLatLng = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                // The distance is passed through DoubleUtil.changeDouble1 before being stored on
                // the shop for the adapter to show.
                double length = DoubleUtil.changeDouble1(DistributionUtils.getDistance(startLatLng, endLatLng));
                dataBeanList.get(i).setLength(length);
            }
            adapter.notifyDataSetChanged();
        } else {
            // The fallback creates a new client in mLocationClient, replacing the one setLocation
            // made.
            mLocationClient = new AMapLocationClient(getActivity());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A failed fix carries no coordinates, so the distances are left as they are.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        return;
                    }
                    // The fix's coordinates are used only for these distances; unlike setLocation,
                    // they are not stored.
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        double la = dataBeanList.get(i).getLat();
                        double ln = dataBeanList.get(i).getLng();
                        NaviLatLng startLatLng = new NaviLatLng(la, ln);
                        NaviLatLng endLatLng = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        double length = DoubleUtil.changeDouble1(DistributionUtils.getDistance(startLatLng, endLatLng));
                        dataBeanList.get(i).setLength(length);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            mLocationClient.startLocation();
        }
    }

    /**
     * 将各行业分类
     */
    @Override
    protected void setIndustry() {
        // The paged category grid uses 5 columns and a page size of 8.
        mGridViewPager.setNumColumns(5);
        mGridViewPager.setPageSize(8);
        // Both category views dispatch taps the same way by position into normalShopType, so a
        // change to one handler needs the same change in the other.
        mGridViewPager.setGridItemClickListener(new GridItemClickListener() {
            @Override
            public void click(int pos, final int position, String label) {

                // Only items with isLink 1 react. linkType 1 opens the link as a full web URL, 2 a
                // shop page, 3 a named web service or a category shop list, 4 a shop home page;
                // other values do nothing.
                if (normalShopType.get(position) != null && 1 == normalShopType.get(position).getIsLink()) {
                    if (1 == normalShopType.get(position).getLinkType()) {
                        // isNet is 1 for this item-supplied link, while the fixed relative paths
                        // elsewhere pass 0.
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", normalShopType.get(position).getLink());
                        intent.putExtra("title", normalShopType.get(position).getDescs());
                        intent.putExtra("isNet", 1);
                        intent.putExtra("isShowBack", 1);
                        intent.putExtra("needLocation", 0);
                        startActivity(intent);
                    }
                    if (2 == normalShopType.get(position).getLinkType()) {
                        if (normalShopType.get(position).getShopInfo() == null) {
                            return;
                        }
                        // The item's link text is sent as the shop id; the other shop extras come
                        // from its shopInfo.
                        Intent intent = new Intent(getActivity(), ShopActivity.class);
                        intent.putExtra("shopId", normalShopType.get(position).getLink());
                        intent.putExtra("isDaodian", normalShopType.get(position).getShopInfo().getIsDaoDian());
                        intent.putExtra("isPeiSong", normalShopType.get(position).getShopInfo().getIsPeiSong());
                        intent.putExtra("shopName", normalShopType.get(position).getShopInfo().getShopName());
                        intent.putExtra("affiche", normalShopType.get(position).getShopInfo().getAffiche());
                        intent.putExtra("descs", normalShopType.get(position).getShopInfo().getDescs());
                        intent.putExtra("imageUrl", normalShopType.get(position).getShopInfo().getImageUrl());
                        intent.putExtra("isLike", normalShopType.get(position).getShopInfo().getIsLike());
                        intent.putExtra("type", 6);
                        intent.putExtra("isWork", normalShopType.get(position).getShopInfo().getIsWork());
                        startActivity(intent);
                    }
                    if (3 == normalShopType.get(position).getLinkType()) {
                        // The code selects the errand or buying web page, each given the current
                        // token, which may be empty.
                        if ("paotui".equals(normalShopType.get(position).getCode())) {//跑腿
                            Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                            String token = sharePreferenceUtils.getString("access_token", "");
                            intent4.putExtra("url", "paotui/index.html?page=paotuinew" + "&token=" + token + "&appTag=chileme");
                            intent4.putExtra("title", "跑腿");
                            intent4.putExtra("isNet", 0);
                            intent4.putExtra("isShowBack", 1);
                            intent4.putExtra("needLocation", 0);
                            startActivity(intent4);
                        } else if ("daigou".equals(normalShopType.get(position).getCode())) {//代购
                            Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                            String token = sharePreferenceUtils.getString("access_token", "");
                            intent4.putExtra("url", "paotui/index.html?page=daigou" + "&token=" + token + "&appTag=chileme");
                            intent4.putExtra("title", "代购");
                            intent4.putExtra("isNet", 0);
                            intent4.putExtra("isShowBack", 1);
                            intent4.putExtra("needLocation", 0);
                            startActivity(intent4);
                        } else {
                            // Any other code opens the category's shop list with the stored
                            // coordinates, provent, city and the whole category list.
                            String lat = sharePreferenceUtils.getString("userSelectedLat", "");
                            String lng = sharePreferenceUtils.getString("userSelectedLng", "");
                            Intent intent = new Intent(getActivity(), ShopListActivity.class);
                            intent.putExtra("id", normalShopType.get(position).getId());
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            intent.putExtra("provent", provent);
                            intent.putExtra("name", normalShopType.get(position).getName());
                            intent.putExtra("city", city);
                            // The list is sent through the intent as Serializable, so its runtime
                            // class must implement Serializable.
                            intent.putExtra("list", (Serializable) normalShopType);
                            startActivity(intent);
                        }
                    }
                    if (4 == normalShopType.get(position).getLinkType()) {
                        // Like type 2, a shop home link without shopInfo is ignored.
                        if (normalShopType.get(position).getShopInfo() == null) {
                            return;
                        }
                        // The shop home page gets fewer extras than the shop page: no image, like,
                        // type or work state.
                        Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
                        intent.putExtra("shopId", normalShopType.get(position).getLink());
                        intent.putExtra("isDaodian", normalShopType.get(position).getShopInfo().getIsDaoDian());
                        intent.putExtra("isPeiSong", normalShopType.get(position).getShopInfo().getIsPeiSong());
                        intent.putExtra("shopName", normalShopType.get(position).getShopInfo().getShopName());
                        intent.putExtra("affiche", normalShopType.get(position).getShopInfo().getAffiche());
                        intent.putExtra("descs", normalShopType.get(position).getShopInfo().getDescs());

                        startActivity(intent);
                    }
                }
            }
        });
        // The plain grid shows the same normalShopType list as the paged grid.
        normalShopTypeAdapter = new HomeGridViewV1Adapter(getActivity(), normalShopType);
        gv_normal_shop_type.setAdapter(normalShopTypeAdapter);
        // Same dispatch as the paged grid above, with the adapter position as the index into
        // normalShopType.
        gv_normal_shop_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (normalShopType.get(position) != null && 1 == normalShopType.get(position).getIsLink()) {
                    if (1 == normalShopType.get(position).getLinkType()) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", normalShopType.get(position).getLink());
                        intent.putExtra("title", normalShopType.get(position).getDescs());
                        intent.putExtra("isNet", 1);
                        intent.putExtra("isShowBack", 1);
                        intent.putExtra("needLocation", 0);
                        startActivity(intent);
                    }
                    if (2 == normalShopType.get(position).getLinkType()) {
                        if (normalShopType.get(position).getShopInfo() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), ShopActivity.class);
                        intent.putExtra("shopId", normalShopType.get(position).getLink());
                        intent.putExtra("isDaodian", normalShopType.get(position).getShopInfo().getIsDaoDian());
                        intent.putExtra("isPeiSong", normalShopType.get(position).getShopInfo().getIsPeiSong());
                        intent.putExtra("shopName", normalShopType.get(position).getShopInfo().getShopName());
                        intent.putExtra("affiche", normalShopType.get(position).getShopInfo().getAffiche());
                        intent.putExtra("descs", normalShopType.get(position).getShopInfo().getDescs());
                        intent.putExtra("imageUrl", normalShopType.get(position).getShopInfo().getImageUrl());
                        intent.putExtra("isLike", normalShopType.get(position).getShopInfo().getIsLike());
                        intent.putExtra("type", 6);
                        intent.putExtra("isWork", normalShopType.get(position).getShopInfo().getIsWork());
                        startActivity(intent);
                    }
                    if (3 == normalShopType.get(position).getLinkType()) {
                        if ("paotui".equals(normalShopType.get(position).getCode())) {//跑腿
                            Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                            String token = sharePreferenceUtils.getString("access_token", "");
                            intent4.putExtra("url", "paotui/index.html?page=paotuinew" + "&token=" + token + "&appTag=chileme");
                            intent4.putExtra("title", "跑腿");
                            intent4.putExtra("isNet", 0);
                            intent4.putExtra("isShowBack", 1);
                            intent4.putExtra("needLocation", 0);
                            startActivity(intent4);
                        } else if ("daigou".equals(normalShopType.get(position).getCode())) {//代购
                            Intent intent4 = new Intent(getActivity(), WebViewActivity.class);
                            String token = sharePreferenceUtils.getString("access_token", "");
                            intent4.putExtra("url", "paotui/index.html?page=daigou" + "&token=" + token + "&appTag=chileme");
                            intent4.putExtra("title", "代购");
                            intent4.putExtra("isNet", 0);
                            intent4.putExtra("isShowBack", 1);
                            intent4.putExtra("needLocation", 0);
                            startActivity(intent4);
                        } else {
                            String lat = sharePreferenceUtils.getString("userSelectedLat", "");
                            String lng = sharePreferenceUtils.getString("userSelectedLng", "");
                            Intent intent = new Intent(getActivity(), ShopListActivity.class);
                            intent.putExtra("id", normalShopType.get(position).getId());
                            intent.putExtra("lat", lat);
                            intent.putExtra("lng", lng);
                            intent.putExtra("provent", provent);
                            intent.putExtra("name", normalShopType.get(position).getName());
                            intent.putExtra("city", city);
                            intent.putExtra("list", (Serializable) normalShopType);
                            startActivity(intent);
                        }
                    }
                    if (4 == normalShopType.get(position).getLinkType()) {
                        if (normalShopType.get(position).getShopInfo() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), ShopHomeActivity.class);
                        intent.putExtra("shopId", normalShopType.get(position).getLink());
                        intent.putExtra("isDaodian", normalShopType.get(position).getShopInfo().getIsDaoDian());
                        intent.putExtra("isPeiSong", normalShopType.get(position).getShopInfo().getIsPeiSong());
                        intent.putExtra("shopName", normalShopType.get(position).getShopInfo().getShopName());
                        intent.putExtra("affiche", normalShopType.get(position).getShopInfo().getAffiche());
                        intent.putExtra("descs", normalShopType.get(position).getShopInfo().getDescs());

                        startActivity(intent);
                    }
                }
            }
        });
    }



    @Override
    protected void setOnclick() {
        iv_shop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        smart_scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // The loading flag stops a second request while one is pending; getRecommend's
                // callbacks or loadMore's short-list branch clear it.
                if (!smart_scrollView.getLoding()) {
                    smart_scrollView.setLoading(true);
                    loadMore();
                }
            }

            @Override
            public void onScrolledToTop() {

            }
        });
    }


    //上拉加载更多，仅当已有一整页数据时请求下一页
    private void loadMore() {
        // 20 or more shops means a full page may have more behind it: page goes from 1 to 2 and
        // getRecommend appends. With 15 shops the flag is cleared and a no-more toast shows.
        if (dataBeanList.size() > 19) {
            page++;
            getRecommend();
        } else {
            smart_scrollView.setLoading(false);
            ToastUtil.showToast(getActivity(), "没有更多！");
        }
    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 makes getRecommend clear the list before adding the reply.
        page = 1;
        getHomeShopTypes();
        getAdvert();
        getNote();
        // Shops are requested before setMovable reloads the platform activities, so this list
        // merges the activities from the previous platform reply.
        getRecommend();
        setMovable();
        getNote();
    }
}

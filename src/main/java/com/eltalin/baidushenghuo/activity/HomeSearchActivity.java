/*
 * Searches shops and lists them, first merging platform-wide activities into each shop's activity
 * list. getGameList loads the platform activities into pintaiHDList and only after that succeeds
 * calls getShopList, so the merge sees the fresh list. getShopList sends the search text and
 * filters inherited from the base class, rebuilds the adapter from the result and wires each row
 * to open ShopActivity. Errors from either request are shown as toasts.
 */
package com.eltalin.baidushenghuo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.activity.home.HomeSearchBaseActivity;
import com.eltalin.baidushenghuo.adapter.HomeShopListAdapter;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;
import com.eltalin.baidushenghuo.bean.PlatformShopListBean;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends HomeSearchBaseActivity {
    /**
     * Platform activities from the last successful getGameList; it is cleared before each refill
     * so entries do not pile up across searches.
     */
    protected List<PlatformShopListBean.DataBean> pintaiHDList = new ArrayList<>();

    @Override
    protected void getShopList() {
        // Always empty here, so the request carries no order type besides order.
        String orderType = "";
        // Re-read on every search so a city saved elsewhere is used; empty if none is saved.
        city = sharePreferenceUtils.getString("userSelectedCity", "");
        ApiHomeActions.getShopList(provence, city, county, region, lng, lat, typeId, page, size, order, et_search_content.getText().toString().trim(), searchType, orderType, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("搜索店铺列表 " + responseInfo.result.toString());
                Gson gson = new Gson();
                HomeRecommendShopBean bean = gson.fromJson(responseInfo.result, HomeRecommendShopBean.class);
                // Status 1 is success; any other status shows the server's error text.
                if (1 == bean.getStatus()) {
                    // The merge runs only when both the shops and the platform activities are
                    // non-empty.
                    if (bean.getData() != null && bean.getData().size() > 0 && pintaiHDList != null && pintaiHDList.size() > 0) {
                        // Copies each platform activity field by field into the GameListBean type
                        // the shop list uses.
                        List<HomeRecommendShopBean.DataBean.GameListBean> gameListBeanList = new ArrayList<>();
                        for (int i = 0; i < pintaiHDList.size(); i++) {
                            HomeRecommendShopBean.DataBean.GameListBean bean1 = new HomeRecommendShopBean.DataBean.GameListBean();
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
                        for (int j = 0; j < bean.getData().size(); j++) {
                            if (bean.getData().get(j).getGameList() == null || bean.getData().get(j).getGameList().size() <= 0) {
                                // Every shop without activities gets this same list instance, so a
                                // change made through one shop's list shows in all of them.
                                bean.getData().get(j).setGameList(gameListBeanList);

                            } else {
                                // This reuses the shop's own list and appends to it in place.
                                List<HomeRecommendShopBean.DataBean.GameListBean> gameListBeans = bean.getData().get(j).getGameList();
                                // Example: two platform activities and a shop with three games
                                // leave that shop with five, its own three first.
                                gameListBeans.addAll(gameListBeanList);
                                bean.getData().get(j).setGameList(gameListBeans);
                            }
                        }
                    }

                    if (bean.getData() != null && bean.getData().size() > 0) {
                        // dataBeen is replaced, not appended to, so the list shows only the shops
                        // from this response.
                        dataBeen = bean.getData();
                        // A new adapter is built for each search instead of updating the old one.
                        homeShopListAdapter = new HomeShopListAdapter(HomeSearchActivity.this, HomeSearchActivity.this, dataBeen);
                        listview.setAdapter(homeShopListAdapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(HomeSearchActivity.this, ShopActivity.class);
                                // Extras are read from dataBeen at click time, the same list the
                                // adapter was built from, so positions line up; isLike goes as a
                                // String through concatenation and type is always 6.
                                intent.putExtra("shopId", dataBeen.get(position).getId());
                                intent.putExtra("isDaodian", dataBeen.get(position).getIsDaoDian());
                                intent.putExtra("isPeiSong", dataBeen.get(position).getIsPeiSong());
                                intent.putExtra("shopName", dataBeen.get(position).getShopName());
                                intent.putExtra("affiche", dataBeen.get(position).getAffiche());
                                intent.putExtra("descs", dataBeen.get(position).getDescs());
                                intent.putExtra("imageUrl", dataBeen.get(position).getImageUrl());
                                intent.putExtra("isLike", "" + dataBeen.get(position).getIsLike());
                                intent.putExtra("isWork", dataBeen.get(position).getIsWork());
                                intent.putExtra("type", 6);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // 清掉上次搜索的结果
                        listview.setAdapter(null);
                        ToastUtil.showToast(HomeSearchActivity.this, "未搜索到相关数据");
                    }
                } else {
                    ToastUtil.showToast(HomeSearchActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(HomeSearchActivity.this, "获取列表失败");
            }
        });
    }

    @Override
    protected void getGameList() {
        ApiChilemoActions.getPlatForm(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("平台活动" + responseInfo.result.toString());
                Gson gson = new Gson();
                PlatformShopListBean bean = gson.fromJson(responseInfo.result, PlatformShopListBean.class);
                // On success the list is replaced and the shop search follows; on an error status
                // or a failed request no search is started from here.
                if (1 == bean.getStatus()) {
                    pintaiHDList.clear();
                    pintaiHDList.addAll(bean.getData());
                    getShopList();
                } else {
                    ToastUtil.showToast(mContext, bean.getError());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(mContext, "网络连接错误，请稍后再试！");
            }
        });
    }
}

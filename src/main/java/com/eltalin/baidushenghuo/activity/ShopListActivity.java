/*
 * Shop list screen that merges platform-wide activities into each shop's activity list.
 * getGameList fetches the platform activities into pintaiHDList, then loads the first page through
 * getShopList. getShopList copies each platform activity into a GameListBean and appends the
 * copies to every returned shop, then fills dataBeen and refreshes the adapter. The two header
 * tabs set orderType to 1 or 2 and reload from page 1. getShopList merges only what pintaiHDList
 * holds when its response arrives.
 */
package com.eltalin.baidushenghuo.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.common.sys.sysCommon;
import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.home.ShopListBaseActivity;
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

public class ShopListActivity extends ShopListBaseActivity {

    private int orderType = 1;  // 1  筛选   2 分类

    /**
     * Platform activities from the latest successful getGameList. That method replaces them as a
     * whole, and every getShopList response reads them.
     */
    protected List<PlatformShopListBean.DataBean> pintaiHDList = new ArrayList<>();

    /**
     * isLoadMore false replaces dataBeen with this page, and true appends to it. The request uses
     * the base screen's location, type, page, size, order and search fields plus orderType.
     */
    @Override
    protected void getShopList(final Boolean isLoadMore) {
        // The progress dialog is hidden on both success and failure.
        sysCommon.showProgressDialog(this);
        ApiHomeActions.getShopList(provence, city, county, region, lng, lat, typeId, page + "", size, order, content, searchType, orderType + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("获取不同类型的店铺列表 " + responseInfo.result.toString());
                Gson gson = new Gson();
                HomeRecommendShopBean bean = gson.fromJson(responseInfo.result, HomeRecommendShopBean.class);
                if (1 == bean.getStatus()) {
                    // 添加平台活动
                    if (null != bean.getData()&&bean.getData().size()>0) {
                        // The platform copies are built once per response and appended after each
                        // shop's own activities, so every shop sees the same platform entries.
                        // With an empty pintaiHDList, shops keep only their own list.
                        if (null != pintaiHDList&&pintaiHDList.size()>0) {
                            List<HomeRecommendShopBean.DataBean.GameListBean> gameListBeanList = new ArrayList<>();
                            for (int i = 0; i < pintaiHDList.size(); i++) {
                                // Each copy takes every field of the platform entry, including its
                                // rule list.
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
                                if (null != bean.getData().get(j).getGameList()&&
                                        bean.getData().get(j).getGameList().size()>0){
                                    // addAll changes the shop's own game list in place.
                                    List<HomeRecommendShopBean.DataBean.GameListBean> gameListBeans = bean.getData().get(j).getGameList();
                                    gameListBeans.addAll(gameListBeanList);
                                    bean.getData().get(j).setGameList(gameListBeans);
                                }else{
                                    // Shops without activities of their own all receive the same
                                    // gameListBeanList object.
                                    bean.getData().get(j).setGameList(gameListBeanList);
                                }

                            }
                        }

                    }


                    // A fresh load clears the old rows first. On load-more, an empty page only
                    // shows a toast and the existing rows stay.
                    if (!isLoadMore) {
                        if (null != dataBeen && dataBeen.size() > 0) {
                            dataBeen.clear();
                        }
                    }
                    if (null != bean.getData() && bean.getData().size() > 0) {
                        dataBeen.addAll(bean.getData());
                    } else {
                        if (isLoadMore) {
                            ToastUtil.showToast(ShopListActivity.this, "没有更多");
                        }
                    }
                } else {
                    // A status other than 1 shows the server's error text, but the refresh steps
                    // below still run.
                    ToastUtil.showToast(ShopListActivity.this, bean.getError());
                }
                // Runs on success and on error status: the adapter is refreshed, finishRefresh is
                // called, and runnableDistinct is posted 100 ms later.
                homeShopListAdapter.notifyDataSetChanged();
                finishRefresh();
                handlerDistinct.postDelayed(runnableDistinct,100);
                sysCommon.hideProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                sysCommon.hideProgressDialog();
                homeShopListAdapter.notifyDataSetChanged();
                finishRefresh();
                ToastUtil.showToast(ShopListActivity.this, "获取列表失败");
            }
        });

    }

    /**
     * Shop loading starts only after a status-1 platform response. On an error status or a
     * failure, only a toast appears and getShopList is not called from here.
     */
    @Override
    protected void getGameList() {
        ApiChilemoActions.getPlatForm(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("平台活动"+responseInfo.result.toString());
                Gson gson = new Gson();
                PlatformShopListBean bean = gson.fromJson(responseInfo.result, PlatformShopListBean.class);
                if (1 == bean.getStatus()) {
                    // The list is cleared and refilled, so it keeps its identity while its
                    // contents are replaced.
                    pintaiHDList.clear();
                    pintaiHDList.addAll(bean.getData());
                    getShopList(false);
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

    /**
     * Each tab colors its own label red and the other gray_3. It then sets orderType to 1 for
     * ll_region or 2 for ll_category, resets page to 1 and reloads, replacing the rows.
     */
    @Override
    protected void setOnclick() {
        ll_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_project_name.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                tv_classify.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
                orderType = 1;
                page = 1;
                getShopList(false);

            }
        });
        ll_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_classify.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                tv_project_name.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
                orderType = 2;
                page = 1;
                getShopList(false);

            }
        });
    }
}

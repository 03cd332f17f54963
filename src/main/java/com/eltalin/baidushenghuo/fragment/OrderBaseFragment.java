/*
 * Shows the user's orders in a pull-to-refresh list that pages by creation time, and opens an
 * order's detail screen when a row is tapped. Pulling down, confirming an order from a row, or an
 * EventBus event with key 23 or 35 resets the createTime cursor to "0" and reloads. Pulling up
 * sends the last row's creation time to fetch the next page. Every load goes through getOrderList,
 * which changes dataBeen (the rows the adapter reads), notifies the adapter and ends the pull
 * animation. The view must be inflated and initView run before any load, since the callbacks use
 * the adapter and the list.
 */
package com.eltalin.baidushenghuo.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.order.OrderListOrderDetailActivity;
import com.eltalin.baidushenghuo.adapter.OrderListAdapter;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.bean.CommonRequestResultBean;
import com.eltalin.baidushenghuo.bean.OrderListBean;
import com.eltalin.baidushenghuo.o2o.shopCar.onCallBackOrderListener;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单-fragment
 */
public class OrderBaseFragment extends BaseFragment implements View.OnClickListener {

    protected View view;
    protected TextView mTvTitle;
    private SharedPreferences shoplist;
    protected TextView tv_main_right;
    protected TextView tv_view;
    /**
     * Paging cursor sent with each request: "0" asks for the first page, and any other value is
     * the creation time of the last row already shown.
     */
    private String createTime = "0";
    private LinearLayout ll_not_data;
    /**
     * Page size, sent to the server as a string.
     */
    private String size = "10";
    /**
     * Passed to the adapter in initView; rows are cleared and added in place, and each change is
     * followed by notifyDataSetChanged.
     */
    protected List<OrderListBean.DataBean> dataBeen = new ArrayList<>();
    protected PullToRefreshListView lv_order;
    protected OrderListAdapter orderListAdapter;
    protected SharePreferenceUtils sharePreferenceUtils;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order,null);

        // Registered here and unregistered in onDestroyView; the two must stay paired, or a new
        // view registers twice and events reach a destroyed view.
        EventBus.getDefault().register(this);

        sharePreferenceUtils = new SharePreferenceUtils(getActivity());

        // initView must run first, because both branches of getOrderList use orderListAdapter and
        // lv_order.
        initView();

        getOrderList();
        return view;
    }

    private void getOrderList() {
        // With no stored access token no request is made, but the pull animation is still ended so
        // the list does not stay in its refreshing state.
        if (TextUtils.isEmpty(sharePreferenceUtils.getString("access_token",""))) {
            finishRefresh();
            orderListAdapter.notifyDataSetChanged();
        } else {
            // Captured before the request, so the callback still knows this was a first-page load
            // if createTime changes while the request is in flight; createTime "0" gives true, and
            // the rows are cleared on success.
            final boolean firstPage = "0".equals(createTime);
            ApiOrderActions.getOrderList(createTime, size, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DebugUtils.print("订单列表"+responseInfo.result.toString());
                    Gson gson = new Gson();
                    OrderListBean listBean = gson.fromJson(responseInfo.result, OrderListBean.class);
                    if (1 == listBean.getStatus()) {
                        // A first page replaces the list, so two overlapping reloads do not
                        // both append their rows.
                        if (firstPage) {
                            dataBeen.clear();
                        }
                        // A missing or empty page still counts as success: the rows stay as they
                        // are and a toast reports that there is nothing more.
                        if (listBean.getData() != null && listBean.getData().size() > 0) {
                            // Later pages are appended.
                            dataBeen.addAll(listBean.getData());
                        } else {
                            ll_not_data.setVisibility(View.GONE);
                            ToastUtil.showToast(getActivity(), "没有更多");
                        }
                    } else {
                        // Any status other than 1 keeps the current rows and shows the server's
                        // error text.
                        ToastUtil.showToast(getActivity(), listBean.getError());
                    }

                    // Runs for every status, so the list redraws after a clear even when nothing
                    // was added.
                    orderListAdapter.notifyDataSetChanged();
                    finishRefresh();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure leaves the rows unchanged; only the animation stops and a
                    // toast is shown.
                    finishRefresh();
                    orderListAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), "获取订单列表失败");
                }
            });
        }
    }

    private void initView() {
        mTvTitle = (TextView) view.findViewById(R.id.tv_main_title);
        tv_main_right = (TextView) view.findViewById(R.id.tv_main_right);
        tv_view = (TextView) view.findViewById(R.id.tv_view);
        ll_not_data = (LinearLayout) view.findViewById(R.id.ll_not_data);

        lv_order = (PullToRefreshListView) view.findViewById(R.id.lv_order);
        View textEntryView = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_common_empty, null);
        // The list shows this view whenever the adapter has no rows.
        lv_order.setEmptyView(textEntryView);

        mTvTitle.setText("订单");

        orderListAdapter = new OrderListAdapter(getActivity(),dataBeen);

        lv_order.setAdapter(orderListAdapter);
        // BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
        // the next page.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        lv_order.onRefreshComplete();

        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });

        setOnclick();
    }

    protected void setOnclick() {
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderListOrderDetailActivity.class);
                // The position is reduced by one before indexing dataBeen, so list position 1 maps
                // to the first order.
                intent.putExtra("orderNo",dataBeen.get(position - 1).getOrderNo());
                intent.putExtra("shopPhone",dataBeen.get(position - 1).getShopPhone());
                intent.putExtra("orderStatus",dataBeen.get(position - 1).getOrderStatus());
                startActivity(intent);
            }
        });

        orderListAdapter.setCallBackListener(new onCallBackOrderListener() {
            @Override
            public void finishOrder(String orderNo) {
                // An empty order number sends no request.
                if (!TextUtils.isEmpty(orderNo)) {
                    ApiOrderActions.finishOrder(orderNo,new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                            if (1 == back.getStatus()) {
                                ToastUtil.showToast(getActivity(), "确认成功");
                                // After a confirmed order the list reloads from the first page 300
                                // ms later through runnable.
                                handler.postDelayed(runnable,300);
                            }else {
                                ToastUtil.showToast(getActivity(), back.getError());
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.showToast(getActivity(), "网络连接错误，请稍后再试！");
                        }
                    });
                }
            }
        });

    }

    /**
     * Hook for event key 24; it does nothing here and OrderFragment overrides it.
     */
    protected void setHongBao(String orderNo) {}

    private void loadMore(PullToRefreshBase<ListView> refreshView) {
        // With no rows there is no last creation time to page from, so pulling up only stops the
        // animation.
        if (dataBeen.size() > 0) {
            // For example, a last row with creation time 1500 makes the cursor "1500" for the next
            // request.
            createTime = dataBeen.get(dataBeen.size() - 1).getCreateTime()+"";
            getOrderList();
        }else {
            finishRefresh();
            ToastUtil.showToast(getActivity(),"没有更多信息了！！！");
        }
    }

    private void refresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the cursor to "0" makes getOrderList treat this load as a first page.
        createTime = "0";
        if (dataBeen != null && dataBeen.size() > 0) {
            dataBeen.clear();
        }
        getOrderList();
    }

    private void finishRefresh() {
        // Deferred by 100 ms on the list's own queue, so it runs after the pull callback that
        // started the refresh has returned, even when getOrderList finishes without making a
        // request.
        lv_order.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_order.onRefreshComplete();
            }
        },100);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // A reload still pending would run on the old views; the next view loads the list itself.
        handler.removeCallbacks(runnable);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; delayed reloads are posted
     * here so onDestroyView can cancel them.
     */
    protected Handler handler = new Handler();
    /**
     * Performs the same reload as refresh without needing a pull view; if it is posted several
     * times before it runs, each post runs its own reload.
     */
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            createTime = "0";
            if (dataBeen != null && dataBeen.size() > 0) {
                dataBeen.clear();
            }
            getOrderList();
        }
    };

    //event bus
    public void onEventMainThread(CommonEvent event) {
        // Keys 23 and 35 cause a reload; 24 (payment done) shows the red packet.
        switch (event.getKey()) {
            case 24:
                setHongBao(event.getValue());
                break;
            case 23:
            case 35:
                // Each event posts another reload 300 ms later, and onDestroyView removes all
                // reloads that are still pending.
                handler.postDelayed(runnable,300);
                break;
        }
    }
}

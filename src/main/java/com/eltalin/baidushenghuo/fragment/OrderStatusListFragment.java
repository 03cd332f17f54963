/*
 * Lists the status history of one order, each row a status name and its time, fetched from the
 * server when the view is created. The order number travels in the fragment arguments, which
 * survive the framework recreating the fragment through the no-argument constructor. onCreateView
 * reads the order number back before the request. Rows live in statusList, which the SimpleAdapter
 * reads directly, so the success callback refills that list in place and notifies the adapter.
 */
package com.eltalin.baidushenghuo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.bean.OrderStatusBean;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单状态：订单的状态记录
 */
public class OrderStatusListFragment extends BaseFragment {
    private String orderNo;
    /**
     * The adapter holds this same list, so it must be cleared and refilled, not replaced; a new
     * list object would leave the adapter showing the old rows.
     */
    private List<Map<String, String>> statusList = new ArrayList<>();
    private SimpleAdapter adapter;

    /** 系统重建时使用，订单号从arguments取回 */
    public OrderStatusListFragment() {
    }

    @SuppressLint("ValidFragment")
    public OrderStatusListFragment(String orderNo, int orderStatus) {
        // Stored as an argument rather than a field, because a recreated fragment gets its
        // arguments back but not fields set in a constructor.
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments holding orderNo. A fragment made with the empty constructor and no
        // setArguments call has null arguments here.
        orderNo = getArguments().getString("orderNo");
        View view = inflater.inflate(R.layout.fragment_order_status_list, container, false);
        ListView lv_status = (ListView) view.findViewById(R.id.lv_status);
        // Each row map's statusName fills tv_status_name and its createTime fills tv_time in
        // item_order_status.
        adapter = new SimpleAdapter(getActivity(), statusList, R.layout.item_order_status,
                new String[]{"statusName", "createTime"}, new int[]{R.id.tv_status_name, R.id.tv_time});
        lv_status.setAdapter(adapter);
        getOrderStatusList();
        return view;
    }

    private void getOrderStatusList() {
        ApiOrderActions.getOrderStatusList(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                OrderStatusBean bean = new Gson().fromJson(responseInfo.result, OrderStatusBean.class);
                // Rows are replaced only on status 1 with non-null data. Otherwise the existing
                // rows stay and the server's error is shown.
                if (1 == bean.getStatus() && bean.getData() != null) {
                    statusList.clear();
                    for (OrderStatusBean.DataBean dataBean : bean.getData()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("statusName", dataBean.getStatusName());
                        // Times are stored already formatted, because SimpleAdapter binds the map
                        // values as text.
                        map.put("createTime", DateTimeUtils.timeStamp2Date(dataBean.getCreateTime()));
                        statusList.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request keeps the previous rows and only shows the message.
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "网络连接错误，请稍后再试！");
                }
            }
        });
    }
}

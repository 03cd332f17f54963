/*
 * Shows one order's details, identified by the order number kept in the fragment arguments, and
 * sends a cancel application for it. initData reads the number back from the arguments. It routes
 * clicks on ll_pickup to this fragment's own click handling and opens a popup from tv_refund.
 * tuiKuan sends orderNo and cancelReason to orderCancelApply and, on status 1, reloads the details
 * through getOrderDetail.
 */
package com.eltalin.baidushenghuo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.activity.order.fragment.OrderDetailsBaseFragment;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.bean.CommonRequestResultBean;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OrderDetailsFragment extends OrderDetailsBaseFragment{

    /**
     * Used by the system to recreate the fragment; the order number comes back in the arguments.
     */
    public OrderDetailsFragment() {
    }

    /**
     * Keeps the order number in the arguments too, so a recreated fragment still has it.
     */
    @SuppressLint("ValidFragment")
    public OrderDetailsFragment(String orderNo) {
        this.orderNo = orderNo;
        Bundle args = new Bundle();
        args.putString("orderNo", orderNo);
        setArguments(args);
    }

    @Override
    protected void initData() {
        // Read from the arguments rather than kept from the constructor, so an instance rebuilt
        // through the no-argument constructor gets the same number.
        orderNo = getArguments().getString("orderNo");

        ll_pickup.setOnClickListener(this);

        tv_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassPopupWindow(v);
            }
        });
    }

    @Override
    protected void tuiKuan() {
        ApiChilemoActions.orderCancelApply(orderNo, cancelReason, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommonRequestResultBean back = new Gson().fromJson(responseInfo.result, CommonRequestResultBean.class);
                // Only status 1 reloads the details; any other status shows the server's error and
                // leaves the screen as it was.
                if(1 == back.getStatus()) {
                    ToastUtil.showToast(getActivity(),"申请成功");
                    getOrderDetail();
                }else {
                    ToastUtil.showToast(getActivity(),back.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(getActivity(),"网络连接错误，请稍后再试！");
            }
        });
    }
}

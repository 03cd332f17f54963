/*
 * Loads one order through ApiOrderActions.getOrderDetail and fills fragment_order_details with its
 * shop, goods, charges, delivery or pick-up details and status, and offers a refund request.
 * onCreateView inflates the view, runs the initData hook and then requests the detail. showDetail
 * writes the reply into the views and keeps the shop phone for dialing. showClassPopupWindow
 * collects a refund reason into cancelReason and hands off to tuiKuan, which is empty here.
 */
package com.eltalin.baidushenghuo.activity.order.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.bean.OrderDetailBean;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 订单详情：店铺、商品、金额、地址或自取，可申请退款
 */
public class OrderDetailsBaseFragment extends BaseFragment implements View.OnClickListener {
    protected String orderNo;
    protected View view;
    protected View ll_pickup, tv_refund;
    protected String cancelReason = "";//退款原因，在确认框中选择
    /**
     * Set from the latest detail reply. onClick dials only when it is non-empty.
     */
    private String shopPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_details, container, false);
        ll_pickup = view.findViewById(R.id.ll_pickup);
        tv_refund = view.findViewById(R.id.tv_refund);
        // initData runs before getOrderDetail, so an override can set orderNo before the request
        // sends it.
        initData();
        getOrderDetail();
        return view;
    }

    private TextView text(int id) {
        return (TextView) view.findViewById(id);
    }

    protected void initData() {
    }

    protected void getOrderDetail() {
        ApiOrderActions.getOrderDetail(orderNo, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // stops showDetail and the toast from running without a context.
                if (getActivity() == null) {
                    return; // 页面已关闭
                }
                OrderDetailBean bean = new Gson().fromJson(responseInfo.result, OrderDetailBean.class);
                if (1 == bean.getStatus() && bean.getInfo() != null) {
                    showDetail(bean.getInfo());
                } else if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "网络连接错误，请稍后再试！");
                }
            }
        });
    }

    private void showDetail(OrderDetailBean.InfoBean info) {
        shopPhone = info.getShopPhone();
        text(R.id.tv_shop_name).setText(info.getShopName());
        LinearLayout ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
        // Cleared first, so reloading the detail does not stack a second copy of the goods rows.
        ll_goods.removeAllViews();
        if (info.getGoods() != null) {
            for (OrderDetailBean.InfoBean.GoodsBean goods : info.getGoods()) {
                TextView tv = new TextView(getActivity());
                tv.setPadding(0, 10, 0, 10);
                tv.setText(goods.getName() + "  x" + goods.getTotalCount() + "  ￥" + goods.getTotalPrice());
                ll_goods.addView(tv);
            }
        }
        text(R.id.tv_price_info).setText("打包费：￥" + info.getPacketPrice() + "\n配送费：￥" + info.getYunfei() + "\n优惠：-￥" + info.getDiscountPrice());
        text(R.id.tv_total_price).setText("实付：￥" + info.getTotalPrice());
        // isZiQu is a nullable number here: null or 0 means delivery, and any other value means
        // pick-up, which hides the address and shows the pick-up row.
        boolean ziQu = info.getIsZiQu() != null && info.getIsZiQu() != 0;
        text(R.id.tv_address).setVisibility(ziQu ? View.GONE : View.VISIBLE);
        ll_pickup.setVisibility(ziQu ? View.VISIBLE : View.GONE);
        // Both texts are always filled in, and visibility alone decides which one is seen.
        text(R.id.tv_address).setText("收货人：" + info.getContactName() + "  " + info.getPhone() + "\n地址：" + info.getAddress());
        text(R.id.tv_pickup).setText("到店自取，联系商家：" + info.getShopPhone());
        String refund = "";
        if (info.getIsApplyCancel() == 1) {
            // With isApplyCancel 1 and reason 不想要了 this appends "\n已申请退款：不想要了". With an empty
            // reason it appends only "\n已申请退款".
            refund = "\n已申请退款" + (TextUtils.isEmpty(info.getCancelReason()) ? "" : "：" + info.getCancelReason());
        }
        text(R.id.tv_order_info).setText("订单号：" + info.getOrderNo() + "\n下单时间：" + DateTimeUtils.timeStamp2Date(info.getCreateTime())
                + "\n订单状态：" + info.getOrderStatusName() + refund);
        // 已支付、未申请过的订单可申请退款
        tv_refund.setVisibility(info.getOrderStatus() == 2 && info.getIsApplyCancel() != 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 申请退款确认框：选择退款原因，确定后调用tuiKuan()
     */
    protected void showClassPopupWindow(View v) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_refund, null);
        final RadioGroup rg_reason = (RadioGroup) contentView.findViewById(R.id.rg_reason);
        // The popup fills the screen and is focusable, and its semi-transparent black background
        // dims the page behind the dialog.
        final PopupWindow refundPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        refundPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundPopupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById gives
                // null, so cancelReason becomes an empty string.
                View reason = contentView.findViewById(rg_reason.getCheckedRadioButtonId());
                // cancelReason is set before tuiKuan is called, so an override can read the chosen
                // text from the field.
                cancelReason = reason == null ? "" : ((TextView) reason).getText().toString();
                refundPopupWindow.dismiss();
                tuiKuan();
            }
        });
        refundPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Empty here. It is called after the confirm button has set cancelReason and closed the popup.
     */
    protected void tuiKuan() {
    }

    @Override
    public void onClick(View v) {
        // Dials only for the pick-up row, and only after showDetail has stored a non-empty shop
        // phone. ACTION_DIAL opens the dialer without placing the call.
        if (v.getId() == R.id.ll_pickup && !TextUtils.isEmpty(shopPhone)) {//自取：拨打商家电话
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone)));
        }
    }
}

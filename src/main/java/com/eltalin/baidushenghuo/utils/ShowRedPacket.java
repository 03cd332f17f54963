/*
 * Runs a red-packet flow: setHongBao stores the activity in a static field and requests the
 * current campaign; when the reply has status 1 and now lies in [startTime, endTime),
 * getHongBaoPrice requests this order's amount and, on status 1, shows a full-screen popup
 * anchored to tv_view. Tapping the first popup's image area closes it and opens a second layout
 * with the price. activity and redPacketPopupWindow are shared statics, so each new call replaces
 * the activity and popup that pending callbacks and click listeners act on.
 */
package com.eltalin.baidushenghuo.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.bean.RedpacketFinishBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ShowRedPacket {
    /**
     * Overwritten on every setHongBao call; callbacks read it when they fire, so an earlier
     * request's toasts and popup go to the latest activity.
     */
    private static Activity activity;
    /**
     * Holds only the popup opened most recently; every dismiss listener reads this field at click
     * time rather than the popup it was attached to.
     */
    private static PopupWindow redPacketPopupWindow;

    /**
     * 获取红包信息
     */
    public static void setHongBao(final String orderNo, Activity activities, View view, final TextView tv_view) {
        activity = activities;
        ApiChilemoActions.getRedpacketInfo(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("支付完订单显示红包" + responseInfo.result.toString());
                Gson gson = new Gson();
                RedpacketFinishBean bean = gson.fromJson(responseInfo.result, RedpacketFinishBean.class);
                // Status 1 continues the flow; any other status shows the server's error text as a
                // toast.
                if (1 == bean.getStatus()) {
                    Long currentTime = Long.parseLong(DateTimeUtils.timeStamp());
                    // Requires info and both times present and positive, with start <= now < end.
                    // With start 100 and end 200, now 150 requests the amount while now 200 stops
                    // silently with no toast.
                    if (bean.getInfo() != null && bean.getInfo().getStartTime() != null && bean.getInfo().getStartTime() > 0 && bean.getInfo().getEndTime() != null && bean.getInfo().getEndTime() > 0
                            && bean.getInfo().getStartTime() <= currentTime && currentTime < bean.getInfo().getEndTime()) {
                        getHongBaoPrice(bean.getInfo().getId() + "", orderNo, tv_view);
                    }
                } else {
                    ToastUtil.showToast(activity, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(activity, "网络连接失败，请稍后再试！");
            }
        });
    }

    protected static void getHongBaoPrice(String gameId, String orderNo, final TextView tv_view) {
        ApiChilemoActions.getRedpacketPrice(orderNo, gameId, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("显示红包金额" + responseInfo.result.toString());
                Gson gson = new Gson();
                RedpacketFinishBean bean = gson.fromJson(responseInfo.result, RedpacketFinishBean.class);
                if (1 == bean.getStatus()) {
                    // 页面已关闭时不再弹出
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // Type 1 picks the first layout, whose image area leads to the price
                        // layout.
                        showRedPacketPopupWindow(1, bean.getInfo().getPrice(), tv_view);
                    }
                } else {
                    ToastUtil.showToast(activity, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(activity, "网络连接失败，请稍后再试！");
            }
        });
    }

    private static void showRedPacketPopupWindow(final int type, final Double price, final TextView tv_view) {
        View contentView;
        // Only 1 and 2 are passed in this class; any other value would also get the second layout.
        if (type == 1) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_red_finish, null);
        } else {
            contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_red_finish2, null);
        }
        // Full-screen and focusable, so the popup takes input while it is open.
        redPacketPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        redPacketPopupWindow.setTouchable(true);
        redPacketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A tap anywhere on the content closes the popup; child views with their own click
        // listeners handle taps in their areas first.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
            }
        });
        redPacketPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch continue to normal dispatch.
                return false;
            }
        });
        // Replaces the empty BitmapDrawable set above, so this color resource is what shows behind
        // the content.
        redPacketPopupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.black_50));
        if (type == 1) {
            initRedPacketPopView(price, activity, contentView, tv_view);
        } else {
            initRedPacketPopView2(price, contentView);
        }
        // Anchored under tv_view with no offset; the window is already full-size from its
        // constructor.
        redPacketPopupWindow.showAsDropDown(tv_view, 0, 0);
    }

    private static void initRedPacketPopView(final Double price, Activity activity, View contentView, final TextView tv_view) {
        ImageView iv_canel = (ImageView) contentView.findViewById(R.id.iv_canel);
        LinearLayout ll_image = (LinearLayout) contentView.findViewById(R.id.ll_image);
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the first popup before showSecond reassigns the static field to the new
                // window; reversing the order would leave the first one open.
                redPacketPopupWindow.dismiss();
                showRedPacketPopupWindow(2, price, tv_view);
            }
        });
        iv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redPacketPopupWindow.dismiss();
            }
        });
    }

    private static void initRedPacketPopView2(final Double price, View contentView) {
        ImageView iv_canel2 = (ImageView) contentView.findViewById(R.id.iv_canel2);
        TextView tv_price = (TextView) contentView.findViewById(R.id.tv_price);
        LinearLayout ll_image = (LinearLayout) contentView.findViewById(R.id.ll_image);
        // A null price shows ￥0.0; otherwise Double's text form is used, so 5.0 shows as ￥5.0 and
        // 0.5 as ￥0.5.
        if (price != null) {
            tv_price.setText("￥" + price);
        } else {
            tv_price.setText("￥0.0");
        }
        // In the price layout both the image area and the cancel icon only close the popup.
        ll_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redPacketPopupWindow.dismiss();
            }
        });
        iv_canel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redPacketPopupWindow.dismiss();
            }
        });
    }
}

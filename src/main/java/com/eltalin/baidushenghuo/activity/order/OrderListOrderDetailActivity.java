/*
 * After an order screen opens with a red-packet flag, checks whether a red-packet campaign is
 * running now and, if so, fetches this order's amount and shows it in a two-stage full-screen
 * popup. The base screen's initData calls the setHongBao hook, which asks the server for campaign
 * info. A success with status 1 and a current time inside the campaign window leads to
 * getHongBaoPrice, which asks for the amount and shows the closed-envelope popup. Tapping the
 * envelope replaces that popup with the opened one showing the amount. Both stages share the
 * inherited redPacketPopupWindow field and anchor to the inherited tv_view.
 */
package com.eltalin.baidushenghuo.activity.order;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class OrderListOrderDetailActivity extends OrderListOrderDetailBaseActivity {

    /**
     * 查询是否有进行中的红包活动
     */
    @Override
    protected void setHongBao(final String orderNo) {
        // Requests go out only when a non-empty access token is stored; without one nothing is
        // requested and no message is shown.
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
            ApiChilemoActions.getRedpacketInfo(new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DebugUtils.print("支付完订单显示红包" + responseInfo.result.toString());
                    Gson gson = new Gson();
                    RedpacketFinishBean data = gson.fromJson(responseInfo.result, RedpacketFinishBean.class);
                    if (1 == data.getStatus()) {
                        // The comparison below needs this timestamp to use the same unit as the
                        // server's start and end times.
                        Long currentTime = Long.parseLong(DateTimeUtils.timeStamp());
                        // Missing info, or a start or end time that is absent or not positive,
                        // ends the flow silently with no toast.
                        if (data.getInfo() != null && data.getInfo().getStartTime() != null && (data.getInfo().getStartTime() > 0) && data.getInfo().getEndTime() != null && (data.getInfo().getEndTime() > 0)) {
                            // The window is half-open: with start 100 and end 200, a current time
                            // of 100 shows the packet but 200 does not.
                            if ((data.getInfo().getStartTime() <= currentTime) && (currentTime < (data.getInfo().getEndTime()))) {
                                // The campaign id is sent as a string together with the order
                                // number.
                                getHongBaoPrice(data.getInfo().getId() + "", orderNo);
                            }
                        }
                    } else {
                        // Any status other than 1 shows the server's error text.
                        ToastUtil.showToast(mContext, data.getError());
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    // A network failure only shows a toast; no retry is made.
                    ToastUtil.showToast(mContext, "网络连接失败，请稍后再试！");
                }
            });
        }
    }

    /**
     * 查询红包金额并弹出红包
     */
    protected void getHongBaoPrice(String gameId, String orderNo) {
        // Repeats the token check because this protected method can also be reached without going
        // through setHongBao.
        if (!TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
            ApiChilemoActions.getRedpacketPrice(orderNo, gameId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    DebugUtils.print("显示红包金额" + responseInfo.result.toString());
                    Gson gson = new Gson();
                    RedpacketFinishBean data = gson.fromJson(responseInfo.result, RedpacketFinishBean.class);
                    if (1 == data.getStatus()) {
                        // The price may be null here; the opened popup then shows a zero amount.
                        // A screen closed before the reply has no window left for the popup.
                        if (!isFinishing() && !isDestroyed()) {
                            // Type 1 selects the closed-envelope stage.
                            showRedPacketPopupWindow(1, data.getInfo().getPrice());
                        }
                    } else {
                        ToastUtil.showToast(mContext, data.getError());
                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showToast(mContext, "网络连接失败，请稍后再试！");
                }
            });
        }
    }

    /**
     * Type 1 inflates the closed-envelope layout; any other value inflates the opened layout that
     * shows the amount. Each call builds a new PopupWindow and overwrites the shared field, so
     * each dismiss listener closes whichever popup is current at click time.
     */
    private void showRedPacketPopupWindow(int type, final Double price) {
        View contentView;
        if (type == 1) {
            contentView = LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.popwindow_red_finish, null);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.popwindow_red_finish_end, null);
        }
        // The popup fills the screen and is focusable, so it receives the back key and touches.
        redPacketPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        redPacketPopupWindow.setTouchable(true);
        redPacketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A tap on the background around the envelope closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
            }
        });
        redPacketPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        // 设置背景色为半透明
        redPacketPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black_50));
        if (type == 1) {
            initRedPacketPopView(price, contentView);

        } else {
            initRedPacketPopView2(price, contentView);
        }
        // Drops down from tv_view with no offset, so tv_view must already be bound by initView.
        redPacketPopupWindow.showAsDropDown(tv_view, 0, 0);

    }

    private void initRedPacketPopView(final Double price, View contentView) {
        ImageView iv_canel = (ImageView) contentView
                .findViewById(R.id.iv_canel);
        LinearLayout ll_image = (LinearLayout) contentView
                .findViewById(R.id.ll_image);
        ll_image.setBackgroundResource(R.drawable.icon_hongbao2);
        ll_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//拆红包
                // Dismiss first because the next call overwrites the field; otherwise this popup
                // would stay on screen with no reference left to close it.
                redPacketPopupWindow.dismiss();
                showRedPacketPopupWindow(2, price);
            }
        });
        iv_canel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
            }
        });
    }

    private void initRedPacketPopView2(Double price, View contentView) {
        ImageView iv_canel2 = (ImageView) contentView
                .findViewById(R.id.iv_canel2);
        TextView tv_price = (TextView) contentView
                .findViewById(R.id.tv_price);
        LinearLayout ll_image2 = (LinearLayout) contentView
                .findViewById(R.id.ll_image2);
        ll_image2.setBackgroundResource(R.drawable.pic_hongbao_kai2);
        // Double concatenation gives text such as "￥5.0" for 5 or "￥12.5" for 12.5.
        if (price != null) {
            tv_price.setText("￥" + price);
        } else {
            tv_price.setText("￥0.0");
        }
        iv_canel2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                redPacketPopupWindow.dismiss();
            }
        });
    }
}

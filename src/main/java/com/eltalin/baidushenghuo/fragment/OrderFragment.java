/*
 * Order list screen that adds one behaviour to OrderBaseFragment: on an event with key 24,
 * setHongBao passes the order number, host activity, contentView and tv_view to
 * ShowRedPacket.setHongBao.
 */
package com.eltalin.baidushenghuo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltalin.baidushenghuo.utils.ShowRedPacket;

/**
 * 订单-fragment
 */
public class OrderFragment extends OrderBaseFragment {

    private View contentView;
    private PopupWindow redPacketPopupWindow;
    private ImageView iv_canel2;
    private ImageView iv_canel;
    private LinearLayout ll_image;
    private TextView tv_price;

    @Override
    protected void setHongBao(String orderNo) {
        ShowRedPacket.setHongBao(orderNo,getActivity(),contentView,tv_view);
    }
}

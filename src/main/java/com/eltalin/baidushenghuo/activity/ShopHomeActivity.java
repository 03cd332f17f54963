/*
 * Shop home screen that leaves setPrice empty and forwards showRedPacket to
 * ShowRedPacket.setHongBao.
 */
package com.eltalin.baidushenghuo.activity;

import android.view.View;

import com.eltalin.baidushenghuo.activity.home.ShopHomeBaseActivity;
import com.eltalin.baidushenghuo.utils.ShowRedPacket;

public class ShopHomeActivity extends ShopHomeBaseActivity {


    @Override
    protected void setPrice() {
    }

    private View contentView;

    protected void showRedPacket(String orderNo) {
        ShowRedPacket.setHongBao(orderNo, this, contentView, tv_view);
    }

}

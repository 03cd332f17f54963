/*
 * Shows one order on two swipeable pages, order status and order details, and keeps a ViewPager in
 * step with a two-button RadioGroup. onCreate sets the layout, binds the views in initView and
 * then runs initData. initData reads the order number, status, red-packet flag and shop phone from
 * the intent, builds both fragments and wires the seller dial button. setHongBao is an empty hook
 * here that initData calls when the red-packet extra is present. Subclasses use tv_view,
 * sharePreferenceUtils and redPacketPopupWindow, and sharePreferenceUtils is created before that
 * hook runs.
 */
package com.eltalin.baidushenghuo.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseFragmentActivity;
import com.eltalin.baidushenghuo.fragment.MainFragmentAdapter;
import com.eltalin.baidushenghuo.fragment.OrderDetailsFragment;
import com.eltalin.baidushenghuo.fragment.OrderStatusListFragment;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderListOrderDetailBaseActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected TextView tv_back;
    protected TextView tv_main_right;
    protected TextView tv_main_title;
    protected TextView tv_view;//红包弹窗依附的view
    private RadioGroup rg_order;
    private ViewPager vp_content;
    private RadioButton rb_order_status, rb_order_details;

    /**
     * Null until initData runs; it is assigned before setHongBao is called so subclasses can read
     * the token.
     */
    protected SharePreferenceUtils sharePreferenceUtils;

    //拆红包的pop
    protected PopupWindow redPacketPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which uses rg_order and vp_content.
        setContentView(R.layout.activity_distribution_order);
        SystemBarTintManager.setTranslucentStatus(OrderListOrderDetailBaseActivity.this);
        //初始化控件
        initView();
        //初始化fragment数据
        initData();
    }

    @Override
    public void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_main_right = (TextView) findViewById(R.id.tv_main_right);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_view = (TextView) findViewById(R.id.tv_view);
        rg_order = (RadioGroup) findViewById(R.id.rg_order);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        rb_order_status = (RadioButton) findViewById(R.id.rb_order_status);
        rb_order_details = (RadioButton) findViewById(R.id.rb_order_details);

        tv_back.setVisibility(View.VISIBLE);
        tv_main_right.setVisibility(View.VISIBLE);
        tv_main_title.setText("订单");
        tv_main_right.setText("联系卖家");
        tv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(OrderListOrderDetailBaseActivity.this);
        // The check is made before the listener is attached, so it fires no callback; the starting
        // highlight comes from the layout.
        rg_order.check(R.id.rb_order_status);
        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case moves the pager and swaps the bottom-line highlight between the two
                // buttons; other ids are ignored.
                switch (checkedId) {
                    case R.id.rb_order_status://订单状态
                        vp_content.setCurrentItem(0);
                        rb_order_status.setBackgroundResource(R.drawable.blue_bottom_white_bg);
                        rb_order_details.setBackgroundResource(R.color.white);
                        break;
                    case R.id.rb_order_details://订单详情
                        vp_content.setCurrentItem(1);
                        rb_order_details.setBackgroundResource(R.drawable.blue_bottom_white_bg);
                        rb_order_status.setBackgroundResource(R.color.white);
                        break;
                }
            }
        });

        // A missing orderNo extra gives null and a missing orderStatus gives 0; both go to the
        // fragments and the red-packet hook.
        final String orderNo = this.getIntent().getStringExtra("orderNo");
        final int orderStatus = getIntent().getIntExtra("orderStatus", 0);
        // Only whether the "redpacket" extra is empty matters; its value is not used otherwise.
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("redpacket"))) {
            setHongBao(orderNo);
        }
        final String shopPhone = this.getIntent().getStringExtra("shopPhone");
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Page 0 is status and page 1 is details; the radio handler and onPageSelected depend on
        // this order.
        fragments.add(new OrderStatusListFragment(orderNo, orderStatus));//列表
        fragments.add(new OrderDetailsFragment(orderNo));
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
        vp_content.setAdapter(adapter);
        // A swipe checks the matching radio button, which fires onCheckedChanged to update the
        // highlight and set the already-current page again.
        vp_content.setOnPageChangeListener(new TabOnPageChangeListener());
        vp_content.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments loaded.
        vp_content.setOffscreenPageLimit(2);
        tv_main_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no phone the tap does nothing; ACTION_DIAL opens the dialer with the number
                // filled in but does not place the call.
                if(!TextUtils.isEmpty(shopPhone)){
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
                    startActivity(dialIntent);
                }
            }
        });
    }

    /**
     * 查询是否有红包，由子类实现
     */
    protected void setHongBao(final String orderNo) {

    }

    @Override
    public void onClick(View view) {
        // Only the back button is routed here; the contact button has its own listener.
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 change nothing.
            switch (position) {
                case 0:
                    rb_order_status.setChecked(true);
                    break;
                case 1:
                    rb_order_details.setChecked(true);
                    break;
            }
        }
    }
}

/*
 * Builds the 确认订单 page from intent extras and a cart list, lets the user choose delivery or
 * pick-up, an address, shop specs and a red packet, then submits the order and opens payment.
 * initData sums the goods into toprice, enables the allowed fulfilment options and checks one,
 * which triggers setTotal. Address and red-packet choices come back from other pages as
 * CommonEvent 39 and 40 over EventBus, which is why the activity registers in onCreate and
 * unregisters in onDestroy. setMovable and setOnclick are empty hooks here, and setSubMitOrder
 * takes the goods and specs JSON from its caller.
 */
package com.eltalin.baidushenghuo.activity.order;

import static com.eltalin.baidushenghuo.utils.DoubleUtil.toDouble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.AddressListActivity;
import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.AddressListBean;
import com.eltalin.baidushenghuo.bean.InfoReplyBean;
import com.eltalin.baidushenghuo.bean.ShopSpecsTypeBean;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.DistributionUtils;
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 确认订单：商品金额、打包费、配送或自取、地址、规格、红包，提交后去支付
 */
public class OrderSureBaseActivity extends BaseActivity {
    protected Context mContext;
    protected List<ShopCarBean> goodsList;
    protected Long shopId;
    protected int isPeiSong, isDaoDian, hasOrder;
    /**
     * yunfei is the delivery fee. shoplat and shoplng are the shop's position, used to measure the
     * distance to the chosen address.
     */
    protected double yunfei, shoplat, shoplng;
    protected double toprice;//商品金额
    /**
     * Boxed so that "not set" can be told apart: it stays null when the cart is empty and is then
     * displayed as 0.0.
     */
    protected Double packetPrice;//打包费
    protected double totalprice;//商品金额 + 配送费
    protected double jianPrice;
    /**
     * Sent as-is to submitOrder alongside red_envelopes_id.
     */
    protected String gameId = "", gameRuleId = "", zengId = "", zengxID = "";
    protected String red_envelopes_id = "";
    /**
     * Amount of the chosen red packet. setTotal only subtracts it when it is above zero.
     */
    protected double redPrice;
    protected String isZiQu = "0";//0 配送 1 自取
    protected String deliveryId = "";
    protected boolean isOverRange;
    /**
     * Holds the shop's spec groups. The checkboxes built in showSpecs write each group's selected
     * ids back into these same objects.
     */
    protected List<ShopSpecsTypeBean.DataBean> shopSpecsTypeList = new ArrayList<>();

    protected TextView tv_address, tv_yunfei, tv_red_envelopes, tv_huodong, tv_discount, tv_total;
    protected View ll_huodong, ll_red_envelopes, ll_address, tv_submit;
    protected LinearLayout ll_specs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sure);
        mContext = this;
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "确认订单");
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_red_envelopes = (TextView) findViewById(R.id.tv_red_envelopes);
        tv_huodong = (TextView) findViewById(R.id.tv_huodong);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_huodong = findViewById(R.id.ll_huodong);
        ll_red_envelopes = findViewById(R.id.ll_red_envelopes);
        ll_address = findViewById(R.id.ll_address);
        tv_submit = findViewById(R.id.tv_submit);
        ll_specs = (LinearLayout) findViewById(R.id.ll_specs);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddressListActivity.class);
                intent.putExtra("type", 2);//选好的地址以事件39返回
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The cart arrives as a Serializable extra. A missing one becomes an empty list, so the
        // loop and size check below need no null checks.
        goodsList = (List<ShopCarBean>) getIntent().getSerializableExtra("list");
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        shopId = (long) toDouble(extra("shopId"));
        isPeiSong = (int) toDouble(extra("isPeiSong"));
        isDaoDian = (int) toDouble(extra("isDaoDian"));
        hasOrder = (int) toDouble(extra("hasOrder"));
        yunfei = toDouble(extra("yunfei"));
        shoplat = toDouble(extra("shoplat"));
        shoplng = toDouble(extra("shoplng"));
        ((TextView) findViewById(R.id.tv_shop_name)).setText(extra("shopName"));
        LinearLayout ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        for (ShopCarBean bean : goodsList) {
            // The price goes through its string form into BigDecimal, so a value such as 0.1 is
            // taken as written rather than as its binary expansion. For example, price 2.5 with
            // number 3 gives 7.5 for the line, which is added to toprice.
            double price = new BigDecimal("" + bean.getPrice()).multiply(new BigDecimal(bean.getNumber())).doubleValue();
            toprice = DoubleUtil.sum(toprice, price);
            TextView tv = new TextView(mContext);
            tv.setPadding(0, 10, 0, 10);
            tv.setText(bean.getGoodsName() + "  x" + bean.getNumber() + "  ￥" + price);
            ll_goods.addView(tv);
        }
        // Taken from the first cart item only, so an empty cart leaves packetPrice null.
        if (goodsList.size() > 0) {
            packetPrice = goodsList.get(0).getPacketPrice();//店铺打包费，每单一份
        }
        ((TextView) findViewById(R.id.tv_packet_price)).setText("打包费：￥" + (packetPrice == null ? 0.0 : packetPrice));
        findViewById(R.id.rb_peisong).setEnabled(isPeiSong == 1);
        findViewById(R.id.rb_ziqu).setEnabled(isDaoDian == 1);
        if (isDaoDian == 1) {
            getShopSpecsType();
        }
        RadioGroup rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than rb_ziqu counts as delivery ("0"). The address row and the
                // spec row then swap visibility to match, and the total is recomputed.
                isZiQu = checkedId == R.id.rb_ziqu ? "1" : "0";
                ll_address.setVisibility("0".equals(isZiQu) ? View.VISIBLE : View.GONE);
                ll_specs.setVisibility("1".equals(isZiQu) ? View.VISIBLE : View.GONE);
                setTotal();
            }
        });
        // Chooses pick-up only when delivery is off and pick-up is on, otherwise delivery.
        // isPeiSong 0 with isDaoDian 1 selects rb_ziqu, while 1 and 1 selects rb_peisong. The
        // listener is attached first so that it sees this selection and runs setTotal.
        rg_type.check(isPeiSong != 1 && isDaoDian == 1 ? R.id.rb_ziqu : R.id.rb_peisong);
        setOnclick();
    }

    /**
     * 配送费随配送方式变化；活动由setMovable计算，红包最后扣除
     */
    protected void setTotal() {
        // Delivery adds yunfei to toprice. Pick-up uses toprice alone and shows a fee of 0.0.
        totalprice = "0".equals(isZiQu) ? DoubleUtil.sum(toprice, yunfei) : toprice;
        tv_yunfei.setText("配送费：￥" + ("0".equals(isZiQu) ? yunfei : 0.0));
        setMovable();
        if (redPrice > 0) {
            // The red packet is taken off the figure already in tv_total, so setMovable has to
            // have written tv_total first. A text of "￥30.0" is stripped to "30.0" and parsed
            // before redPrice is subtracted.
            double price = Double.parseDouble(tv_total.getText().toString().trim().replace("￥", ""));
            tv_total.setText("￥" + DoubleUtil.sub(price, redPrice));
        }
    }

    private void getShopSpecsType() {
        ApiHomeActions.getShopSpecsType(shopId + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShopSpecsTypeBean bean = new Gson().fromJson(responseInfo.result, ShopSpecsTypeBean.class);
                if (1 == bean.getStatus() && bean.getData() != null) {
                    shopSpecsTypeList.clear();
                    shopSpecsTypeList.addAll(bean.getData());
                    showSpecs();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(mContext, "网络连接错误，请稍后再试！");
            }
        });
    }

    private void showSpecs() {
        ll_specs.removeAllViews();
        for (final ShopSpecsTypeBean.DataBean type : shopSpecsTypeList) {
            TextView tv = new TextView(mContext);
            tv.setText(type.getName());
            ll_specs.addView(tv);
            LinearLayout row = new LinearLayout(mContext);
            if (type.getSpecsList() != null) {
                for (final ShopSpecsTypeBean.DataBean.SpecsListBean specs : type.getSpecsList()) {
                    CheckBox cb = new CheckBox(mContext);
                    cb.setText(specs.getName());
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // 选中的规格id以逗号分隔保存
                            String ids = "," + (type.getSelSpecsIds() == null ? "" : type.getSelSpecsIds()) + ",";
                            // Ids are wrapped in commas so that replace removes only an exact id:
                            // removing 5 leaves 15 alone. Starting from null and checking id 5
                            // builds ",," and then ",,5,". Each change removes ",id," first and
                            // appends the id only when checked, so an id is not stored twice.
                            ids = ids.replace("," + specs.getId() + ",", ",") + (isChecked ? specs.getId() + "," : "");
                            type.setSelSpecsIds(ids);
                        }
                    });
                    row.addView(cb);
                }
            }
            ll_specs.addView(row);
        }
    }

    protected void setSubMitOrder(String goodsListJson, String shopSpectsJson) {
        // The address id is sent only for delivery, and a null specs JSON becomes "" before the
        // request.
        ApiOrderActions.submitOrder(shopId + "", isZiQu, "0".equals(isZiQu) ? deliveryId : "", goodsListJson,
                shopSpectsJson == null ? "" : shopSpectsJson, gameId, gameRuleId, zengId, zengxID, red_envelopes_id,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        SubmitBean bean = new Gson().fromJson(responseInfo.result, SubmitBean.class);
                        // Success needs status 1 and an info block, because the orderNo and
                        // totalPrice passed to payment come from that block.
                        if (1 == bean.getStatus() && bean.getInfo() != null) {
                            // 已下单的商品移出购物车（H5购物车的商品未存库，markId为0）
                            for (ShopCarBean car : goodsList) {
                                if (car.getMarkId() > 0) {
                                    DbUtils.create(mContext).delete(car);
                                }
                            }
                            Intent intent = new Intent(mContext, PaymentActivity.class);
                            intent.putExtra("orderNo", bean.getInfo().orderNo);
                            intent.putExtra("totalprice", "" + bean.getInfo().totalPrice);
                            startActivity(intent);
                            finish();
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
     * Empty here. setTotal calls it just before reading tv_total.
     */
    protected void setMovable() {
    }

    protected void setOnclick() {
    }

    /**
     * EventBus calls this on the main thread for every posted CommonEvent. Keys other than 39 and
     * 40 are ignored.
     */
    public void onEventMainThread(CommonEvent event) {
        switch (event.getKey()) {
            case 39://选择的收货地址
                AddressListBean.DataBean address = (AddressListBean.DataBean) event.getObj();
                deliveryId = address.getId() + "";
                tv_address.setText(address.getName() + "  " + address.getPhone() + "\n" + address.getAddress());
                double distance = DistributionUtils.getDistance(new NaviLatLng(shoplat, shoplng),
                        new NaviLatLng(address.getLat(), address.getLng()));
                // The shop-to-address distance is compared with the saved deliveryRange. With no
                // saved range, the default of 0 marks every positive distance as over range.
                isOverRange = distance > new SharePreferenceUtils(mContext).getInt("deliveryRange", 0);
                break;
            case 40://选择的红包
                red_envelopes_id = event.getValue();
                redPrice = toDouble(event.getOtherValue());
                tv_red_envelopes.setText("-￥" + redPrice);
                setTotal();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private String extra(String key) {
        return SysUtils.extra(getIntent(), key);
    }

    /**
     * Shape of the submitOrder reply as parsed by Gson. Info carries the order number and total
     * used to open payment.
     */
    static class SubmitBean extends InfoReplyBean<SubmitBean.Info> {
        static class Info {
            String orderNo;
            double totalPrice;
        }
    }
}

/*
 * Drives a shop page. It shows the shop's details from the launching intent, lists its goods with
 * plus and minus buttons, and keeps a per-user shopping cart in a local database through xUtils
 * DbUtils. After initData binds the header, getShopInfo looks the shop up by name to fill in
 * coordinates, minimum order, delivery fee and packing fee. Only then does getShopGoods load the
 * goods, so cart rows saved afterwards carry those values. Every cart change is written to the
 * database and then refreshCar rereads it, so carList is a cache of this shop's stored rows. The
 * static helpers are shared with other screens for editing the cart, totalling, checking out and
 * building the intent that opens a shop.
 */
package com.eltalin.baidushenghuo.activity.home;

import static com.eltalin.baidushenghuo.utils.DoubleUtil.toDouble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.OrderSureActivity;
import com.eltalin.baidushenghuo.activity.ShopActivity;
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;
import com.eltalin.baidushenghuo.bean.InfoReplyBean;
import com.eltalin.baidushenghuo.bean.ShopGoodsBean;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.sysCommon.LoginUtils;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 店铺页：商品、购物车、收藏
 */
public abstract class ShopBaseActivity extends BaseActivity {
    protected Long shopId;//列表传数字，分类链接传字符串
    /**
     * Flags parsed from the extras. isWork 0 or isPeiSong 0 shows the not-delivering banner, and
     * isLike 1 labels the shop as favourited.
     */
    protected int isWork, isDaodian, isPeiSong, isLike;
    /**
     * Held as text because they arrive as extras; getShopInfo may overwrite them with values from
     * the shop list.
     */
    protected String shopName, shoplat, shoplng, startFree, yunfei;
    /**
     * Stays null unless getShopInfo finds the shop, and is saved into new cart rows as it is.
     */
    protected Double packetPrice;
    protected View ll_affiche, tv_nopeisong;
    protected TextView marqueeTv, tv_view;
    private TextView tv_like, tv_car_count, tv_car_total;
    private List<ShopGoodsBean.DataBean> goodsList = new ArrayList<>();
    /**
     * Only the stored cart rows whose shopId matches this shop; rebuilt from the database by
     * refreshCar.
     */
    private List<ShopCarBean> carList = new ArrayList<>();
    private GoodsAdapter goodsAdapter = new GoodsAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        SystemBarTintManager.setTranslucentStatus(this);
        // Paired with unregister in onDestroy; while registered, onEventMainThread receives every
        // CommonEvent.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Runs after initData, so subclass code can already read the fields taken from the extras.
        setHuoDong();
    }

    @Override
    public void initView() {
        tv_view = (TextView) findViewById(R.id.tv_view);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_nopeisong = findViewById(R.id.tv_nopeisong);
        ll_affiche = findViewById(R.id.ll_affiche);
        marqueeTv = (TextView) findViewById(R.id.marqueeTv);
        tv_car_count = (TextView) findViewById(R.id.tv_car_count);
        tv_car_total = (TextView) findViewById(R.id.tv_car_total);
        ((ListView) findViewById(R.id.lv_goods)).setAdapter(goodsAdapter);
    }

    @Override
    public void initData() {
        shopId = (long) toDouble(extra("shopId"));
        isLike = (int) toDouble(extra("isLike"));
        isWork = (int) toDouble(extra("isWork"));
        isDaodian = (int) toDouble(extra("isDaodian"));
        isPeiSong = (int) toDouble(extra("isPeiSong"));
        shopName = extra("shopName");
        shoplat = extra("shoplat");
        shoplng = extra("shoplng");
        startFree = extra("startFree");
        yunfei = extra("yunfei");
        String imageUrl = extra("imageUrl");

        SysUtils.initTitle(this, shopName);
        ((TextView) findViewById(R.id.tv_shop_name)).setText(shopName);
        ((TextView) findViewById(R.id.tv_affiche)).setText("公告：" + extra("affiche"));
        ((TextView) findViewById(R.id.tv_descs)).setText(extra("descs"));
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into((ImageView) findViewById(R.id.iv_shop));
        }
        // A closed shop takes precedence for the banner text: with isWork 0 it shows the resting
        // message even when delivery is also off.
        if (isWork == 0 || isPeiSong == 0) {
            ((TextView) tv_nopeisong).setText(isWork == 0 ? "商家休息中" : "该店铺暂不支持配送");
            tv_nopeisong.setVisibility(View.VISIBLE);
        }
        setLike();
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeShop();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrderSure(ShopBaseActivity.this, carList);
            }
        });
        // Goods are not loaded here but from inside getShopInfo's callbacks, so the shop details
        // are filled in before any cart row can be saved.
        getShopInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 购物车页可能改过数量
        refreshCar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of its method name.
     */
    public void onEventMainThread(CommonEvent event) {
        // Only key 24 is acted on; its value is passed on as the order number.
        if (event.getKey() == 24) {//支付完成
            showRedPacket(event.getValue());
        }
    }

    private void setLike() {
        tv_like.setText(isLike == 1 ? "已收藏" : "收藏");
    }

    private void likeShop() {
        // Favouriting needs a saved access token. Without one the user is sent to log in and no
        // request is made.
        if (TextUtils.isEmpty(new SharePreferenceUtils(this).getString("access_token", ""))) {
            LoginUtils.gotoLogin(this);
            return;
        }
        ApiHomeActions.likeShop(shopId + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LikeBean bean = new Gson().fromJson(responseInfo.result, LikeBean.class);
                if (1 == bean.getStatus() && bean.getInfo() != null) {
                    // The label follows the state the server returns rather than toggling locally.
                    isLike = bean.getInfo().isLike;
                    setLike();
                } else {
                    ToastUtil.showToast(ShopBaseActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(ShopBaseActivity.this, "网络连接错误，请稍后再试！");
            }
        });
    }

    /**
     * 搜索、收藏、分类链接进入时没有起送价、运费、位置和打包费：先从店铺列表补齐，再取商品
     */
    private void getShopInfo() {
        // Asks for page 1 with up to 100 shops matching shopName and every other filter empty.
        // Only the entry whose id equals shopId is copied, so another shop with the same name does
        // not overwrite the values.
        ApiHomeActions.getShopList("", "", "", "", "", "", "", "1", "100", "", shopName, "", "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HomeRecommendShopBean bean = new Gson().fromJson(responseInfo.result, HomeRecommendShopBean.class);
                for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                    HomeRecommendShopBean.DataBean shop = bean.getData().get(i);
                    if (shop.getId() == shopId) {
                        shoplat = "" + shop.getLat();
                        shoplng = "" + shop.getLng();
                        startFree = "" + shop.getStartFree();
                        yunfei = "" + shop.getYunfei();
                        packetPrice = shop.getPacketPrice();
                    }
                }
                // Runs on both success and failure, so the goods always load. After a failure the
                // fields keep their intent values.
                getShopGoods();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // packetPrice stays null on this path.
                getShopGoods();
            }
        });
    }

    private void getShopGoods() {
        ApiHomeActions.getShopGoods(shopId + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ShopGoodsBean bean = new Gson().fromJson(responseInfo.result, ShopGoodsBean.class);
                // Status 1 means success, and the list is replaced; any other status shows the
                // server's error and keeps the current list.
                if (1 == bean.getStatus()) {
                    goodsList.clear();
                    if (bean.getData() != null) {
                        goodsList.addAll(bean.getData());
                    }
                    goodsAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(ShopBaseActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(ShopBaseActivity.this, "网络连接错误，请稍后再试！");
            }
        });
    }

    /**
     * Linear search of this shop's cart rows by goods id; returns null when the item is not in the
     * cart.
     */
    private ShopCarBean carOf(ShopGoodsBean.DataBean goods) {
        for (ShopCarBean bean : carList) {
            if (bean.getGoodsId() == goods.getId()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 加减商品：没有的先存一行（markId自增），减到0删除
     */
    private void addCar(ShopGoodsBean.DataBean goods, int add) {
        // An existing row's new count goes through changeCarNumber, which deletes at 0 and refuses
        // counts above stock. For goods not yet in the cart only a positive step saves a row. For
        // example, minus on a row holding 1 deletes it, plus on an absent item saves a row with
        // number 1, and minus on an absent item does nothing.
        ShopCarBean car = carOf(goods);
        if (car != null) {
            changeCarNumber(this, car, car.getNumber() + add);
        } else if (add > 0) {
            // The row is tagged with the current username so that getCarList finds it per user;
            // the shop coordinates are parsed from the string fields.
            DbUtils.create(this).save(new ShopCarBean(0, new SharePreferenceUtils(this).getString("username", ""), shopId,
                    goods.getCategoryId(), goods.getId(), 0L, shopName, goods.getImageUrl(), null, goods.getName(), goods.getPrice(),
                    0, add, isPeiSong, isDaodian, toDouble(shoplat), toDouble(shoplng), yunfei, startFree, null, goods.getStock(),
                    packetPrice, null));
        }
        // Rereads the database even when nothing was written, which also refreshes the count, the
        // total and the plus and minus buttons.
        refreshCar();
    }

    private void refreshCar() {
        carList.clear();
        int count = 0;
        // getCarList returns the user's rows for every shop; only those for this shopId are kept.
        for (ShopCarBean bean : getCarList(this)) {
            if (shopId.equals(bean.getShopId())) {
                carList.add(bean);
                // The count sums quantities, not rows: two goods with 2 and 3 show "共5件".
                count += bean.getNumber();
            }
        }
        tv_car_count.setText("共" + count + "件");
        tv_car_total.setText("￥" + carTotal(carList));
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 当前用户存下的购物车行
     */
    public static List<ShopCarBean> getCarList(Context context) {
        // Rows are matched on the saved username; when none is saved, the lookup uses the empty
        // string.
        String username = new SharePreferenceUtils(context).getString("username", "");
        return DbUtils.create(context).findAll(ShopCarBean.class, "username", username);
    }

    /**
     * 改数量，不超过库存；0删除
     */
    public static void changeCarNumber(Context context, ShopCarBean bean, int number) {
        // The stock check comes first, so a count above stock is refused with a toast and the row
        // stays unchanged. A null stock means no limit.
        if (bean.getStock() != null && number > bean.getStock()) {
            ToastUtil.showToast(context, "库存不足");
        } else if (number <= 0) {
            DbUtils.create(context).delete(bean);
        } else {
            bean.setNumber(number);
            DbUtils.create(context).update(bean);
        }
    }

    /**
     * Adds price times number using BigDecimal built from the price's decimal text, so a price of
     * 0.1 with number 3 totals 0.3 and not 0.30000000000000004.
     */
    public static double carTotal(List<ShopCarBean> list) {
        BigDecimal total = BigDecimal.ZERO;
        for (ShopCarBean bean : list) {
            total = total.add(new BigDecimal("" + bean.getPrice()).multiply(new BigDecimal(bean.getNumber())));
        }
        return total.doubleValue();
    }

    /**
     * 结算一个店铺的购物车，额外参数同网页下单（WebViewActivity "24"）
     */
    public static void goOrderSure(Context context, List<ShopCarBean> list) {
        // A null or empty list stops here with a toast.
        if (list == null || list.size() == 0) {
            ToastUtil.showToast(context, "请先选择商品");
            return;
        }
        // The first row supplies the shop details and the minimum order, so the list is meant to
        // hold the rows of a single shop.
        ShopCarBean shop = list.get(0);
        double start = toDouble(shop.getStartFree());
        // For example, a minimum of "20" with a total of 18.5 is refused with "未达到起送价￥20.0".
        if (carTotal(list) < start) {
            ToastUtil.showToast(context, "未达到起送价￥" + start);
            return;
        }
        Intent intent = new Intent(context, OrderSureActivity.class);
        // Copied into an ArrayList so that the Serializable overload of putExtra is used.
        intent.putExtra("list", new ArrayList<ShopCarBean>(list));
        intent.putExtra("shopId", shop.getShopId());
        intent.putExtra("shopName", shop.getShopName());
        intent.putExtra("isPeiSong", shop.getIsPeisong());
        intent.putExtra("isDaoDian", shop.getIsDaodian());
        intent.putExtra("yunfei", shop.getYunfei() + "");
        intent.putExtra("shoplat", shop.getLat() + "");
        intent.putExtra("shoplng", shop.getLng() + "");
        // 首单活动只给没有下过单的用户
        intent.putExtra("hasOrder", "0".equals(new SharePreferenceUtils(context).getString("HASOEDER", "")) ? 0 : 1);
        context.startActivity(intent);
    }

    /**
     * 从店铺列表进入店铺页
     */
    public static Intent shopIntent(Context context, HomeRecommendShopBean.DataBean bean) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("shopId", bean.getId());
        intent.putExtra("isDaodian", bean.getIsDaoDian());
        intent.putExtra("isPeiSong", bean.getIsPeiSong());
        intent.putExtra("shopName", bean.getShopName());
        intent.putExtra("affiche", bean.getAffiche());
        intent.putExtra("descs", bean.getDescs());
        intent.putExtra("imageUrl", bean.getImageUrl());
        intent.putExtra("isLike", "" + bean.getIsLike());
        intent.putExtra("isWork", bean.getIsWork());
        intent.putExtra("shoplng", "" + bean.getLng());
        intent.putExtra("shoplat", "" + bean.getLat());
        intent.putExtra("startFree", "" + bean.getStartFree());
        intent.putExtra("yunfei", "" + bean.getYunfei());
        return intent;
    }

    /**
     * Reads from this activity's intent through SysUtils.extra and is used for both text and
     * numeric extras.
     */
    private String extra(String key) {
        return SysUtils.extra(getIntent(), key);
    }

    protected abstract void setHuoDong();

    protected abstract void showRedPacket(String orderNo);

    /**
     * Row counts come from carList, so the notifyDataSetChanged call in refreshCar updates the
     * quantities shown.
     */
    class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused. Every text and both click listeners are set again on each
            // bind, so a recycled row never acts on a previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopBaseActivity.this).inflate(R.layout.item_shop_goods, null);
            }
            final ShopGoodsBean.DataBean goods = goodsList.get(position);
            ShopCarBean car = carOf(goods);
            int number = car == null ? 0 : car.getNumber();
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.getName());
            ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + goods.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("" + number);
            // INVISIBLE rather than GONE, so the minus button keeps its space when the item is not
            // in the cart.
            convertView.findViewById(R.id.tv_minus).setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
            convertView.findViewById(R.id.tv_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCar(goods, -1);
                }
            });
            convertView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCar(goods, 1);
                }
            });
            return convertView;
        }
    }

    /**
     * Reply shape of the favourite call; info carries the new isLike value, which likeShop reads
     * through Gson.
     */
    static class LikeBean extends InfoReplyBean<LikeBean.Info> {
        static class Info {
            int isLike;
        }
    }
}

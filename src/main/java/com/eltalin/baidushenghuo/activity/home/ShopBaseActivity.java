package com.eltalin.baidushenghuo.activity.home;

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
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;
import com.eltalin.baidushenghuo.bean.ShopGoodsBean;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.sysCommon.LoginUtils;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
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
    protected Context mContext;
    protected Long shopId;//列表传数字，分类链接传字符串
    protected int isWork, isDaodian, isPeiSong, isLike;
    protected String shopName, affiche, descs, imageUrl, shoplat, shoplng, startFree, yunfei;
    protected Double packetPrice;
    protected View ll_affiche, tv_nopeisong;
    protected TextView marqueeTv, tv_view;
    protected SharePreferenceUtils sharePreferenceUtils;
    private TextView tv_back, tv_main_title, tv_shop_name, tv_affiche, tv_descs, tv_like, tv_car_count, tv_car_total, tv_submit;
    private ImageView iv_shop;
    private ListView lv_goods;
    private List<ShopGoodsBean.DataBean> goodsList = new ArrayList<>();
    private List<ShopCarBean> carList = new ArrayList<>();
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        SystemBarTintManager.setTranslucentStatus(this);
        mContext = this;
        EventBus.getDefault().register(this);
        initView();
        initData();
        setHuoDong();
    }

    @Override
    public void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_main_title = (TextView) findViewById(R.id.tv_main_title);
        tv_view = (TextView) findViewById(R.id.tv_view);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_affiche = (TextView) findViewById(R.id.tv_affiche);
        tv_descs = (TextView) findViewById(R.id.tv_descs);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_nopeisong = findViewById(R.id.tv_nopeisong);
        ll_affiche = findViewById(R.id.ll_affiche);
        marqueeTv = (TextView) findViewById(R.id.marqueeTv);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        tv_car_count = (TextView) findViewById(R.id.tv_car_count);
        tv_car_total = (TextView) findViewById(R.id.tv_car_total);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(this);
        shopId = (long) toDouble(extra("shopId"));
        isLike = (int) toDouble(extra("isLike"));
        isWork = (int) toDouble(extra("isWork"));
        isDaodian = (int) toDouble(extra("isDaodian"));
        isPeiSong = (int) toDouble(extra("isPeiSong"));
        shopName = extra("shopName");
        affiche = extra("affiche");
        descs = extra("descs");
        imageUrl = extra("imageUrl");
        shoplat = extra("shoplat");
        shoplng = extra("shoplng");
        startFree = extra("startFree");
        yunfei = extra("yunfei");

        tv_main_title.setText(shopName);
        tv_shop_name.setText(shopName);
        tv_affiche.setText("公告：" + affiche);
        tv_descs.setText(descs);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_shop);
        }
        if (isWork == 0 || isPeiSong == 0) {
            ((TextView) tv_nopeisong).setText(isWork == 0 ? "商家休息中" : "该店铺暂不支持配送");
            tv_nopeisong.setVisibility(View.VISIBLE);
        }
        setLike();
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeShop();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrderSure(mContext, carList);
            }
        });
        goodsAdapter = new GoodsAdapter();
        lv_goods.setAdapter(goodsAdapter);
        // 搜索、收藏、分类链接进入时没有起送价、运费和位置，打包费都不传：先从店铺列表补齐再取商品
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

    public void onEventMainThread(CommonEvent event) {
        if (event.getKey() == 24) {//支付完成
            showRedPacket(event.getValue());
        }
    }

    private void setLike() {
        tv_like.setText(isLike == 1 ? "已收藏" : "收藏");
    }

    private void likeShop() {
        if (TextUtils.isEmpty(sharePreferenceUtils.getString("access_token", ""))) {
            LoginUtils.gotoLogin(this);
            return;
        }
        ApiHomeActions.likeShop(shopId + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LikeBean bean = new Gson().fromJson(responseInfo.result, LikeBean.class);
                if (1 == bean.status && bean.info != null) {
                    isLike = bean.info.isLike;
                    setLike();
                } else {
                    ToastUtil.showToast(mContext, bean.error);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(mContext, "网络连接错误，请稍后再试！");
            }
        });
    }

    private void getShopInfo() {
        ApiHomeActions.getShopList("", "", "", "", "", "", "", "1", "100", "", shopName, "", "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HomeRecommendShopBean bean = new Gson().fromJson(responseInfo.result, HomeRecommendShopBean.class);
                if (1 == bean.getStatus() && bean.getData() != null) {
                    for (HomeRecommendShopBean.DataBean shop : bean.getData()) {
                        if (shop.getId() == shopId) {
                            shoplat = "" + shop.getLat();
                            shoplng = "" + shop.getLng();
                            startFree = "" + shop.getStartFree();
                            yunfei = "" + shop.getYunfei();
                            packetPrice = shop.getPacketPrice();
                        }
                    }
                }
                getShopGoods();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getShopGoods();
            }
        });
    }

    private void getShopGoods() {
        ApiHomeActions.getShopGoods(shopId + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("店铺商品 " + responseInfo.result);
                ShopGoodsBean bean = new Gson().fromJson(responseInfo.result, ShopGoodsBean.class);
                if (1 == bean.getStatus()) {
                    goodsList.clear();
                    if (bean.getData() != null) {
                        goodsList.addAll(bean.getData());
                    }
                    goodsAdapter.notifyDataSetChanged();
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
     * 加减商品：没有的先存一行，减到0删除
     */
    private void addCar(ShopGoodsBean.DataBean goods, int add) {
        ShopCarBean car = null;
        for (ShopCarBean bean : carList) {
            if (bean.getGoodsId() == goods.getId()) {
                car = bean;
            }
        }
        if (car != null) {
            changeCarNumber(mContext, car, car.getNumber() + add);
        } else if (add > 0) {
            car = new ShopCarBean();
            car.setUsername(sharePreferenceUtils.getString("username", ""));
            car.setShopId(shopId);
            car.setCategoryId(goods.getCategoryId());
            car.setGoodsId(goods.getId());
            car.setSpecsId(0L);
            car.setShopName(shopName);
            car.setImageUrl(goods.getImageUrl());
            car.setGoodsName(goods.getName());
            car.setPrice(goods.getPrice());
            car.setIsMultiSpecs(0);
            car.setNumber(add);
            car.setIsPeisong(isPeiSong);
            car.setIsDaodian(isDaodian);
            car.setLat(toDouble(shoplat));
            car.setLng(toDouble(shoplng));
            car.setYunfei(yunfei);
            car.setStartFree(startFree);
            car.setStock(goods.getStock());
            car.setPacketPrice(packetPrice);
            try {
                DbUtils.create(mContext).save(car);//markId自增
            } catch (Exception e) {
                DebugUtils.print("购物车保存失败 " + e);
            }
        }
        refreshCar();
    }

    private void refreshCar() {
        carList.clear();
        for (ShopCarBean bean : getCarList(mContext)) {
            if (shopId.equals(bean.getShopId())) {
                carList.add(bean);
            }
        }
        int count = 0;
        for (ShopCarBean bean : carList) {
            count += bean.getNumber();
        }
        tv_car_count.setText("共" + count + "件");
        tv_car_total.setText("￥" + carTotal(carList));
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * 当前用户存下的购物车行
     */
    public static List<ShopCarBean> getCarList(Context context) {
        List<ShopCarBean> list = null;
        try {
            String username = new SharePreferenceUtils(context).getString("username", "");
            list = DbUtils.create(context).findAll(ShopCarBean.class, "username", username);
        } catch (Exception e) {
            DebugUtils.print("购物车读取失败 " + e);
        }
        return list == null ? new ArrayList<ShopCarBean>() : list;
    }

    /**
     * 改数量，不超过库存；0删除
     */
    public static void changeCarNumber(Context context, ShopCarBean bean, int number) {
        if (bean.getStock() != null && number > bean.getStock()) {
            ToastUtil.showToast(context, "库存不足");
            return;
        }
        try {
            DbUtils db = DbUtils.create(context);
            if (number <= 0) {
                db.delete(bean);
            } else {
                bean.setNumber(number);
                db.update(bean);
            }
        } catch (Exception e) {
            DebugUtils.print("购物车修改失败 " + e);
        }
    }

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
        if (list == null || list.size() == 0) {
            ToastUtil.showToast(context, "请先选择商品");
            return;
        }
        ShopCarBean shop = list.get(0);
        double start = toDouble(shop.getStartFree());
        if (carTotal(list) < start) {
            ToastUtil.showToast(context, "未达到起送价￥" + start);
            return;
        }
        Intent intent = new Intent(context, OrderSureActivity.class);
        intent.putExtra("list", new ArrayList<ShopCarBean>(list));
        intent.putExtra("shopId", shop.getShopId());
        intent.putExtra("shopName", shop.getShopName());
        intent.putExtra("isPeiSong", shop.getIsPeisong());
        intent.putExtra("isDaoDian", shop.getIsDaodian());
        intent.putExtra("yunfei", shop.getYunfei() + "");
        intent.putExtra("shoplat", shop.getLat() + "");
        intent.putExtra("shoplng", shop.getLng() + "");
        intent.putExtra("type2", "3");
        // 首单活动只给没有下过单的用户
        intent.putExtra("hasOrder", "0".equals(new SharePreferenceUtils(context).getString("HASOEDER", "")) ? 0 : 1);
        context.startActivity(intent);
    }

    private String extra(String key) {
        Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return value == null ? "" : value + "";
    }

    static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    protected abstract void setHuoDong();

    protected abstract void showRedPacket(String orderNo);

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
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods, null);
            }
            final ShopGoodsBean.DataBean goods = goodsList.get(position);
            int number = 0;
            for (ShopCarBean bean : carList) {
                if (bean.getGoodsId() == goods.getId()) {
                    number = bean.getNumber();
                }
            }
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(goods.getName());
            ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + goods.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("" + number);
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

    static class LikeBean {
        int status;
        String error;
        Info info;

        static class Info {
            int isLike;
        }
    }
}

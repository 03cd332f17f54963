/*
 * Backs shop lists for search and category views. Rows come from the DataBean list. Distances are
 * kept apart in a map keyed by shop id and filled through setLength, so a row shows a distance
 * only once one has been set for that id. The campaign names in each row are filtered against the
 * device clock at the moment the row is drawn.
 */
package com.eltalin.baidushenghuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.bean.HomeRecommendShopBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺列表（搜索、分类）
 */
public class HomeShopListAdapter extends BaseAdapter {
    private Activity activity;
    private List<HomeRecommendShopBean.DataBean> dataBeen;
    // 店铺id -> 距离(km)
    private Map<Long, Double> lengths = new HashMap<>();

    public HomeShopListAdapter(Context context, Activity activity, List<HomeRecommendShopBean.DataBean> dataBeen) {
        this.activity = activity;
        this.dataBeen = dataBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return dataBeen == null ? 0 : dataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_shop_list, null);
        }
        HomeRecommendShopBean.DataBean dataBean = dataBeen.get(position);
        if (!TextUtils.isEmpty(dataBean.getImageUrl())) {
            Glide.with(activity).load(dataBean.getImageUrl()).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(200, 200).into((ImageView) convertView.findViewById(R.id.iv_shop_image));
        }
        text(convertView, R.id.tv_shop_name).setText(dataBean.getShopName());
        // Only an isWork value of 0 shows the resting label; any other value leaves the field
        // blank.
        text(convertView, R.id.tv_status).setText(dataBean.getIsWork() == 0 ? "休息中" : "");
        text(convertView, R.id.tv_shop_price).setText("起送￥" + dataBean.getStartFree() + "  配送￥" + dataBean.getYunfei());
        Double length = lengths.get(dataBean.getId());
        // A shop with no stored distance shows blank text rather than a stale or zero value.
        text(convertView, R.id.tv_distance).setText(length != null ? length + "km" : "");
        // 进行中的店铺活动（含平台活动）名称
        String huodong = "";
        long nowTime = System.currentTimeMillis();
        if (dataBean.getGameList() != null) {
            for (HomeRecommendShopBean.DataBean.GameListBean game : dataBean.getGameList()) {
                // Both ends of the window are inclusive. With a start of 100 and an end of 200, a
                // now of 200 counts, while 201 does not.
                if (game.getStartTime() <= nowTime && game.getEndTime() >= nowTime) {
                    huodong = huodong + game.getName() + " ";
                }
            }
        }
        // trim drops the trailing space that the loop leaves after the last name.
        text(convertView, R.id.tv_huodong).setText(huodong.trim());
        return convertView;
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    /**
     * Stores or replaces the distance for one shop. Rows already on screen change only when the
     * list redraws them.
     */
    public void setLength(long shopId, double length) {
        lengths.put(shopId, length);
    }
}

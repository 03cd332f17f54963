/*
 * Backs a list of recommended shops. For each DataBean, getView fills a recycled or new row with
 * the shop image, name, distance, the minimum-order and delivery prices, and a stacked list of
 * campaign names. Only the Activity is kept. It serves both for inflation and for Glide, so image
 * loads follow that Activity's lifecycle.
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
import com.eltalin.baidushenghuo.bean.HomeShopHuodongBean;

import java.util.List;

/**
 * 首页推荐店铺：图片、店名、活动、距离、起送价和配送费
 */
public class HomeShopHuoDongAdapter extends BaseAdapter {

    private Activity activity;
    private List<HomeShopHuodongBean.DataBean> list;

    public HomeShopHuoDongAdapter(Context context, Activity activity, List<HomeShopHuodongBean.DataBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because this call fails on a null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_home_shop, parent, false);
        }
        HomeShopHuodongBean.DataBean bean = list.get(position);
        Glide.with(activity).load(bean.getImageUrl()).error(R.drawable.home_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).override(200, 200).into((ImageView) convertView.findViewById(R.id.iv_shop_image));
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(bean.getShopName());
        ((TextView) convertView.findViewById(R.id.tv_distance)).setText(bean.getLength() + "km");
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("起送¥" + bean.getStartFree() + " | 配送¥" + bean.getYunfei());
        // The string is rebuilt for each row, so text from a recycled row never carries over.
        String games = "";
        if (bean.getGameList() != null) {
            for (HomeShopHuodongBean.DataBean.GameListBean game : bean.getGameList()) {
                if (game != null && !TextUtils.isEmpty(game.getName())) {
                    // Names are joined one per line, and null games and empty names are skipped.
                    // For example, names A, empty and B give "A\nB".
                    games += (games.length() > 0 ? "\n" : "") + game.getName();
                }
            }
        }
        TextView tv_games = (TextView) convertView.findViewById(R.id.tv_games);
        tv_games.setText(games);
        // A row with no campaign names hides the view entirely, so the view takes no space.
        tv_games.setVisibility(games.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

/*
 * Feeds a grid of category cells: each DataBean in the list becomes one cell that shows an icon
 * loaded by Glide and a name. The adapter keeps a reference to the caller's list rather than a
 * copy, so edits to that list show up once the grid is told to refresh.
 */
package com.eltalin.baidushenghuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.bean.HomeShopTypeBean;

import java.util.List;

/**
 * 首页分类：图标和名称
 */
public class HomeGridViewV1Adapter extends BaseAdapter {

    private Context context;
    private List<HomeShopTypeBean.DataBean> list;

    public HomeGridViewV1Adapter(Context context, List<HomeShopTypeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because a null list fails here as soon as the grid asks for
        // its size.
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
            // A new cell is inflated only when the grid offers none to recycle. Passing parent
            // with false gives the cell the parent's layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_grid, parent, false);
        }
        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        // When a load fails, the placeholder is shown instead. Images are decoded at 200 by 200
        // pixels, and the source data is cached on disk.
        Glide.with(context).load(list.get(position).getImageUrl()).error(R.drawable.home_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).override(200, 200).into(iv_icon);
        tv_name.setText(list.get(position).getName());
        return convertView;
    }
}

/*
 * Lays out a list of labels and matching image URLs as a horizontally paged grid, where each page
 * is a GridView of at most pageSize cells in numColumns columns. Each setter that changes layout
 * or data calls refresh, which installs a fresh GridPagerAdapter so all pages are rebuilt from the
 * current fields. GridPagerAdapter creates one GridView per page and backs it with a PageAdapter
 * that maps in-page positions to global indexes as page * pageSize + pos. When its height is not
 * fixed, onMeasure sizes the pager to the tallest page it has created.
 */
package com.eltalin.baidushenghuo.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalin.baidushenghuo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的宫格：每页 pageSize 项，numColumns 列，左右滑动翻页
 */
public class GridViewPager extends ViewPager {
    private int numColumns = 4;
    /**
     * Must be greater than zero, because the page count divides by it.
     */
    private int pageSize = 8;
    private List<String> labels = new ArrayList<>();
    /**
     * Read by the same index as labels, so it needs at least as many entries; a null entry leaves
     * that cell's icon unloaded.
     */
    private List<String> imageUrls;
    private GridItemClickListener gridItemClickListener;

    public interface GridItemClickListener {
        void click(int pos, int position, String label);//本页中的位置、全部数据中的位置、名称
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        refresh();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        refresh();
    }

    public void setGridItemClickListener(GridItemClickListener listener) {
        this.gridItemClickListener = listener;
    }

    /**
     * 名称与图片地址一一对应
     */
    public void setData(List<String> labels, List<String> imageUrls) {
        this.labels = labels;
        this.imageUrls = imageUrls;
        refresh();
    }

    private void refresh() {
        // A new adapter instance makes the pager drop its current pages and recreate them from the
        // current columns, page size and data.
        setAdapter(new GridPagerAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 放在 ScrollView 中时高度不确定，取最高一页的高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Children get the pager's inner width exactly and an AT_MOST height of
            // Integer.MAX_VALUE >> 2, which fits in the size bits of a MeasureSpec, so each page
            // reports its natural height.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // Only pages the ViewPager has already added as children are measured, so the height
            // follows the tallest created page.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, childHeightSpec);
                height = Math.max(height, child.getMeasuredHeight());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    private class GridPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Rounds up: 10 labels with pageSize 8 give (10 + 7) / 8 = 2 pages, and an empty list
            // gives 0.
            return (labels.size() + pageSize - 1) / pageSize;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(numColumns);
            gridView.setAdapter(new PageAdapter(page));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Turns the in-page position into the global index; on page 1 with pageSize 8,
                    // cell 1 is label 9.
                    int position = page * pageSize + pos;
                    if (gridItemClickListener != null) {
                        gridItemClickListener.click(pos, position, labels.get(position));
                    }
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class PageAdapter extends BaseAdapter {
        private int page;

        PageAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // The last page holds the remainder: with 10 labels and pageSize 8, page 1 shows
            // min(8, 2) = 2 cells.
            return Math.min(pageSize, labels.size() - page * pageSize);
        }

        @Override
        public Object getItem(int pos) {
            return labels.get(page * pageSize + pos);
        }

        @Override
        public long getItemId(int pos) {
            return page * pageSize + pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as is; only the label and icon below are rebound.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view_pager, parent, false);
            }
            int position = page * pageSize + pos;
            ((TextView) convertView.findViewById(R.id.tv_grid_label)).setText(labels.get(position));
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_grid_icon);
            if (imageUrls.get(position) != null) {
                // SOURCE keeps the downloaded original in Glide's disk cache.
                Glide.with(getContext()).load(imageUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
            }
            return convertView;
        }
    }
}

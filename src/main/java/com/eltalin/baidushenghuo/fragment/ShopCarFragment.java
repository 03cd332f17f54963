/*
 * Shows the cart held by ShopBaseActivity, grouped by shop. Each shop gets a header row with its
 * total and a checkout button, followed by one row per item with minus, plus and delete buttons.
 * loadCar rebuilds the flat row list from the cart when the view is created, when the fragment
 * resumes, when the page becomes visible, and after any button changes a quantity. The two row
 * kinds share one list, are told apart by their type, and each kind has its own layout.
 */
package com.eltalin.baidushenghuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.home.ShopBaseActivity;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车-fragment：按店铺分组，改数量、删除、结算
 */
public class ShopCarFragment extends BaseFragment {
    /**
     * Null until onCreateView runs. loadCar and setUserVisibleHint use it to tell whether the
     * views exist yet.
     */
    private View view;
    private ListView lv_car;
    private TextView tv_empty;
    // 店铺行（该店铺的购物车行列表）或商品行（ShopCarBean）
    private List<Object> rows = new ArrayList<>();
    private CarAdapter carAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_car, null);
        ((TextView) view.findViewById(R.id.tv_main_title)).setText("购物车");
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        lv_car = (ListView) view.findViewById(R.id.lv_car);
        carAdapter = new CarAdapter();
        lv_car.setAdapter(carAdapter);
        loadCar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume so the rows match the cart as it stands on return to this page.
        loadCar();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, while view is still null. Those
        // calls are skipped, and onCreateView loads instead.
        if (isVisibleToUser && view != null) {
            loadCar();
        }
    }

    private void loadCar() {
        if (view == null) {
            return;
        }
        // LinkedHashMap keeps shops in the order their first item appears in the cart. For
        // example, items of shops 7, 3, 7 give the groups 7 with two items, then 3 with one.
        Map<Long, List<ShopCarBean>> shops = new LinkedHashMap<>();
        for (ShopCarBean bean : ShopBaseActivity.getCarList(getActivity())) {
            if (!shops.containsKey(bean.getShopId())) {
                shops.put(bean.getShopId(), new ArrayList<ShopCarBean>());
            }
            shops.get(bean.getShopId()).add(bean);
        }
        rows.clear();
        // Each group adds itself as a header row, then its items. Groups A with two items and B
        // with one give the rows A, a1, a2, B, b1.
        for (List<ShopCarBean> shop : shops.values()) {
            rows.add(shop);
            rows.addAll(shop);
        }
        // Shows the empty text only when the cart has no items, since a header is added only
        // together with at least one item.
        tv_empty.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
        carAdapter.notifyDataSetChanged();
    }

    class CarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is a shop header, which is a list, and type 1 is an item. Recycling keys on
            // this, so a reused convertView always has the layout that matches its row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof ShopCarBean ? 1 : 0;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_car_shop, null);
                }
                // A header's list is never empty, because loadCar creates a group only while
                // adding an item, so get(0) gives the shop name.
                final List<ShopCarBean> shop = (List<ShopCarBean>) rows.get(position);
                ((TextView) convertView.findViewById(R.id.tv_car_shop_name)).setText(shop.get(0).getShopName());
                ((TextView) convertView.findViewById(R.id.tv_car_shop_total)).setText("￥" + ShopBaseActivity.carTotal(shop));
                // The listener is set on every bind because a recycled header view may have
                // belonged to another shop.
                convertView.findViewById(R.id.tv_car_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured list reflects the current cart, since every change reruns
                        // loadCar and rebinds the rows.
                        ShopBaseActivity.goOrderSure(getActivity(), shop);
                    }
                });
                return convertView;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_shop_goods, null);
            }
            final ShopCarBean bean = (ShopCarBean) rows.get(position);
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(bean.getGoodsName());
            ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("￥" + bean.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("" + bean.getNumber());
            convertView.findViewById(R.id.tv_delete).setVisibility(View.VISIBLE);
            // Each button captures its target count at bind time. For a count of 3, minus requests
            // 2, plus requests 4 and delete requests 0.
            setChange(convertView.findViewById(R.id.tv_minus), bean, bean.getNumber() - 1);
            setChange(convertView.findViewById(R.id.tv_add), bean, bean.getNumber() + 1);
            setChange(convertView.findViewById(R.id.tv_delete), bean, 0);
            return convertView;
        }

        private void setChange(View button, final ShopCarBean bean, final int number) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopBaseActivity.changeCarNumber(getActivity(), bean, number);
                    // Rebuilding right away makes getView bind again, so the counts captured for
                    // the next click match the new number.
                    loadCar();
                }
            });
        }
    }
}

/*
 * Binds each order in the list to a reused R.layout.item_order row. Each row shows the shop image
 * and name, order number, time, a delivery-type label, status text, totals, and up to two goods
 * lines plus an ellipsis row. getView caches the row's child views in a ViewHolder kept as the
 * view's tag, so every field that can differ between orders has to be rewritten for each position.
 * One action button changes with the order status: pay opens PaymentActivity, evaluate opens
 * EvaluateOrderActivity, and confirm hands the order number to the onCallBackOrderListener
 * registered through setCallBackListener. Tapping the contact text opens the dialer with the
 * shop's phone number.
 */
package com.eltalin.baidushenghuo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.activity.order.EvaluateOrderActivity;
import com.eltalin.baidushenghuo.bean.OrderListBean;
import com.eltalin.baidushenghuo.o2o.shopCar.onCallBackOrderListener;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.views.CircleImageView;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list reference as passed in; after changing that list the caller must
     * call notifyDataSetChanged for visible rows to refresh.
     */
    private List<OrderListBean.DataBean> mList;
    /**
     * Written only inside the pay button's click handler, just before it becomes an intent extra;
     * it is shared by all rows, so it holds the price of whichever order was tapped last.
     */
    private Double totalprice = 0.00;
    private LayoutInflater inflater;
    private onCallBackOrderListener callBackListener;

    public OrderListAdapter(Context context, List<OrderListBean.DataBean> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the list position, so it shifts when items are inserted or removed
        // ahead of it.
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated and its children looked up only when there is no view to recycle;
        // otherwise the ViewHolder cached on the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order, null);
            //使用这个convertView.setTag()这个TAG能起到缓存的作用
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final OrderListBean.DataBean dataBean = mList.get(position);
        // An empty or null URL shows the launcher icon directly, and a failed load also falls back
        // to it; remote images are requested at 200x200 with the source data kept in Glide's disk
        // cache.
        if (!TextUtils.isEmpty(dataBean.getShopImageUrl())) {
            Glide.with(context).load(dataBean.getShopImageUrl()).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(200, 200).into(viewHolder.rIv_image);
        } else {
            Glide.with(context).load(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.rIv_image);
        }
        viewHolder.tv_shopname.setText(dataBean.getShopName());
        viewHolder.tv_order_no.setText(dataBean.getOrderNo());
        viewHolder.tv_time.setText(DateTimeUtils.timeStamp2Date(dataBean.getCreateTime()));
//      0:配送单  1：自取单  2:堂食单
        if (dataBean.getIsZiQu() != null) {
            switch (dataBean.getIsZiQu()) {
                case 0:
                    // The status-name check runs before the numeric codes, so an order whose name
                    // contains that phrase shows the accepted message even if its code is 19 or 9.
                    if (dataBean.getOrderStatusName().contains("配送或到店")) {
                        viewHolder.tv_status.setText("商家已接单，请您耐心等待配送。");
                    } else if (dataBean.getOrderStatus() == 19) {
                        viewHolder.tv_status.setText("商家已确认送达");
                    } else if (dataBean.getOrderStatus() == 9) {
                        viewHolder.tv_status.setText("订单已完成");
                    } else {
                        viewHolder.tv_status.setText(dataBean.getOrderStatusName());
                    }
                    viewHolder.tv_style.setText("配送");
                    break;
                case 1:
                    if (dataBean.getOrderStatusName().contains("配送或到店")) {
                        viewHolder.tv_status.setText("商家已接单，等待您的光临。");
                    } else {
                        viewHolder.tv_status.setText(dataBean.getOrderStatusName());
                    }

                    viewHolder.tv_style.setText("自取");
                    break;
                case 2:
                    if (dataBean.getOrderStatusName().contains("配送或到店")) {
                        viewHolder.tv_status.setText("商家已接单，等待您的光临。");
                    } else {
                        viewHolder.tv_status.setText(dataBean.getOrderStatusName());
                    }

                    viewHolder.tv_style.setText("堂食");

                    break;

                default:
                    // Any type value other than 0, 1 or 2 gets the same status wording as pickup
                    // and dine-in, with a blank style label.
                    if (dataBean.getOrderStatusName().contains("配送或到店")) {
                        viewHolder.tv_status.setText("商家已接单，等待您的光临。");
                    } else {
                        viewHolder.tv_status.setText(dataBean.getOrderStatusName());
                    }
                    viewHolder.tv_style.setText("");
                    break;
            }
        }
        // For example, 3 items with a total of 25.5 render as 3件商品,实付款￥25.5; the values are
        // concatenated in their default string form, so no fixed number of decimal places is
        // applied.
        viewHolder.tv_total.setText(dataBean.getTotalCount() + "件商品" + ",实付款￥" + dataBean.getTotalPrice());
        // Only the first two goods get a detailed line. An order with 5 goods fills rows 1 and 2
        // from goods 0 and 1 and shows the third row as an ellipsis, while an order with 1 good
        // hides rows 2 and 3. Each row is shown or hidden explicitly because views are reused.
        if (dataBean.getGoods() != null && dataBean.getGoods().size() > 0) {
            viewHolder.ll_goods1.setVisibility(View.VISIBLE);
            viewHolder.tv_commodity_name.setText(dataBean.getGoods().get(0).getName());
            viewHolder.tv_totalprice.setText("￥" + dataBean.getGoods().get(0).getTotalPrice());
            viewHolder.tv_count.setText("x" + dataBean.getGoods().get(0).getTotalCount());
        } else {
            viewHolder.ll_goods1.setVisibility(View.GONE);
        }


        if (dataBean.getGoods() != null && dataBean.getGoods().size() > 1) {
            viewHolder.ll_goods2.setVisibility(View.VISIBLE);
            viewHolder.tv_commodity_name2.setText(dataBean.getGoods().get(1).getName());
            viewHolder.tv_totalprice2.setText("￥" + dataBean.getGoods().get(1).getTotalPrice());
            viewHolder.tv_count2.setText("x" + dataBean.getGoods().get(1).getTotalCount());
        } else {
            viewHolder.ll_goods2.setVisibility(View.GONE);
        }


        if (dataBean.getGoods() != null && dataBean.getGoods().size() > 2) {
            viewHolder.ll_goods3.setVisibility(View.VISIBLE);
            viewHolder.tv_commodity_name3.setText("......");
            viewHolder.tv_totalprice3.setText("");
            viewHolder.tv_count3.setText("");
        } else {
            viewHolder.ll_goods3.setVisibility(View.GONE);
        }
        // Hidden first so that only the status cases below that need a button make it visible
        // again; otherwise a reused row would keep the previous order's button.
        viewHolder.tv_payment.setVisibility(View.GONE);

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        viewHolder.tv_contact_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dataBean.getShopPhone()));
                context.startActivity(intent);
            }
        });
        // These status codes are independent of the delivery-type switch above. For status 1 the
        // status text is overwritten with the raw status name, replacing any delivery-specific
        // message.
        switch (dataBean.getOrderStatus()) {
//      订单状态,1:待付款,9：订单完成,19:商家已确认送达
            case 1:
                //列表项会被复用，所以要主动设置按钮的显示与隐藏
                viewHolder.tv_payment.setVisibility(View.VISIBLE);
                viewHolder.tv_payment.setText("支付");
                viewHolder.tv_status.setText(dataBean.getOrderStatusName());

                viewHolder.tv_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The price is read at tap time, and the "" + concatenations turn the
                        // order number and creation time into strings, so PaymentActivity receives
                        // all three extras as String values.
                        totalprice = dataBean.getTotalPrice();
                        //意图：想干什么事情
                        Intent intent = new Intent(context, PaymentActivity.class);
                        intent.putExtra("orderNo", "" + dataBean.getOrderNo());
                        intent.putExtra("totalprice", String.valueOf(totalprice));
                        intent.putExtra("creatTime", "" + dataBean.getCreateTime());
                        //执行意图
                        context.startActivity(intent);
                    }
                });
                break;
            case 9:
                // If the comment flag is anything other than 0, the button stays hidden from the
                // earlier reset.
                if (dataBean.getIsComment() == 0) {
                    viewHolder.tv_payment.setVisibility(View.VISIBLE);
                    viewHolder.tv_payment.setText("评价");
                    viewHolder.tv_payment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //意图：想干什么事情
                            Intent intent = new Intent(context, EvaluateOrderActivity.class);
                            intent.putExtra("orderNo", "" + dataBean.getOrderNo());
                            //执行意图
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            case 19:
                viewHolder.tv_payment.setVisibility(View.VISIBLE);
                viewHolder.tv_payment.setText("确认完成");
                viewHolder.tv_payment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Completing the order is left to the registered listener, which receives
                        // the order number as a string; setCallBackListener must have been called
                        // before this button is tapped.
                        callBackListener.finishOrder(dataBean.getOrderNo() + "");
                    }
                });
                break;

            default:
                break;
        }


        return convertView;
    }

    /*
* ViewHolder缓存列表项控件
*/
    class ViewHolder {
        TextView tv_shopname, tv_order_no, tv_time, tv_status, tv_commodity_name, tv_commodity_name2, tv_commodity_name3, tv_totalprice,
                tv_totalprice2, tv_totalprice3, tv_contact_name, tv_total, tv_payment, tv_count, tv_count2, tv_count3, tv_style;
        LinearLayout ll_goods1, ll_goods2, ll_goods3;
        CircleImageView rIv_image;

        /**
         * Looks up every child once per inflated row; each id must belong to a view of the cast
         * type in item_order.
         */
        public ViewHolder(View view) {
            rIv_image = (CircleImageView) view.findViewById(R.id.rIv_image);
            tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
            tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
            tv_time = (TextView) view.findViewById(R.id.tv_time);

            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_commodity_name = (TextView) view.findViewById(R.id.tv_commodity_name);
            tv_commodity_name2 = (TextView) view.findViewById(R.id.tv_commodity_name2);
            tv_commodity_name3 = (TextView) view.findViewById(R.id.tv_commodity_name3);

            tv_totalprice = (TextView) view.findViewById(R.id.tv_totalprice);
            tv_totalprice2 = (TextView) view.findViewById(R.id.tv_totalprice2);
            tv_totalprice3 = (TextView) view.findViewById(R.id.tv_totalprice3);

            tv_contact_name = (TextView) view.findViewById(R.id.tv_contact_name);
            tv_total = (TextView) view.findViewById(R.id.tv_total);
            tv_payment = (TextView) view.findViewById(R.id.tv_payment);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_count2 = (TextView) view.findViewById(R.id.tv_count2);
            tv_count3 = (TextView) view.findViewById(R.id.tv_count3);
            tv_style = (TextView) view.findViewById(R.id.tv_style);

            ll_goods1 = (LinearLayout) view.findViewById(R.id.ll_goods1);
            ll_goods2 = (LinearLayout) view.findViewById(R.id.ll_goods2);
            ll_goods3 = (LinearLayout) view.findViewById(R.id.ll_goods3);
        }
    }

    /**
     * Replaces any earlier listener. Click handlers read this field when tapped, so a later call
     * still takes effect for rows that are already bound.
     */
    public void setCallBackListener(onCallBackOrderListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}

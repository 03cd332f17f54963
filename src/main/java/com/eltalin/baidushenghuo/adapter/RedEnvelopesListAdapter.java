/*
 * Binds each red-envelope entry to a reused R.layout.item_red_envelopes row showing its amount,
 * minimum spend, expiry date and packet type. The row background is set in two passes. First it is
 * compared against the goods price given at construction, then it is overridden to gray for used
 * or expired entries. The type string decides whether a selection checkbox is shown, and the
 * checkbox state mirrors each bean's isChoosed flag.
 */
package com.eltalin.baidushenghuo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.bean.RedEnvelopesBean;
import com.eltalin.baidushenghuo.o2o.shopCar.onCallBackOrderListener;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;

import java.util.List;

public class RedEnvelopesListAdapter extends BaseAdapter {
    private Context context;
    private List<RedEnvelopesBean.DataBean> mList;
    private Double totalprice = 0.00;
    private LayoutInflater inflater;
    private String type = "";
    /**
     * Kept as a string and parsed on every getView call; when non-empty it must hold a number, or
     * Double.parseDouble throws.
     */
    private String goodsPrice = "";
    private onCallBackOrderListener callBackListener;

    /**
     * goodsPrice may be empty. In that case the threshold shading is skipped entirely. A non-empty
     * type shows the selection checkboxes.
     */
    public RedEnvelopesListAdapter(Context context, List<RedEnvelopesBean.DataBean> mList, String type, String goodsPrice) {
        this.context = context;
        this.mList = mList;
        this.type = type;
        this.goodsPrice = goodsPrice;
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
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_red_envelopes, null);
            //使用这个convertView.setTag()这个TAG能起到缓存的作用
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, goodsPrice "30" against a threshold of 50 turns the row gray, and against
        // 20 turns it white. This is only the first pass; the used and expired checks below can
        // still turn it gray.
        if (!TextUtils.isEmpty(goodsPrice)) {
            if (Double.parseDouble(goodsPrice) < mList.get(position).getPriceRang()) {
                viewHolder.ll_ll.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_f3));
            } else {
                viewHolder.ll_ll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
        // Only packet types 1 and 2 set a label; any other value leaves tv_type with whatever a
        // reused row last showed.
        if (mList.get(position).getPacketType() == 1) {
            viewHolder.tv_type.setText("分享红包");
        } else if (mList.get(position).getPacketType() == 2) {
            viewHolder.tv_type.setText("普通红包");
        }
        if (!TextUtils.isEmpty(type)) {
            viewHolder.cb_title_status.setVisibility(View.VISIBLE);
            // The checkbox only reflects the bean's isChoosed flag; this adapter attaches no
            // listener to it.
            if (mList.get(position).isChoosed()) {
                viewHolder.cb_title_status.setChecked(true);
            } else {
                viewHolder.cb_title_status.setChecked(false);
            }
        } else {
            viewHolder.cb_title_status.setVisibility(View.GONE);
        }
        //1:已使用
        if (mList.get(position).getIsUsed() == 1) {
            viewHolder.tv_isUsed.setVisibility(View.VISIBLE);
            viewHolder.tv_isUsed.setText("（已使用）");
            viewHolder.tv_isUsed.setTextColor(ContextCompat.getColor(context, R.color.orgae_fea800));
            viewHolder.ll_ll.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_f3));
        } else {
            // The current time comes from DateTimeUtils.timeStamp() as a string. If that string is
            // empty, the expiry check is skipped and tv_isUsed keeps its previous visibility and
            // text. endTime must use the same unit as that timestamp for the comparison to hold.
            if (!TextUtils.isEmpty(DateTimeUtils.timeStamp())) {
                if (mList.get(position).getEndTime() < Long.parseLong(DateTimeUtils.timeStamp())) {
                    viewHolder.tv_isUsed.setVisibility(View.VISIBLE);
                    viewHolder.tv_isUsed.setText("（已过期）");
                    viewHolder.tv_isUsed.setTextColor(ContextCompat.getColor(context, R.color.red_f24b45));
                    viewHolder.ll_ll.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_f3));
                } else {
                    // A valid unused envelope keeps the threshold shading set above; without a
                    // goods price it is white.
                    viewHolder.tv_isUsed.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(goodsPrice)) {
                        viewHolder.ll_ll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    }
                }
            }
        }

        viewHolder.tv_money.setText("￥" + mList.get(position).getPrice());
        // The condition text uses the same getPriceRang value that drove the threshold shading
        // above.
        viewHolder.tv_condition.setText("满" + mList.get(position).getPriceRang() + "可用");
        viewHolder.tv_time.setText("有限期至 " + DateTimeUtils.timeStamp3Date(mList.get(position).getEndTime()));
        return convertView;
    }

    /*
     * ViewHolder缓存列表项控件
     */
    class ViewHolder {
        TextView tv_type, tv_time, tv_money, tv_condition, tv_isUsed;
        CheckBox cb_title_status;
        LinearLayout ll_ll;

        /**
         * Each id must belong to a view of the cast type in item_red_envelopes.
         */
        public ViewHolder(View view) {
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_condition = (TextView) view.findViewById(R.id.tv_condition);
            tv_isUsed = (TextView) view.findViewById(R.id.tv_isUsed);
            cb_title_status = (CheckBox) view.findViewById(R.id.cb_title_status);
            ll_ll = (LinearLayout) view.findViewById(R.id.ll_ll);

        }
    }

    public void setCallBackListener(onCallBackOrderListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}

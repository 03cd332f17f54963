/*
 * Lists the user's red packets and, when opened with type "orderSure", lets the user pick one for
 * the order. initData reads type, goodsPrice and the currently selected id from the intent. It
 * builds the adapter over the shared list, then fills that list from
 * ApiMineActions.getRedEnvelopes, marking the entry whose id matches. A tap goes through choose(),
 * which rejects unusable packets and otherwise posts event 40 with the packet's id and amount
 * before closing.
 */
package com.eltalin.baidushenghuo.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.adapter.RedEnvelopesListAdapter;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.RedEnvelopesBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 我的红包；从确认订单进入(type "orderSure")时点击可用红包即选中并返回(事件40)
 */
public class RedPacketRecordActivity extends BaseActivity {
    private View tv_not_data;
    private ListView lv_red_envelopes;
    private List<RedEnvelopesBean.DataBean> list = new ArrayList<>();
    private RedEnvelopesListAdapter adapter;
    /**
     * type and goodsPrice are also handed to RedEnvelopesListAdapter, while red_envelopes_id is
     * only compared against item ids.
     */
    private String type, goodsPrice, red_envelopes_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "我的红包");
        tv_not_data = findViewById(R.id.tv_not_data);
        lv_red_envelopes = (ListView) findViewById(R.id.lv_red_envelopes);
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        goodsPrice = getIntent().getStringExtra("goodsPrice");
        // Prefixing with "" turns a missing extra into the text "null", so
        // red_envelopes_id.equals(...) in onSuccess always has a non-null receiver.
        red_envelopes_id = "" + getIntent().getStringExtra("red_envelopes_id");
        // The adapter holds the same list instance that onSuccess clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        adapter = new RedEnvelopesListAdapter(this, list, type, goodsPrice);
        lv_red_envelopes.setAdapter(adapter);
        lv_red_envelopes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In any other mode taps do nothing and the list is view-only.
                if ("orderSure".equals(type)) {
                    choose(list.get(position));
                }
            }
        });
        ApiMineActions.getRedEnvelopes(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RedEnvelopesBean bean = new Gson().fromJson(responseInfo.result, RedEnvelopesBean.class);
                if (1 == bean.getStatus()) {
                    // Clearing first means each reply replaces the old rows instead of appending
                    // to them.
                    list.clear();
                    if (bean.getData() != null) {
                        for (RedEnvelopesBean.DataBean dataBean : bean.getData()) {
                            // Ids are compared as strings: an id of 12 becomes "12" and is marked
                            // chosen only when the intent passed "12".
                            dataBean.setChoosed(red_envelopes_id.equals(dataBean.getId() + ""));
                            list.add(dataBean);
                        }
                    }
                    tv_not_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(RedPacketRecordActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(RedPacketRecordActivity.this, "网络连接错误，请稍后再试！");
            }
        });
    }

    /**
     * 已使用、已过期或商品金额未满的红包不能选
     */
    private void choose(RedEnvelopesBean.DataBean dataBean) {
        if (dataBean.getIsUsed() == 1) {
            ToastUtil.showToast(this, "该红包已使用");
        } else if (dataBean.getEndTime() < System.currentTimeMillis()) {
            ToastUtil.showToast(this, "该红包已过期");
        } else if (!TextUtils.isEmpty(goodsPrice) && Double.parseDouble(goodsPrice) < dataBean.getPriceRang()) {
            // Reached when goodsPrice is set and below the threshold. For example, goodsPrice "20"
            // against a priceRang of 30 blocks the choice, while an empty goodsPrice skips this
            // check entirely.
            ToastUtil.showToast(this, "未满" + dataBean.getPriceRang() + "元，不能使用该红包");
        } else {
            EventBus.getDefault().post(new CommonEvent(40, dataBean.getId() + "", dataBean.getPrice() + ""));
            finish();
        }
    }
}

/*
 * Loads the user's addresses once at creation and shows each one as name, phone and address text
 * in a plain ListView. The type extra read in initData decides what a tap does. A selection hands
 * the tapped AddressListBean.DataBean to whichever subscriber handles the posted CommonEvent.
 * dataBeen holds the beans in the same order as the adapter rows, so a tap position indexes
 * straight into it.
 */
package com.eltalin.baidushenghuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.AddressListBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表。type 1 只显示；type 2（确认订单）点击发送事件39，type 3（网页）发送事件36，然后关闭。
 */
public class AddressListActivity extends BaseActivity {
    /**
     * Read in initData with a default of 1, the value for which taps do nothing.
     */
    private int type;
    /**
     * Starts empty, so the fill loop in onSuccess still works when the reply has no data.
     */
    private List<AddressListBean.DataBean> dataBeen = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "地址管理");
        ListView lv_address = (ListView) findViewById(R.id.lv_address);
        // The adapter holds display strings only; the beans stay in dataBeen.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_address.setAdapter(adapter);
        // tv_empty shows while the adapter has no rows, including before the reply arrives.
        lv_address.setEmptyView(findViewById(R.id.tv_empty));
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 2 || type == 3) {
                    // The position matches dataBeen because rows were added in list order; the
                    // second constructor argument is always 0 here.
                    EventBus.getDefault().post(new CommonEvent(type == 3 ? 36 : 39, 0, dataBeen.get(position)));
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Read before the request is sent, so it is set before any row exists to tap.
        type = getIntent().getIntExtra("type", 1);
        ApiMineActions.getAddressList(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                AddressListBean bean = new Gson().fromJson(responseInfo.result, AddressListBean.class);
                // Only status 1 replaces the list; for any other status the old rows stay and the
                // server error is shown.
                if (bean.getStatus() == 1) {
                    if (bean.getData() != null) {
                        dataBeen = bean.getData();
                    }
                    // Cleared before refilling, so a repeated load does not duplicate rows.
                    adapter.clear();
                    for (AddressListBean.DataBean dataBean : dataBeen) {
                        // Name and phone go on the first line and the address on the second.
                        adapter.add(dataBean.getName() + "  " + dataBean.getPhone() + "\n" + dataBean.getAddress());
                    }
                } else {
                    ToastUtil.showToast(AddressListActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(AddressListActivity.this, e.getMessage());
            }
        });
    }
}

/*
 * Fetches the list of open cities and shows their names. A tap stores the chosen city name, and
 * its latitude and longitude when available, in shared preferences. cityListBean keeps the whole
 * successful reply so selectCity can read the name and extra1 by row position. Rows exist only
 * after that reply has been stored, so a tap cannot reach selectCity before cityListBean is set.
 * With type "start" the screen opens MainActivity, passing the city as both city and address. It
 * closes after every choice.
 */
package com.eltalin.baidushenghuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.CityListBean;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 开通城市列表（编码-22）。点击保存所选城市及其坐标；type为"start"时进入首页。
 */
public class CityListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    /**
     * The whole successful reply; row positions index into its getData() list.
     */
    private CityListBean cityListBean;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        SysUtils.initTitle(this, "选择城市");
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_city.setAdapter(adapter);
        lv_city.setEmptyView(findViewById(R.id.tv_empty));
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position);
            }
        });
    }

    @Override
    public void initData() {
        // Created before the request is sent, so it exists by the time a tap calls selectCity.
        sharePreferenceUtils = new SharePreferenceUtils(this);
        ApiChilemoActions.getCityList("-22", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CityListBean bean = new Gson().fromJson(responseInfo.result, CityListBean.class);
                // Only status 1 replaces cityListBean and the rows; otherwise the previous list
                // stays and the error is toasted.
                if (bean.getStatus() == 1) {
                    cityListBean = bean;
                    adapter.clear();
                    // The null check in the loop condition leaves the list empty when the reply
                    // has no data.
                    for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                        adapter.add(bean.getData().get(i).getName());
                    }
                } else {
                    ToastUtil.showToast(CityListActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(CityListActivity.this, e.getMessage());
            }
        });
    }

    private void selectCity(int position) {
        String city = cityListBean.getData().get(position).getName();
        String extra1 = cityListBean.getData().get(position).getExtra1();
        // The lat/lng keys below are overwritten only when extra1 contains a comma; otherwise
        // earlier values remain next to the new city.
        sharePreferenceUtils.putString("userSelectedCity", city);
        // extra1 为 "lat,lng"
        if (!TextUtils.isEmpty(extra1) && extra1.contains(",")) {
            // For example "30.5,114.3" gives lat 30.5 and lng 114.3; parts after a second comma
            // are ignored.
            String[] latlng = extra1.split(",");
            sharePreferenceUtils.putString("userSelectedLat", latlng[0]);
            sharePreferenceUtils.putString("userSelectedLng", latlng[1]);
        }
        // Calling equals on the constant means a missing extra (null) simply fails the test.
        if ("start".equals(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("city", city);
            intent.putExtra("address", city);
            startActivity(intent);
        }
        // Runs in both cases, so after the start flow this screen is not left on the back stack.
        finish();
    }
}

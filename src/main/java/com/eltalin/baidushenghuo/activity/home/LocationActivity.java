/*
 * Lets the user type an address, geocodes it inside the city passed in the "city" extra, lists the
 * matches, and on a tap posts the chosen place as a SiteBean on the EventBus with key 42 before
 * closing. search() checks the input, prefixes the city and runs the lookup asynchronously. On SDK
 * 33 and up it uses the listener API; below that it runs the lookup on a background thread. Both
 * paths end in showResult, which swaps the address list and refills the adapter on the UI thread.
 * This keeps adapter rows and addresses index-aligned for the click handler.
 */
package com.eltalin.baidushenghuo.activity.home;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseActivity;
import com.eltalin.baidushenghuo.bean.SiteBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SysUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 在指定城市内搜索地点（用系统 Geocoder 代替地图服务），点击后发送事件42并关闭。
 */
public class LocationActivity extends BaseActivity {
    private EditText et_search;
    private ArrayAdapter<String> adapter;
    private Geocoder geocoder;
    private String city;
    /**
     * Index-aligned with the adapter's rows; showResult replaces it wholesale and never appends.
     */
    private List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        ListView lv_site = (ListView) findViewById(R.id.lv_site);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_site.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including before the first
        // search.
        lv_site.setEmptyView(findViewById(R.id.tv_empty));
        lv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes addresses directly because showResult adds exactly one adapter
                // row per Address, in the same order.
                Address address = addresses.get(position);
                SiteBean siteBean = new SiteBean();
                siteBean.setSnippet(address.getFeatureName());
                siteBean.setAdress(address.getAddressLine(0));
                // Falls back to the city this screen was opened with when the geocoder returns no
                // locality.
                siteBean.setCity(TextUtils.isEmpty(address.getLocality()) ? city : address.getLocality());
                siteBean.setCounty(address.getSubLocality());
                siteBean.setProvince(address.getAdminArea());
                siteBean.setLat(address.getLatitude());
                siteBean.setLng(address.getLongitude());
                EventBus.getDefault().post(new CommonEvent(42, 0, siteBean));
                finish();
            }
        });
    }

    @Override
    public void initData() {
        city = getIntent().getStringExtra("city");
        SysUtils.initTitle(this, city);
        // Locale.CHINA asks the geocoder for results in Chinese.
        geocoder = new Geocoder(this, Locale.CHINA);
    }

    private void search() {
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(this, "请输入地址");
            return;
        }
        // isPresent is false when the device has no geocoding backend, in which case lookups
        // cannot return results.
        if (!Geocoder.isPresent()) {
            ToastUtil.showToast(this, "无法搜索地址");
            return;
        }
        // The city is prepended unless the keyword already starts with it: with city "杭州", keyword
        // "西湖" becomes "杭州西湖", while "杭州西湖" is left as is.
        final String name = keyword.startsWith(city) ? keyword : city + keyword;
        // The listener overload of getFromLocationName exists from API 33; both paths ask for at
        // most 20 results.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, 20, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> list) {
                    showResult(list);
                }

                @Override
                public void onError(String errorMessage) {
                    // An error is shown the same way as an empty result: the list is cleared and
                    // the no-result toast appears.
                    showResult(null);
                }
            });
            // Stops here so the thread path below does not also run a second lookup.
            return;
        }
        // 旧系统只有同步查询，不在主线程做
        new Thread() {
            @Override
            public void run() {
                List<Address> list = null;
                try {
                    // The synchronous call does network I/O and throws on failure. The exception
                    // is logged and list stays null, which showResult treats as no results.
                    list = geocoder.getFromLocationName(name, 20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showResult(list);
            }
        }.start();
    }

    private void showResult(final List<Address> list) {
        // Callers run on a worker thread or in the geocoder callback, so addresses and the adapter
        // are only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addresses = list == null ? new ArrayList<Address>() : list;
                adapter.clear();
                for (Address address : addresses) {
                    // Row text is the feature name, a newline, then the first address line; when
                    // the feature name is null only the address line shows.
                    adapter.add((address.getFeatureName() == null ? "" : address.getFeatureName() + "\n") + address.getAddressLine(0));
                }
                if (addresses.isEmpty()) {
                    ToastUtil.showToast(LocationActivity.this, "未搜索到相关地址");
                }
            }
        });
    }
}

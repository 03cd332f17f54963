/*
 * Hosts the app's five main tabs in a pager driven by a radio group, and at startup fetches server
 * settings into shared preferences, registers a saved user with JPush and runs a version check.
 * onCreate calls initView, initData and initListener in that order, because the later steps use
 * the preference helper and views that initView sets. Pressing Back on this screen opens the home
 * screen instead of finishing the activity.
 */
package com.eltalin.baidushenghuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.common.CheckVersionV2.CheckVersion;
import com.common.CheckVersionV2.VersionCallBackInterface;
import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.base.BaseFragmentActivity;
import com.eltalin.baidushenghuo.bean.SettingsBean;
import com.eltalin.baidushenghuo.fragment.HomeFragment;
import com.eltalin.baidushenghuo.fragment.MainFragmentAdapter;
import com.eltalin.baidushenghuo.fragment.MessageFragment;
import com.eltalin.baidushenghuo.fragment.MineFragment;
import com.eltalin.baidushenghuo.fragment.OrderFragment;
import com.eltalin.baidushenghuo.fragment.ShopCarFragment;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.NopreloadAndNoScrollViewPager;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity {

    private RadioGroup radioGroup;
    private NopreloadAndNoScrollViewPager vp_content;
    /**
     * Created in initView; every other use depends on that having run first.
     */
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SystemBarTintManager.setTranslucentStatus(this);
        initView();
        initData();
        initListener();
        // Any exception here is swallowed, so a failed push registration does not stop startup.
        try {
            // Registers only when a username is saved: the alias is the username and the single
            // tag is user_type as text, "0" if unset.
            if (!TextUtils.isEmpty(sharePreferenceUtils.getString("username", ""))) {
                Set<String> set = new HashSet<>();
                set.add("" + sharePreferenceUtils.getInt("user_type", 0));
                JPushInterface.setAliasAndTags(getApplicationContext(), sharePreferenceUtils.getString("username", ""), set, mAliasCallback);
            }
        } catch (Exception e) {
        }

        // All four callbacks are empty, so the result of the check has no effect here.
        new CheckVersion(this).getNewVersion(new VersionCallBackInterface() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void doSure() {

            }

            @Override
            public void doCancel() {

            }
        });

    }

    @Override
    public void initView() {
        sharePreferenceUtils = new SharePreferenceUtils(this);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        vp_content = (NopreloadAndNoScrollViewPager) findViewById(R.id.vp_content);
    }

    @Override
    public void initData() {
        // Asynchronous; the settings reach preferences later, not before the fragments below are
        // built.
        getSettings();
        // city and address come from the launching Intent, may be null, and are passed on to
        // HomeFragment as its arguments.
        String city = getIntent().getStringExtra("city");
        String address = getIntent().getStringExtra("address");
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", city);
        bundle.putSerializable("address", address);
        homeFragment.setArguments(bundle);
        // This order fixes the pager index each radio button selects in initListener: home 0, cart
        // 1, order 2, message 3, mine 4.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(new ShopCarFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        vp_content.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), fragments));
        vp_content.setCurrentItem(0);
        vp_content.setOffscreenPageLimit(5);
    }


    private void initListener() {
        // Checked before the listener is attached, so this first selection does not call
        // onCheckedChanged.
        radioGroup.check(R.id.rb_home);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        vp_content.setCurrentItem(0);
                        break;

                    case R.id.rb_shop_car:
                        vp_content.setCurrentItem(1);
                        break;

                    case R.id.rb_order:
                        // Event code 23 is posted before the switch, on every selection of the
                        // order tab.
                        EventBus.getDefault().post(new CommonEvent(23));
                        vp_content.setCurrentItem(2);
                        break;

                    case R.id.rb_message:
                        vp_content.setCurrentItem(3);
                        break;

                    case R.id.rb_mine:
                        vp_content.setCurrentItem(4);
                        break;
                }
            }
        });
    }

    private void getSettings() {
        ApiHomeActions.getSettings(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                SettingsBean bean = gson.fromJson(responseInfo.result, SettingsBean.class);
                if (1 == bean.getStatus()) {
                    // urgentDeliveryPrice and the has-order flag are stored as strings through
                    // concatenation, deliveryRange as an int; the "HASOEDER" key is used as it
                    // stands.
                    sharePreferenceUtils.putString("urgentDeliveryPrice", "" + bean.getInfo().getUrgentDeliveryPrice());
                    sharePreferenceUtils.putInt("deliveryRange", bean.getInfo().getDeliveryRange());
                    sharePreferenceUtils.putString("HASOEDER", "" + bean.getInfo().getHasOrder());
                } else {
                    ToastUtil.showToast(MainActivity.this, bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The toast shows the exception's own message.
                ToastUtil.showToast(MainActivity.this, e.getMessage());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default handling, which would finish this activity,
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back goes to the launcher instead of closing the app
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);

            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A field initializer runs at construction, so the callback exists before onCreate passes it
     * to JPush.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            // Code 0 prints twice, once plain and once with the prefix; 6002 is reported as a
            // timeout; any other code is printed with its number, and nothing is retried.
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    System.out.println(logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            System.out.println("极光error ：" + logs);
        }

    };


}

/*
 * Shows the user's own page: a profile header, the balance and rows that open other screens.
 * onCreateView inflates the layout, registers with EventBus, binds views in initView, fills the
 * header in initData and starts the asynchronous balance request in getBlance. initData must run
 * before any click or event handler, since it creates the preferences helper they all read. Login
 * state is read from the stored access_token each time it matters, and most rows send an
 * empty-token user to login instead of their screen. Events keyed 7, 10 and 38 refresh the header,
 * and logOut clears the token and profile keys and resets the header.
 */
package com.eltalin.baidushenghuo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eltalin.baidushenghuo.BlanceBean;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.AddressListActivity;
import com.eltalin.baidushenghuo.activity.LoginActivity;
import com.eltalin.baidushenghuo.activity.MineBalanceActivity;
import com.eltalin.baidushenghuo.activity.mine.AboutActivity;
import com.eltalin.baidushenghuo.activity.mine.FeedBackActivity;
import com.eltalin.baidushenghuo.activity.mine.MeActivity;
import com.eltalin.baidushenghuo.activity.mine.MineLikeActivity;
import com.eltalin.baidushenghuo.activity.mine.RedPacketRecordActivity;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.data.SharePreferenceKey;
import com.eltalin.baidushenghuo.sysCommon.LoginUtils;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.views.CircleImageView;
import com.eltalin.baidushenghuo.webView.WebViewActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

/**
 * One onClick serves every row registered in initView; the header rl_top gets its own listener in
 * initData instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView mTvTitle;
    private RelativeLayout rl_about;
    private RelativeLayout rl_address_management;
    private TextView tv_exit;
    private RelativeLayout rl_like;
    private RelativeLayout rl_share;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_customer;
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_phone;
    private RelativeLayout rl_top;
    private RelativeLayout rl_red_envelopes;
    /**
     * Created in initData, so it is null until then. onClick, the rl_top listener and event key 10
     * dereference it, which works because onCreateView calls initData before the view is returned.
     */
    private SharePreferenceUtils sharePreferenceUtils;
    private RelativeLayout rl_recommend;
    private LinearLayout ll_balance;
    private LinearLayout ll_integral;
    private TextView tv_balance;
    private TextView tv_integral;
    /**
     * Raw money value as text from the last successful fetch, such as "123456.0", not the
     * formatted label. It is null before any success and after logout, and it is handed unchanged
     * to the balance screen.
     */
    private String blance;//余额
    /**
     * Kept as a field so the dial listener can dismiss it; each tap on the customer row replaces
     * it with a new dialog.
     */
    private AlertDialog dialog;
    private TextView rl_fenxiang;
    private TextView rl_yongjin;
    private TextView rl_xiaji;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered with each new view and unregistered when that view is destroyed.
        view = inflater.inflate(R.layout.fragment_mine, null);
        EventBus.getDefault().register(this);
        // initView must come first, since initData writes to tv_exit, tv_name and the other views
        // it finds.
        initView();
        initData();
        // Returns at once; tv_balance keeps its layout text until the callback sets it.
        getBlance();
        return view;
    }

    /**
     * Views are found on the inflated view, so this runs only after inflate. ll_integral and
     * tv_integral are found but get no listener or text here.
     */
    private void initView() {
        mTvTitle = (TextView) view.findViewById(R.id.tv_main_title);
        tv_exit = (TextView) view.findViewById(R.id.tv_exit);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_integral = (TextView) view.findViewById(R.id.tv_integral);
        ll_balance = (LinearLayout) view.findViewById(R.id.ll_balance);
        ll_integral = (LinearLayout) view.findViewById(R.id.ll_integral);
        rl_address_management = (RelativeLayout) view.findViewById(R.id.rl_address_management);
        rl_customer = (RelativeLayout) view.findViewById(R.id.rl_customer);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        rl_like = (RelativeLayout) view.findViewById(R.id.rl_like);
        rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        rl_red_envelopes = (RelativeLayout) view.findViewById(R.id.rl_red_envelopes);
        rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_fenxiang = (TextView) view.findViewById(R.id.rl_fenxiang);
        rl_yongjin = (TextView) view.findViewById(R.id.rl_yongjin);
        rl_xiaji = (TextView) view.findViewById(R.id.rl_xiaji);
        mTvTitle.setText("我的");
        rl_about.setOnClickListener(this);
        rl_address_management.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        rl_like.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        ll_balance.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_red_envelopes.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);
        rl_customer.setOnClickListener(this);
        rl_xiaji.setOnClickListener(this);
        rl_yongjin.setOnClickListener(this);
        rl_fenxiang.setOnClickListener(this);

    }

    /**
     * Each call makes a new preferences helper and replaces the rl_top listener, which lets events
     * 7 and 38 rerun it. An absent access_token reads as the default "" and shows the logged-out
     * header.
     */
    private void initData() {
        sharePreferenceUtils = new SharePreferenceUtils(getActivity());


        if ("".equalsIgnoreCase(sharePreferenceUtils.getString("access_token", ""))) {
            tv_exit.setVisibility(View.GONE);
            tv_name.setText("尚未登录");

        } else {
            tv_exit.setVisibility(View.VISIBLE);
            tv_name.setText(sharePreferenceUtils.getString("name", ""));//用户名
            tv_phone.setText(sharePreferenceUtils.getString("telPhone", ""));//电话号码
            // If the avatar load fails, Glide shows the launcher icon instead.
            Glide.with(this).load(sharePreferenceUtils.getString("avatar", "")).error(R.mipmap.ic_launcher).into(iv_head);//头像
        }
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read when the header is clicked, not when the listener was set, so
                // a later login or logout is seen. Writing "" to token and password when the token
                // is already empty also clears any stored password.
                if (TextUtils.isEmpty(sharePreferenceUtils.getString(SharePreferenceKey.access_token, ""))) {
                    sharePreferenceUtils.putString(SharePreferenceKey.access_token,"");
                    sharePreferenceUtils.putString(SharePreferenceKey.password,"");
                    LoginUtils.gotoLogin(getActivity());
                }else{
                    Intent meIntent = new Intent(getActivity(), MeActivity.class);
                    startActivity(meIntent);
                }
            }
        });
    }


    //获取余额
    private void getBlance() {
        // xUtils calls onSuccess or onFailure once the request ends; onFailure does nothing, so a
        // failed request leaves the label and blance as they were.
        ApiChilemoActions.getBlance(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.print(responseInfo.result);
                // An empty or non-JSON body, like a status other than 1, leaves both blance and
                // the label unchanged.
                BlanceBean blanceBean = null;
                try {
                    blanceBean = new Gson().fromJson(responseInfo.result, BlanceBean.class);
                } catch (JsonSyntaxException e) {
                }
                // Only status 1 counts as a valid answer; blance is set from the raw money before
                // any formatting.
                if (blanceBean != null && blanceBean.getStatus() == 1) {
                    blance = blanceBean.getInfo().getMoney() + "";

                    // Tiers for the label, with the quotient printed unrounded: 250000000.0 gives
                    // "2.5亿", 12345.0 gives "1.2345万", and 9800.0 stays "9800.0". Both bounds are
                    // strict, so exactly 10000.0 and exactly 100000000.0 fall through to the plain
                    // branch.
                    if (blanceBean.getInfo().getMoney() > 100000000.0) {
                        tv_balance.setText(blanceBean.getInfo().getMoney() / 100000000.0 + "亿");
                    } else if (blanceBean.getInfo().getMoney() > 10000.0 &&
                            blanceBean.getInfo().getMoney() < 100000000.0) {
                        tv_balance.setText(blanceBean.getInfo().getMoney() / 10000.0 + "万");
                    } else {
                        tv_balance.setText(blanceBean.getInfo().getMoney() + "");
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 接收事件
     */
    public void onEventMainThread(CommonEvent commonEvent) {
        // Keys 7 and 38 reread everything from preferences; 10 comes after login and shows the
        // stored profile without checking the token. 10 and 38 also fetch the balance again.
        switch (commonEvent.getKey()) {
            // The method name makes EventBus deliver CommonEvent posts on the main thread, so the
            // view updates here run on the UI thread; keys other than 7, 10 and 38 are ignored.
            case 7:
                initData();
                break;
            case 10:
                // 登录后刷新用户信息
                tv_exit.setVisibility(View.VISIBLE);
                // Reads the name, phone and avatar that login stored; sharePreferenceUtils already
                // exists because initData ran in onCreateView.
                tv_name.setText(sharePreferenceUtils.getString("name", ""));//用户名
                tv_phone.setText(sharePreferenceUtils.getString("telPhone", ""));//电话号码
                Glide.with(getActivity()).load(sharePreferenceUtils.getString("avatar", "")).error(R.mipmap.ic_launcher).into(iv_head);//头像
                getBlance();
                break;
            case 38:
                initData();
                getBlance();
                break;
        }
    }


    @Override
    public void onClick(View viewClick) {
        // Login-gated rows read the token at click time. When it is empty, each row either calls
        // LoginUtils.gotoLogin or starts LoginActivity directly. Balance, feedback, share, about
        // and customer need no login.
        switch (viewClick.getId()) {
            case R.id.ll_balance:
                Intent balanceIntent = new Intent(getActivity(), MineBalanceActivity.class);
                // blance may be null here if no fetch has succeeded yet, so the balance screen
                // then receives a null extra.
                balanceIntent.putExtra("blance", blance);
                startActivity(balanceIntent);
                break;
            case R.id.rl_fenxiang://分享
                String token = sharePreferenceUtils.getString(SharePreferenceKey.access_token, "");
                if (TextUtils.isEmpty(token)){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                }else{
                    // The page path is relative and carries app=chileme and the stored username.
                    // The four web rows differ only in path and title; all pass isNet 0,
                    // isShowBack 1 and needLocation 0.
                    String url = "fenxiao_h5/makeCommisionclm.html?app=chileme&username=" + sharePreferenceUtils.getString("username", "");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "分享有礼");
                    intent.putExtra("isNet", 0);
                    intent.putExtra("isShowBack", 1);
                    intent.putExtra("needLocation", 0);
                    startActivity(intent);
                }
                break;
            case R.id.rl_yongjin://佣金
                String token1 = sharePreferenceUtils.getString(SharePreferenceKey.access_token, "");
                if (TextUtils.isEmpty(token1)){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                }else {
                    // Same launch as the share row, pointed at the commission page.
                    String url = "fenxiao_h5/myCommision.html?app=chileme&username=" + sharePreferenceUtils.getString("username", "");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "我的佣金");
                    intent.putExtra("isNet", 0);
                    intent.putExtra("isShowBack", 1);
                    intent.putExtra("needLocation", 0);
                    startActivity(intent);
                }
                break;
            case R.id.rl_xiaji://下级
                String token2 = sharePreferenceUtils.getString(SharePreferenceKey.access_token, "");
                if (TextUtils.isEmpty(token2)){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                }else {
                    // Same launch again, pointed at the page titled 我的推荐.
                    String url = "fenxiao_h5/myLower.html?app=chileme&username=" + sharePreferenceUtils.getString("username", "");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "我的推荐");
                    intent.putExtra("isNet", 0);
                    intent.putExtra("isShowBack", 1);
                    intent.putExtra("needLocation", 0);
                    startActivity(intent);
                }
                break;
            //地址管理
            case R.id.rl_address_management:

                if(TextUtils.isEmpty(sharePreferenceUtils.getString(SharePreferenceKey.access_token, ""))){
                    LoginUtils.gotoLogin(getActivity());
                }else{
                    Intent addressIntent = new Intent(getActivity(), AddressListActivity.class);
                    addressIntent.putExtra("type", 1);
                    startActivity(addressIntent);
                }
                break;
            //赞过
            case R.id.rl_like:
                if(TextUtils.isEmpty(sharePreferenceUtils.getString(SharePreferenceKey.access_token, ""))){
                    LoginUtils.gotoLogin(getActivity());
                }else {
                    Intent likeIntent = new Intent(getActivity(), MineLikeActivity.class);
                    startActivity(likeIntent);
                }
                break;
            case R.id.rl_share:
                // Sharing needs no login and goes through the system chooser.
                showSysShare();
                break;
            case R.id.rl_feedback:
                Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_red_envelopes:
                String token3 = sharePreferenceUtils.getString(SharePreferenceKey.access_token, "");
                if (TextUtils.isEmpty(token3)){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                }else{
                    Intent intent = new Intent(getActivity(), RedPacketRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_recommend:
                String token4 = sharePreferenceUtils.getString(SharePreferenceKey.access_token, "");
                if (TextUtils.isEmpty(token4)){
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                }else{
                    // Unlike the other web rows, this URL also carries the access token itself,
                    // plus type=2 and fileType=chileme.
                    String url = "o2oShare/index.html?token=" + sharePreferenceUtils.getString("access_token", "") + "&username=" + sharePreferenceUtils.getString("username", "") + "&type=2&fileType=chileme";
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "推荐有奖");
                    intent.putExtra("isNet", 0);
                    intent.putExtra("isShowBack", 1);
                    intent.putExtra("needLocation", 0);
                    startActivity(intent);
                }
                break;
            //客服电话
            case R.id.rl_customer:
                // The text shown in the dialog comes from number, while the dialer receives num
                // set in the click handler, so the two are separate values.
                String number = "000000";
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                // The custom layout is set on the window after show(), and tv_dial_phone is looked
                // up only after that, so it is found in item_dialog_mine.
                dialog.getWindow().setContentView(R.layout.item_dialog_mine);
                TextView tv_dial_phone = (TextView) dialog.findViewById(R.id.tv_dial_phone);
                tv_dial_phone.setText(number);
                dialog.setCanceledOnTouchOutside(true);

                // The listener goes on the same tv_dial_phone, so tapping the shown number opens
                // the dialer and closes the dialog.
                dialog.getWindow().findViewById(R.id.tv_dial_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String num = "400-000-0000";
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                break;
            //关于我们
            case R.id.rl_about:
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.tv_exit:
                logOut();
                break;
        }
    }

    // 系统分享
    private void showSysShare() {
        // Builds a plain-text send intent from the app name and wraps it in a chooser, so the user
        // picks the target app every time.
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND); // 设置分享行为
        share_intent.putExtra(Intent.EXTRA_TEXT, "我正在使用"+getResources().getString(R.string.app_name)); // 分享的内容
        share_intent.setType("text/plain"); // 设置分享内容的类型
        share_intent = Intent.createChooser(share_intent, "分享到");
        startActivity(share_intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register in onCreateView, so events stop reaching views that are gone
        // and the next onCreateView can register again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the token and password first, so later login checks see a logged-out user. The other
     * profile and default-address keys are cleared afterwards, and username stays stored.
     */
    private void logOut() {
        //退出登录
        sharePreferenceUtils.putString("access_token", "");
        sharePreferenceUtils.putString("password", "");
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(loginIntent);
        sharePreferenceUtils.putString("name", "");
        tv_name.setText("");
        tv_phone.setText("");
        tv_exit.setVisibility(View.GONE);
        // The next user's balance is fetched after login.
        blance = null;
        // "0.0" matches what the plain branch of getBlance shows for a zero balance.
        tv_balance.setText("0.0");
        // Resets the avatar to the same icon used as the load-error fallback.
        Glide.with(this).load(R.mipmap.ic_launcher).into(iv_head);
        sharePreferenceUtils.putString(SharePreferenceKey.telPhone, "");
        sharePreferenceUtils.putString(SharePreferenceKey.avatar, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_PROVINCE, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_CITY, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_DEFAULT_ADDRESS, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_DEFAULT_LNG, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_DEFAULT_LAT, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_DEFAULT_DELIVERY_ID, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_DEFAULT_DELIVERY_NAME, "");
        sharePreferenceUtils.putString(SharePreferenceKey.USER_DEFAULT_DELIVERY_PHONE, "");
        sharePreferenceUtils.putString(SharePreferenceKey.HASORDER, "0");

    }


}

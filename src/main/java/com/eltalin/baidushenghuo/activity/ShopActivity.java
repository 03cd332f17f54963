/*
 * Shop detail screen that fills in two hooks of its base screen. setHuoDong requests the shop's
 * activities and keeps those whose start and end times bracket the current time. It builds one
 * text for each game type 1 to 4 into four fields and joins them into the marquee notice when
 * isWork is non-zero. The same response is then flattened into one GameRuleBean per rule and
 * handed to SysDBUtils. showRedPacket passes the order number straight to
 * ShowRedPacket.setHongBao.
 */
package com.eltalin.baidushenghuo.activity;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.activity.home.ShopBaseActivity;
import com.eltalin.baidushenghuo.api.ApiHomeActions;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.eltalin.baidushenghuo.bean.ShopGameBean;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.ShowRedPacket;
import com.eltalin.baidushenghuo.utils.SysDBUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends ShopBaseActivity {
    /**
     * Text for game type 1, set on each successful response. These four fields keep their previous
     * value when a response has no running activity of their type, and all four feed the marquee
     * text.
     */
    private String platformJian = "";
    private String platFirstJian = "";
    private String platformZeng = "";
    private String platFirstZeng = "";

    /**
     * Called by the base screen. The request is asynchronous, so all parsing and view changes
     * happen in the callback below.
     */
    @Override
    protected void setHuoDong() {
        ApiHomeActions.getShopGame(shopId + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DebugUtils.print("店铺活动  " + responseInfo.result.toString());
                Gson gson = new Gson();
                // Gson maps the JSON body onto ShopGameBean. A body that is not valid JSON throws
                // here, inside the callback.
                ShopGameBean bean = gson.fromJson(responseInfo.result, ShopGameBean.class);
                // Accumulators for this response, one per game type. Every running activity of a
                // type appends to the same string, so two type-1 activities produce one combined
                // text.
                String jian = "";
                String firstJian = "";
                String zeng = "";
                String firstZeng = "";
                // Only a status of 1 is processed. Any other status leaves the text fields, the
                // views and the stored rules untouched.
                if (1 == bean.getStatus()) {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (null != bean.getData().get(i)) {
                            // nowTime is DateTimeUtils.timeStamp() parsed as a long, compared
                            // inclusively with the activity's start and end times.
                            Long nowTime = Long.parseLong(DateTimeUtils.timeStamp());
                            if (bean.getData().get(i).getStartTime() <= nowTime &&
                                    bean.getData().get(i).getEndTime() >= nowTime) {
                                // Type 1: each non-null rule contributes its name when it has one.
                                // Otherwise it contributes text built from rang and award, e.g.
                                // rang 30 and award 5 with no name gives "满30减5 ".
                                if (1 == bean.getData().get(i).getGameType()) {
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (null != bean.getData().get(i).getRuleList().get(x)) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                jian = jian + bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else {
                                                jian = jian + "满" + bean.getData().get(i).getRuleList().get(x).getRang() +
                                                        "减" + bean.getData().get(i).getRuleList().get(x).getAward() + " ";
                                            }
                                        }
                                    }
                                    // When jian is still empty after this activity, the field is
                                    // cleared instead of keeping text from an earlier response.
                                    if (!TextUtils.isEmpty(jian)) {
                                        platformJian = jian;
                                    } else {
                                        platformJian = "";
                                    }
                                } else if (2 == bean.getData().get(i).getGameType()) {
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (null != bean.getData().get(i).getRuleList().get(x)) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                zeng = zeng + bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else if (bean.getData().get(i).getRuleList().get(x).getGoodsInfo() != null) {
                                                // A gift rule with neither name nor goods info has no
                                                // text to show.
                                                zeng = zeng + "满" + bean.getData().get(i).getRuleList().get(x).getRang() +
                                                        "赠" + bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName()+",";
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(zeng)) {
                                        platformZeng = zeng;
                                        // The notice bar is shown as soon as gift text exists,
                                        // before the isWork check below, which can still hide it.
                                        ll_affiche.setVisibility(View.VISIBLE);
                                    } else {
                                        platformZeng = "";
                                    }


                                } else if (3 == bean.getData().get(i).getGameType()) {
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (null != bean.getData().get(i).getRuleList().get(x)) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                firstJian = firstJian + bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else {
                                                firstJian = firstJian + "首单满" + bean.getData().get(i).getRuleList().get(x).getRang() +
                                                        "减" + bean.getData().get(i).getRuleList().get(x).getAward()+ " ";
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(firstJian)) {
                                        platFirstJian = firstJian;
                                    } else {
                                        platFirstJian = "";
                                    }

                                } else if (4 == bean.getData().get(i).getGameType()) {
                                    for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                        if (null != bean.getData().get(i).getRuleList().get(x)) {
                                            if (!TextUtils.isEmpty(bean.getData().get(i).getRuleList().get(x).getName())) {
                                                firstZeng = firstZeng + bean.getData().get(i).getRuleList().get(x).getName() + " ";
                                            } else if (bean.getData().get(i).getRuleList().get(x).getGoodsInfo() != null) {
                                                firstZeng = firstZeng + "满" + bean.getData().get(i).getRuleList().get(x).getRang() +
                                                        "赠" + bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName()+",";
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(firstZeng)) {
                                        platFirstZeng = firstZeng;
                                        ll_affiche.setVisibility(View.VISIBLE);
                                    } else {
                                        platFirstZeng = "";
                                    }


                                }
                            }
                        }
                    }
                    // With isWork at 0 the notice bar is hidden whatever the activity text.
                    // Otherwise the marquee is set up only when at least one of the four fields
                    // has text.
                    if (isWork != 0) {
                        if (!TextUtils.isEmpty(platformZeng) || !TextUtils.isEmpty(platformJian) ||
                                !TextUtils.isEmpty(platFirstJian) || !TextUtils.isEmpty(platFirstZeng)
                                ) {
                            tv_nopeisong.setVisibility(View.GONE);
                            ll_affiche.setVisibility(View.VISIBLE);
                            // The order is gift text, a space, type 1 and type 3 run together, a
                            // space, then type 4. Empty fields leave just the spaces.
                            marqueeTv.setText(platformZeng+" "+platformJian+platFirstJian+" "+platFirstZeng);
                            marqueeTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            marqueeTv.setSingleLine(true);
                            // A MARQUEE ellipsize only scrolls on a single-line view that is
                            // selected, so without setSingleLine and setSelected the text would
                            // not move.
                            marqueeTv.setSelected(true);
                            marqueeTv.setFocusable(true);
                            marqueeTv.setFocusableInTouchMode(true);
                        }
                    } else {
                        ll_affiche.setVisibility(View.GONE);
                    }
                    // Second pass over the same data. It builds one GameRuleBean per non-null rule
                    // of each activity running now and copies the activity's fields and shopId
                    // into every entry.
                    List<GameRuleBean> gameRuleBeanList = new ArrayList<>();
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (null != bean.getData().get(i)) {
                            // Here the current time is System.currentTimeMillis(), in
                            // milliseconds, compared inclusively with the activity's start and end
                            // times.
                            Long nowTime = System.currentTimeMillis();
                            if (bean.getData().get(i).getStartTime() <= nowTime &&
                                    bean.getData().get(i).getEndTime() >= nowTime) {

                                for (int x = 0; x < bean.getData().get(i).getRuleList().size(); x++) {
                                    if (null != bean.getData().get(i).getRuleList().get(x)) {
                                        GameRuleBean gameRuleBean = new GameRuleBean();
                                        gameRuleBean.sethId(bean.getData().get(i).getId());
                                        gameRuleBean.setBossType(bean.getData().get(i).getBossType());
                                        gameRuleBean.setGameType(bean.getData().get(i).getGameType());
                                        gameRuleBean.setStartTime(bean.getData().get(i).getStartTime());
                                        gameRuleBean.setEndTime(bean.getData().get(i).getEndTime());
                                        gameRuleBean.setCanEnjoyTimes(bean.getData().get(i).getCanEnjoyTimes());
                                        gameRuleBean.setHname(bean.getData().get(i).getName());
                                        gameRuleBean.setHdescs(bean.getData().get(i).getDescs());
                                        gameRuleBean.setHnote(bean.getData().get(i).getNote());
                                        gameRuleBean.setShopId(shopId);
                                        // Rule fields come from the current rule. Goods fields are
                                        // added only when goods info and its name are both
                                        // present, so rules without goods leave those bean fields
                                        // unset.
                                        if (bean.getData().get(i).getRuleList() != null &&
                                                bean.getData().get(i).getRuleList().get(x) != null) {
                                            gameRuleBean.setgId(bean.getData().get(i).getRuleList().get(x).getId());
                                            gameRuleBean.setGname(bean.getData().get(i).getRuleList().get(x).getName());
                                            gameRuleBean.setRang(bean.getData().get(i).getRuleList().get(x).getRang());
                                            gameRuleBean.setAward(bean.getData().get(i).getRuleList().get(x).getAward());
                                            gameRuleBean.setGoodsId(bean.getData().get(i).getRuleList().get(x).getGoodsId());
                                            if (bean.getData().get(i).getRuleList().get(x).getGoodsInfo() != null &&
                                                    bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName() != null) {
                                                gameRuleBean.setsId(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getId());
                                                gameRuleBean.setSname(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getName());
                                                gameRuleBean.setSdescs(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getDescs());
                                                gameRuleBean.setPrice(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getPrice());
                                                gameRuleBean.setOriginalPrice(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getOriginalPrice());
                                                gameRuleBean.setImageUrl(bean.getData().get(i).getRuleList().get(x).getGoodsInfo().getImageUrl());
                                            }
                                        }
                                        gameRuleBeanList.add(gameRuleBean);
                                    }
                                }
                            }
                        }
                    }
                    // Nothing is saved when no running activity had a non-null rule.
                    if (gameRuleBeanList.size() > 0) {
                        SysDBUtils.getInstance().savePlatFormBeanList(gameRuleBeanList);
                    }
                }
            }

            // A network failure only shows a toast. The four text fields and the notice bar keep
            // their current state.
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showToast(ShopActivity.this, "网络连接错误,请重试");
            }
        });
    }


    private View contentView;

    /**
     * Forwards the order number, this activity, contentView and tv_view to
     * ShowRedPacket.setHongBao, with no handling of its own.
     */
    @Override
    protected void showRedPacket(String orderNo) {
        ShowRedPacket.setHongBao(orderNo, this, contentView, tv_view);
    }

}

/*
 * Works out the promotion discount for the order confirmation screen and submits the order.
 * setMovable reads the platform promotion rules from SysDBUtils and keeps those that are active
 * now and whose threshold toprice reaches. It picks one reduction and one gift, writes the total
 * and discount into views, and sets inherited fields such as jianPrice, gameId and zengId. It then
 * combines packetPrice with the total it has just shown. setOnclick wires the coupon picker and
 * the submit button. Submit checks the delivery choice, serializes the selected specs and the
 * goods, and passes both to setSubMitOrder.
 */
package com.eltalin.baidushenghuo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.activity.mine.RedPacketRecordActivity;
import com.eltalin.baidushenghuo.activity.order.OrderSureBaseActivity;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.eltalin.baidushenghuo.bean.OrderShopSpecsBean;
import com.eltalin.baidushenghuo.bean.ShopSpecsTypeBean;
import com.eltalin.baidushenghuo.utils.DoubleUtil;
import com.eltalin.baidushenghuo.utils.StringUtils;
import com.eltalin.baidushenghuo.utils.SysDBUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderSureActivity extends OrderSureBaseActivity {



    @Override
    protected void setMovable() {
        List<GameRuleBean> huodongsBean;
        // A null list and an empty list both take the no-promotion branch below.
        List<GameRuleBean> gameRuleBeanList = SysDBUtils.getInstance().getPlatFormBeanList();
        double qian = 0.00;
        String jian = "";
        String zeng = "";
        boolean isFirstJian = false;
        boolean isFirstZeng = false;

        if (gameRuleBeanList != null && gameRuleBeanList.size() > 0) {
            huodongsBean = gameRuleBeanList;
            for (int i = 0; i < huodongsBean.size(); i++) {
                if (huodongsBean.get(i) != null) {
                    Long nowTime = System.currentTimeMillis();//获取当前时间
                    // A rule applies only inside its start and end millisecond window and when
                    // toprice is at least its getRang threshold; toprice is compared here, while
                    // totalprice is what gets shown.
                    if (huodongsBean.get(i).getStartTime() <= nowTime && huodongsBean.get(i).getEndTime() >= nowTime && toprice >= huodongsBean.get(i).getRang()) {
                        //如果第一次下此门店,则展示首单减和首单赠送活动
                        //首单减赠
                        if (hasOrder==0) {
                            // Type 3 resets qian to 0 before taking its own threshold, so it
                            // replaces a full reduction picked from an earlier rule; isFirstJian
                            // then blocks type 1 rules later in the list.
                            if (3 == huodongsBean.get(i).getGameType()) {
                                qian = 0.00;
                                if (huodongsBean.get(i).getRang() >= qian) {
                                    qian = huodongsBean.get(i).getRang();
                                    jian = "已享受首单减，优惠" + huodongsBean.get(i).getAward() + "元";
                                    jianPrice = huodongsBean.get(i).getAward();
                                    gameId = huodongsBean.get(i).gethId() + "";
                                    gameRuleId = huodongsBean.get(i).getgId() + "";
                                    isFirstJian = true;
                                }
                            }
                            if (4 == huodongsBean.get(i).getGameType()) {
                                // The first-order gift leaves qian alone, so it does not lower
                                // the bar for the full-amount reductions that follow.
                                if (huodongsBean.get(i).getRang() >= 0.00) {
                                    zeng = "已享受首单赠优惠，赠" + huodongsBean.get(i).getSname();
                                    zengId = huodongsBean.get(i).gethId() + "";
                                    zengxID = huodongsBean.get(i).getgId() + "";
                                    isFirstZeng = true;
                                }
                            }
                        }

                        //满减
                        if (!isFirstJian) {
                            // Each type 1 rule whose threshold is at least the best so far
                            // replaces it, so the highest qualifying threshold wins and ties go to
                            // the later rule. Example: toprice 60 with rules (20, award 5) and
                            // (50, award 12) leaves qian 50 and jianPrice 12 in either order.
                            if (1 == huodongsBean.get(i).getGameType()) {
                                if (huodongsBean.get(i).getRang() >= qian) {
                                    qian = huodongsBean.get(i).getRang();
                                    jian = "已享受满减，优惠" + huodongsBean.get(i).getAward() + "元";
                                    jianPrice = huodongsBean.get(i).getAward();
                                    gameId = huodongsBean.get(i).gethId() + "";
                                    gameRuleId = huodongsBean.get(i).getgId() + "";
                                }
                            }
                        }
                        //满赠
                        if (!isFirstZeng) {
                            if (2 == huodongsBean.get(i).getGameType()) {
                                // Type 2 is compared against qian, the threshold of the reduction
                                // chosen so far, and does not update it; a gift below that
                                // threshold is skipped.
                                if (huodongsBean.get(i).getRang() >= qian) {
                                    zeng = "已享受满赠，赠" + huodongsBean.get(i).getSname();
                                    zengId = huodongsBean.get(i).gethId() + "";
                                    zengxID = huodongsBean.get(i).getgId() + "";
                                }
                            }
                        }
                    }
                }
            }
            // jian and zeng stay empty when no rule matched, so the promotion row is hidden and
            // the full totalprice is shown.
            if (TextUtils.isEmpty(jian) && TextUtils.isEmpty(zeng)) {
                ll_huodong.setVisibility(View.GONE);
                tv_total.setText("￥" + totalprice);
                tv_discount.setText("￥" + 0.00);
            } else {
                ll_huodong.setVisibility(View.VISIBLE);
                tv_huodong.setText(jian + " " + zeng);
                // Only jianPrice lowers the total; a gift changes the text but not the amount.
                tv_total.setText("￥" + DoubleUtil.sub(totalprice, jianPrice));
                tv_discount.setText("￥" + jianPrice);
            }

        } else {
            // 无任何活动
            tv_discount.setText("￥0.0");
            tv_total.setText("￥" + totalprice);

        }
        // The total is parsed back from the text just set on tv_total, so this must stay after
        // both branches above. With ￥45.0 shown and packetPrice 2, the label becomes ￥ plus
        // DoubleUtil.sum(45.0, 2).
        if (packetPrice != null && packetPrice > 0) {
            double price = 0.0;
            if (!TextUtils.isEmpty(tv_total.getText().toString().trim()) && tv_total.getText().toString().trim().contains("￥")) {
                price = Double.parseDouble((tv_total.getText().toString().trim()).replace("￥", ""));
            }
            tv_total.setText("￥" + DoubleUtil.sum(price, packetPrice));
        }

    }

    @Override
    protected void setOnclick() {
        //---------------------------------------------点击---------------------------------------------------
        ll_red_envelopes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RedPacketRecordActivity.class);
                intent.putExtra("type","orderSure"); //从下单页面跳转至 优惠券列表
                // Passes the currently selected red_envelopes_id and totalprice converted to a
                // string.
                intent.putExtra("red_envelopes_id", OrderSureActivity.this.red_envelopes_id);
                intent.putExtra("goodsPrice", totalprice + "");
                startActivity(intent);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address and range checks apply only when isZiQu is "0"; any other value goes
                // straight to building the order.
                if (isZiQu.equals("0")) {
                    //选择了配送
                    if (StringUtils.isEmpty(deliveryId)) {
                        ToastUtil.showToast(OrderSureActivity.this, "请选择地址");
                        return;
                    }
                    if (isOverRange) {//超出了配送范围
                        ToastUtil.showToast(OrderSureActivity.this, "已超出配送范围，请更换地址");
                        return;
                    }
                }

                List<OrderShopSpecsBean> specsBeanList= new ArrayList<>();
                // Specs are collected only when isZiQu is "1". Each non-empty id in a type's
                // comma-separated getSelSpecsIds becomes one bean tied to shopId and that type's
                // id, so "3,,5" gives two beans. A non-numeric id makes Long.parseLong throw
                // NumberFormatException.
                if(isZiQu.equals("1")&&shopSpecsTypeList!=null&&shopSpecsTypeList.size()>0){
                    for (int i=0;i<shopSpecsTypeList.size();i++){
                        ShopSpecsTypeBean.DataBean dataBean=shopSpecsTypeList.get(i);
                        if(dataBean!=null&&!TextUtils.isEmpty(dataBean.getSelSpecsIds())){
                            String specsIds[]=dataBean.getSelSpecsIds().split(",");
                            if(specsIds!=null&&specsIds.length>0){
                                for (int j=0;j<specsIds.length;j++){
                                    if(!TextUtils.isEmpty(specsIds[j])){
                                        OrderShopSpecsBean orderShopSpecsBean=new OrderShopSpecsBean();
                                        orderShopSpecsBean.setShopId(shopId);
                                        orderShopSpecsBean.setSpecsId(Long.parseLong(specsIds[j]));
                                        orderShopSpecsBean.setSpecsTypeId(dataBean.getId());
                                        specsBeanList.add(orderShopSpecsBean);
                                    }

                                }
                            }
                        }
                    }
                }
                // Stays null, rather than becoming an empty JSON array, when no spec was selected.
                String shopSpects=null;
                if(specsBeanList!=null&&specsBeanList.size()>0){
                    shopSpects= new Gson().toJson(specsBeanList);//规格数据
                }

                // Serializes the inherited goodsList field, not the local string of the same name.
                String goodsList = new Gson().toJson(OrderSureActivity.this.goodsList);
                setSubMitOrder(goodsList,shopSpects);
            }
        });
    }
}

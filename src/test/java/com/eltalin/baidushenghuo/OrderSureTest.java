/*
 * Checks the order confirm screen's total against the promotion rules and red envelopes, and the
 * handoff of that total to payment. setUp logs user1 in and sets the delivery range to 5. It also
 * replaces the locally stored rules with the seed set, each given the same endTime, so the totals
 * below depend only on those rules. The static helpers open a screen with one 烤鸭, pick an address
 * by posting event 39, submit, and read the started intent. OrderListTest and PaymentTest reuse
 * them.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.activity.OrderSureActivity;
import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.activity.mine.RedPacketRecordActivity;
import com.eltalin.baidushenghuo.bean.AddressListBean;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.eltalin.baidushenghuo.bean.RedEnvelopesBean;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysDBUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import de.greenrobot.event.EventBus;

/** Order confirm and the red envelope choice, with the seed's shop 1. */
@RunWith(RobolectricTestRunner.class)
public class OrderSureTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.login("user1");
        // Stored before any screen opens; with the shop at 39.91, 116.41, address 1 next to it is
        // accepted and the far address 2 is refused.
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).putInt("deliveryRange", 5);
        // seed rules: platform 2001 满40减6, first order 2002 减5; shop 1: 10011 满50减10, 10021 满80赠荷叶饼
        String rules = "[{hId:2001,gId:20011,gameType:1,rang:40,award:6},{hId:2002,gId:20021,gameType:3,rang:0,award:5},"
                + "{hId:1001,gId:10011,gameType:1,rang:50,award:10},{hId:1002,gId:10021,gameType:2,rang:80,sname:'荷叶饼'}]";
        // Cleared first so rules saved by an earlier test do not add to these.
        SysDBUtils.getInstance().cleartPlatFormBeanList();
        // The replace puts the same endTime field inside every rule object before Gson parses the
        // list.
        SysDBUtils.getInstance().savePlatFormBeanList(new Gson().fromJson(rules.replace("}", ",endTime:4100000000000}"),
                new TypeToken<List<GameRuleBean>>() {}.getType()));
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** 烤鸭 88 x1, delivery fee 5, packing fee 1. */
    static OrderSureActivity open(int hasOrder) {
        ArrayList<ShopCarBean> list = new ArrayList<>();
        list.add(new Gson().fromJson("{shopId:1,goodsId:101,goodsName:'烤鸭',price:88,number:1,packetPrice:1}", ShopCarBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSureActivity.class)
                .putExtra("list", list).putExtra("shopId", 1L).putExtra("shopName", "北京烤鸭店")
                .putExtra("isPeiSong", 1).putExtra("isDaoDian", 1).putExtra("yunfei", "5.0")
                .putExtra("shoplat", "39.91").putExtra("shoplng", "116.41").putExtra("hasOrder", hasOrder);
        // hasOrder picks the rules applied, as the totals show: 0 brings in the first-order rule,
        // and 1 the shop's reduction.
        return Robolectric.buildActivity(OrderSureActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        // The view with that id must be a TextView; any other type fails with a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void pickAddress(String json) {
        // Delivers the address to the open confirm screen as event 39 on the default EventBus,
        // without going through the address list.
        EventBus.getDefault().post(new CommonEvent(39, 0, new Gson().fromJson(json, AddressListBean.DataBean.class)));
    }

    /** Submits with the seed's address 1 (in range); returns the payment intent. */
    static Intent submit(OrderSureActivity activity) {
        // Address 1 lies within 0.002 of the shop's coordinates, inside the range set in setUp.
        pickAddress("{id:1,lat:39.912,lng:116.412}");
        activity.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the order is placed, so the payment intent is read only after
        // that.
        AppTestSupport.waitUntil(() -> activity.isFinishing());
        return next(activity, PaymentActivity.class);
    }

    static Intent next(Activity activity, Class<?> target) {
        // Takes the next queued started intent and fails if it targets another activity; a null
        // intent fails with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A server call's raw reply. */
    static String reply(Consumer<RequestCallBack<String>> call) {
        // A one-element array lets the anonymous callback write the result that the outer method
        // returns.
        final String[] result = new String[1];
        call.accept(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure also yields a non-null text starting with "failure ", so the wait ends
                // either way.
                result[0] = "failure " + msg;
            }
        });
        AppTestSupport.waitUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void orderConfirm() {
        OrderSureActivity first = open(0);
        assertEquals("￥89.0", text(first, R.id.tv_total)); // 88 + 5 - 首单减5 + 1
        assertTrue(text(first, R.id.tv_huodong).contains("首单减"));

        OrderSureActivity activity = open(1);
        assertEquals("￥84.0", text(activity, R.id.tv_total)); // 88 + 5 - 满50减10 + 1
        assertTrue(text(activity, R.id.tv_huodong).contains("满赠，赠荷叶饼"));
        activity.findViewById(R.id.rb_ziqu).performClick();
        // Pickup drops the delivery fee: 84 - 5 = 79.
        assertEquals("￥79.0", text(activity, R.id.tv_total));
        // Back to delivery, so submitting needs an address again.
        activity.findViewById(R.id.rb_peisong).performClick();

        activity.findViewById(R.id.tv_submit).performClick();
        // With no address yet, submitting is refused before anything is sent.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        pickAddress("{id:2,lat:31.24,lng:121.50}");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("已超出配送范围，请更换地址", ShadowToast.getTextOfLatestToast());

        // The submitted delivery total of 84 reaches payment as a string.
        assertEquals("84.0", submit(activity).getStringExtra("totalprice"));

        // a first order: the first-order gift between two reductions keeps the larger one
        SysDBUtils.getInstance().cleartPlatFormBeanList();
        SysDBUtils.getInstance().savePlatFormBeanList(new Gson().fromJson(("[{hId:1001,gId:10011,gameType:1,rang:50,award:10},"
                + "{hId:2003,gId:20031,gameType:4,rang:0,sname:'可乐'},{hId:2001,gId:20011,gameType:1,rang:40,award:6}]")
                .replace("}", ",endTime:4100000000000}"), new TypeToken<List<GameRuleBean>>() {}.getType()));
        OrderSureActivity gift = open(0);
        assertEquals("￥84.0", text(gift, R.id.tv_total)); // 88 + 5 - 满50减10 + 1
        assertTrue(text(gift, R.id.tv_huodong).contains("首单赠优惠，赠可乐"));
    }

    @Test
    public void redEnvelopeChoice() {
        OrderSureActivity activity = open(1);
        activity.findViewById(R.id.ll_red_envelopes).performClick();
        Intent intent = next(activity, RedPacketRecordActivity.class);
        // 93.0 is 88 + 5; envelope 2's minimum of 100 is above it.
        assertEquals("93.0", intent.getStringExtra("goodsPrice"));
        RedPacketRecordActivity record = Robolectric.buildActivity(RedPacketRecordActivity.class, intent).setup().get();
        ListView lv = (ListView) record.findViewById(R.id.lv_red_envelopes);
        AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == 4);
        // envelope 2 needs more than the goods price: still unused and valid, its row stays grey
        int grey = ContextCompat.getColor(record, R.color.gray_f3);
        assertEquals(grey, ((ColorDrawable) lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_ll).getBackground()).getColor());
        String[] refusals = {null, "未满100.0元，不能使用该红包", "该红包已使用", "该红包已过期"};
        // Walking from the last row down clicks the three refused envelopes first, since choosing
        // the usable one finishes the record screen.
        for (int i = 3; i >= 0; i--) { // seed envelopes 1..4; only 1 (5元, 满20) is usable
            assertEquals(i + 1, ((RedEnvelopesBean.DataBean) lv.getAdapter().getItem(i)).getId());
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            if (refusals[i] != null) {
                assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
                // A refusal leaves the record screen open.
                assertFalse(record.isFinishing());
            }
        }
        assertTrue(record.isFinishing());
        // Envelope 1 takes 5 off: 84 - 5 = 79.
        assertEquals("-￥5.0", text(activity, R.id.tv_red_envelopes));
        assertEquals("￥79.0", text(activity, R.id.tv_total));
        assertEquals("79.0", submit(activity).getStringExtra("totalprice"));
    }
}

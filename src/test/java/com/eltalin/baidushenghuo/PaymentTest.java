/*
 * Pays order 2017090100001 through the payment screen with the stub pay client, first unpaid and
 * then paid. The test registers itself on EventBus to record every key-24 event. After payment it
 * checks the detail screen's intent, the recorded events and the server's order status.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.*;

import android.content.Intent;

import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.activity.order.OrderListOrderDetailActivity;
import com.eltalin.baidushenghuo.api.ApiOrderActions;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.pay.stub.PayClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Paying the seed's unpaid order 2017090100001 (84.0) of user1. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Order numbers carried by key-24 events, in the order they arrive on the main thread.
     */
    private final List<String> paidEvents = new ArrayList<>();

    public void onEventMainThread(CommonEvent event) {
        if (event.getKey() == 24) {
            paidEvents.add(event.getValue());
        }
    }

    @After
    public void tearDown() {
        // Resets the pay flag and the bus registration so neither leaks into the next test.
        PayClient.setPaidForTest(false);
        EventBus.getDefault().unregister(this);
        AppTestSupport.stopServer();
    }

    @Test
    public void pay() {
        AppTestSupport.startServer();
        AppTestSupport.login("user1");
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("orderNo", "2017090100001").putExtra("totalprice", "84.0");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_pay).performClick();
        AppTestSupport.waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid result leaves the screen open for another try.
        assertFalse(activity.isFinishing());

        PayClient.setPaidForTest(true);
        activity.findViewById(R.id.tv_pay).performClick();
        AppTestSupport.waitUntil(() -> activity.isFinishing());
        Intent detail = OrderSureTest.next(activity, OrderListOrderDetailActivity.class);
        assertEquals(2, detail.getIntExtra("orderStatus", 0));
        // Exactly one key-24 event, for this order, although pay was pressed twice.
        assertEquals("[2017090100001]", paidEvents.toString());
        String reply = OrderSureTest.reply(cb -> ApiOrderActions.getOrderDetail("2017090100001", cb));
        // The server's own record now has status 2, matching the detail intent.
        assertTrue(reply, reply.contains("\"orderStatus\":2"));
    }
}

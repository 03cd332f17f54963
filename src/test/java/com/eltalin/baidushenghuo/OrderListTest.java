/*
 * Exercises the orders tab of the main screen and the order detail screen against the stub server,
 * with user1 logged in before each test. Rows are found by order number in the list adapter. Each
 * row's action button is read as its label, "hidden" or "", so waits can poll for a change of
 * state. Seed data is edited under a lock on server.data(), and one test holds that lock to keep
 * the server from replying until the screen is gone. Red-packet and refund popups are read back as
 * the application's latest popup window.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.activity.order.EvaluateOrderActivity;
import com.eltalin.baidushenghuo.activity.order.OrderListOrderDetailActivity;
import com.eltalin.baidushenghuo.api.ApiChilemoActions;
import com.eltalin.baidushenghuo.bean.OrderListBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stub.server.ServerData;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** The orders tab of user1's seed orders, and the detail of the paid order 2017090100002. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * Gives tests access to the seed orders so they can edit them.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.login("user1");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /** Waits, letting delayed posts (the list's 300 ms reload) run. */
    static void waitFor(BooleanSupplier condition) {
        AppTestSupport.waitUntil(() -> {
            // Each poll advances the main looper by 50 ms, so a post delayed by 300 ms becomes due
            // after about six polls; without this a delayed reload would never run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    static View row(ListView lv, String orderNo) {
        // Matches by order number, so a row is found wherever it sits in the adapter; items of any
        // other type are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof OrderListBean.DataBean && orderNo.equals(((OrderListBean.DataBean) item).getOrderNo())) {
                // Builds a fresh view for that item with no view to reuse, so it shows the
                // adapter's current data.
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        // null while the order is not loaded, which button turns into "" so a poll just fails and
        // retries.
        return null;
    }

    static TextView payButton(ListView lv, String orderNo) {
        View row = row(lv, orderNo);
        return row == null ? null : (TextView) row.findViewById(R.id.tv_payment);
    }

    static String button(ListView lv, String orderNo) {
        TextView tv = payButton(lv, orderNo);
        // "" for a missing row keeps equals checks false while the list loads, "hidden" marks an
        // invisible button, and otherwise the label is returned.
        return tv == null ? "" : tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "hidden";
    }

    static PopupWindow popup() {
        // Robolectric records popups shown in the application; this is null until one has been
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void ordersTab() throws Exception {
        // Appended under the lock to order 2017090100019's goods before the main screen loads the
        // list.
        ServerData.OrderGoods soup = new ServerData.OrderGoods(); // a third goods line: shown as "......"
        soup.name = "鸭汤";
        soup.totalCount = 1;
        synchronized (server.data()) {
            server.data().orders.stream().filter(o -> o.orderNo.equals("2017090100019")).findFirst().get().goods.add(soup);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.rb_order);
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_order)).getRefreshableView();
        // 确认完成 on order 019 means the first page has loaded with that order in its current state.
        waitFor(() -> button(lv, "2017090100019").equals("确认完成"));
        assertEquals("x1", ((TextView) row(lv, "2017090100019").findViewById(R.id.tv_count)).getText().toString());
        // more: the next page starts below the last (oldest) order's createTime, and nothing is older
        ShopListTest.pullUp((PullToRefreshListView) main.findViewById(R.id.lv_order));
        // The pull-up ends with the 没有更多 toast, and the oldest seed order 001 must be listed with
        // its pay button.
        waitFor(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()) && button(lv, "2017090100001").equals("支付"));

        // The button of an unpaid order opens payment for that order.
        payButton(lv, "2017090100001").performClick();
        Intent pay = OrderSureTest.next(main, PaymentActivity.class);
        assertEquals("2017090100001", pay.getStringExtra("orderNo"));

        // On order 019 the same button confirms completion, and the reloaded row then offers 评价.
        payButton(lv, "2017090100019").performClick();
        waitFor(() -> button(lv, "2017090100019").equals("评价"));

        // On order 009 the button opens the evaluation screen.
        payButton(lv, "2017090100009").performClick();
        Intent evaluate = OrderSureTest.next(main, EvaluateOrderActivity.class);
        Activity evaluateActivity = Robolectric.buildActivity(EvaluateOrderActivity.class, evaluate).setup().get();
        // Submitting with empty content is refused with a toast.
        evaluateActivity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluateActivity.findViewById(R.id.et_content)).setText("很好吃");
        evaluateActivity.findViewById(R.id.tv_submit).performClick();
        // After a real submit, the screen finishes and the reloaded list hides the button for 009.
        waitFor(() -> evaluateActivity.isFinishing() && button(lv, "2017090100009").equals("hidden"));

        lv.performItemClick(null, 1, 1); // first row: the newest order
        Intent detail = OrderSureTest.next(main, OrderListOrderDetailActivity.class);
        assertEquals("2017090100001", detail.getStringExtra("orderNo"));

        EventBus.getDefault().post(new CommonEvent(24, "2017090100002")); // payment done: the tab shows the red packet
        // Waits for a popup whose content has the close image, so an unrelated earlier popup does
        // not satisfy the wait.
        waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.iv_canel) != null);

        // the tab's view is built again while the fragment stays: it registers once more and still reloads
        View orders = MineAccountTest.rebuildTabView(main, 2);
        ListView again = ((PullToRefreshListView) orders.findViewById(R.id.lv_order)).getRefreshableView();
        // Event key 23 asks for a reload; the rebuilt view's list must fill, which shows it is the
        // view being updated.
        EventBus.getDefault().post(new CommonEvent(23));
        waitFor(() -> button(again, "2017090100001").equals("支付"));
    }

    @Test
    public void orderDetailAfterPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListOrderDetailActivity.class)
                .putExtra("orderNo", "2017090100002").putExtra("orderStatus", 2).putExtra("redpacket", "redpacket");
        ActivityController<OrderListOrderDetailActivity> controller = Robolectric.buildActivity(OrderListOrderDetailActivity.class, intent).setup();
        OrderListOrderDetailActivity activity = controller.get();
        waitFor(() -> popup() != null);
        PopupWindow closed = popup();
        // Clicking the image replaces the popup with a new one that shows the red packet's price.
        closed.getContentView().findViewById(R.id.ll_image).performClick();
        assertNotSame(closed, popup());
        String price = ((TextView) popup().getContentView().findViewById(R.id.tv_price)).getText().toString();
        String reply = OrderSureTest.reply(cb -> ApiChilemoActions.getRedpacketPrice("2017090100002", "3001", cb));
        // substring(1) drops the currency sign, so for example "￥3.0" becomes "3.0", which must
        // appear as the price in the server's raw reply.
        assertTrue(reply, reply.contains("\"price\":" + price.substring(1))); // the price kept for this order
        // Dismissed before the refund flow opens its own popup.
        popup().dismiss();

        ListView status = (ListView) activity.findViewById(R.id.lv_status);
        waitFor(() -> status.getAdapter().getCount() > 0);
        View refund = activity.findViewById(R.id.tv_refund);
        waitFor(() -> refund.getVisibility() == View.VISIBLE);
        refund.performClick();
        // Reason 1 is the one whose text must show up in the order info below.
        popup().getContentView().findViewById(R.id.rb_reason1).performClick();
        popup().getContentView().findViewById(R.id.tv_confirm).performClick();
        // A successful refund request hides the refund button.
        waitFor(() -> refund.getVisibility() == View.GONE);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderSureTest.text(activity, R.id.tv_order_info).contains("已申请退款：不想要了"));

        // rebuilt by the system (a rotation): both pages come back for the same order
        controller.recreate();
        TextView info = (TextView) controller.get().findViewById(R.id.tv_order_info);
        // The recreated activity is a new instance, so its text view is looked up again and must
        // show the same order number.
        waitFor(() -> info.getText().toString().contains("2017090100002"));
    }

    @Test
    public void leavingBeforeTheRedPacketReplyShowsNoPopup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListOrderDetailActivity.class)
                .putExtra("orderNo", "2017090100002").putExtra("orderStatus", 2).putExtra("redpacket", "redpacket");
        // The lock is held through setup, finish and destroy, so server code that locks the same
        // object cannot answer until the block exits.
        synchronized (server.data()) { // the server answers once the screen is gone
            ActivityController<OrderListOrderDetailActivity> controller = Robolectric.buildActivity(OrderListOrderDetailActivity.class, intent).setup();
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        // Gives the held-back reply 1000 ms to arrive and be handled after the screen is gone.
        AppTestSupport.settle(1000);
        // A reply that reaches a destroyed screen must not bring up a popup.
        assertNull(popup());
    }
}

/*
 * Drives the balance screen against the stub server. The amount is shown scaled by size. A
 * withdrawal is checked against the balance and then refreshes both the balance screen and the
 * main screen's mine tab. A recharge only counts once the pay client reports payment. The server
 * starts in setUp and stops in tearDown, so server data edited here does not carry into the next
 * test.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.MineBalanceActivity;
import com.eltalin.baidushenghuo.activity.RechargeActivity;
import com.eltalin.baidushenghuo.activity.WalletPopActivity;
import com.pay.stub.PayClient;

import com.stub.server.ServerData;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineBalanceTest {
    /**
     * Kept so the test can edit the seed users directly through server.data().
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Puts the pay client back to unpaid so a later test does not inherit the paid flag set
        // below.
        PayClient.setPaidForTest(false);
        AppTestSupport.stopServer();
    }

    /**
     * Polls until the view with the given id under the activity's decor view shows exactly the
     * expected text.
     */
    private static void waitText(Activity activity, int id, String expected) {
        AppTestSupport.waitUntil(() -> expected.equals(MineAccountTest.text(activity.getWindow().getDecorView(), id)));
    }

    /**
     * Types the amount into the money field and presses confirm; used for both the withdraw popup
     * and the recharge screen.
     */
    private static void enterAndSubmit(Activity activity, String amount) {
        ((EditText) activity.findViewById(R.id.et_money)).setText(amount);
        activity.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void balanceScalesWithdrawRefreshesAndRechargeNeedsPayment() {
        AppTestSupport.login("user2");
        // user2's balance is shown in units of 亿, while user1's below is shown in 万, so 15000
        // reads as 1.5万.
        waitText(Robolectric.buildActivity(MineBalanceActivity.class).setup().get(), R.id.tv_money, "2.5亿元");

        AppTestSupport.login("user1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> "1.5万".equals(MineAccountTest.text(MineAccountTest.mineTab(main), R.id.tv_balance)));
        MineBalanceActivity balance = Robolectric.buildActivity(MineBalanceActivity.class).setup().get();
        waitText(balance, R.id.tv_money, "1.5万元");
        while (MineAccountTest.next() != null) ;

        // Started intents were drained just above, so the next intent read is the one this click
        // starts.
        balance.findViewById(R.id.btn_tixian).performClick();
        Intent withdraw = MineAccountTest.next();
        // The withdrawal intent carries the whole 15000 balance and the account type the seed user
        // has.
        assertEquals(15000.0, withdraw.getDoubleExtra("money", 0), 0.001);
        assertEquals("Alipay", withdraw.getStringExtra("pay"));
        WalletPopActivity pop = Robolectric.buildActivity(WalletPopActivity.class, withdraw).setup().get();
        // 20000 exceeds the 15000 balance, so the popup refuses it with a toast and stays open.
        enterAndSubmit(pop, "20000");
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        // 15000 - 3000 = 12000, which must show as 1.2万 on both the balance screen and the mine
        // tab.
        enterAndSubmit(pop, "3000");
        AppTestSupport.waitUntil(pop::isFinishing);
        waitText(balance, R.id.tv_money, "1.2万元");
        AppTestSupport.waitUntil(() -> "1.2万".equals(MineAccountTest.text(MineAccountTest.mineTab(main), R.id.tv_balance)));

        balance.findViewById(R.id.btn_chongzhi).performClick();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, MineAccountTest.next()).setup().get();
        enterAndSubmit(recharge, "3000");
        // Without payment the recharge screen only toasts 未支付 and stays open.
        AppTestSupport.waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        PayClient.setPaidForTest(true);
        enterAndSubmit(recharge, "3000");
        AppTestSupport.waitUntil(recharge::isFinishing);
        // 12000 + 3000: the unpaid attempt added nothing
        waitText(balance, R.id.tv_money, "1.5万元");

        // no Alipay account, only a Tenpay one: the withdrawal goes to Tenpay
        synchronized (server.data()) {
            // Edited while holding the monitor of server.data(), the same object the other tests
            // lock around seed edits.
            ServerData.User user = server.data().users.stream().filter(u -> u.username.equals("user1")).findFirst().get();
            user.alipay = user.alipayRealName = null;
            user.tenpay = "tp-user1";
            user.tenpayRealName = "张三";
        }
        // A fresh screen, so the account details are read again after the edit.
        MineBalanceActivity tenpay = Robolectric.buildActivity(MineBalanceActivity.class).setup().get();
        waitText(tenpay, R.id.tv_money, "1.5万元");
        tenpay.findViewById(R.id.btn_tixian).performClick();
        withdraw = MineAccountTest.next();
        assertEquals("Tenpay tp-user1", withdraw.getStringExtra("pay") + " " + withdraw.getStringExtra("number"));
    }
}

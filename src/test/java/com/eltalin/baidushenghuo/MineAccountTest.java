/*
 * Tests the mine tab of the main activity: logging in through it and out again, a balance left
 * unchanged by an empty server reply, and the entries that need login before they open their
 * screens. Static helpers find the tab's fragment by the tag FragmentPagerAdapter gives page 4,
 * read started activities from the application one at a time, wait for list counts and rebuild a
 * tab's view. Each test starts a fresh test server. Logins go through the real login screen, so
 * later checks see the session it stores.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.activity.AddressListActivity;
import com.eltalin.baidushenghuo.activity.LoginActivity;
import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.MineBalanceActivity;
import com.eltalin.baidushenghuo.activity.mine.MeActivity;
import com.eltalin.baidushenghuo.activity.mine.MineLikeActivity;
import com.eltalin.baidushenghuo.activity.mine.RedPacketRecordActivity;
import com.eltalin.baidushenghuo.fragment.MineFragment;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.webView.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    static View mineTab(MainActivity main) {
        // FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>, and
        // page 4 is the mine tab.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":4").getView();
    }

    /**
     * Reads from the application shadow, so activities started by any activity or fragment are
     * seen, one per call.
     */
    static Intent next() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    static String nextClass() { return next().getComponent().getClassName(); }

    static void waitCount(ListView list, int count) {
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Builds the tab's view again while the fragment itself stays, as a detach and attach do. */
    static View rebuildTabView(MainActivity main, int tab) {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab);
        fm.beginTransaction().detach(fragment).commit();
        // Running pending transactions after each step makes the view teardown and rebuild finish
        // before returning.
        fm.executePendingTransactions();
        fm.beginTransaction().attach(fragment).commit();
        fm.executePendingTransactions();
        // The returned view is the new one; views taken before the rebuild no longer belong to the
        // fragment.
        return fragment.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loginFromMineTabThenLogout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        while (next() != null) ;
        mine.findViewById(R.id.rl_top).performClick();
        // The login screen is built from the intent the tab started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_username)).setText("user1");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppTestSupport.waitUntil(login::isFinishing);
        // The balance appears once the reply after login arrives.
        AppTestSupport.waitUntil(() -> "1.5万".equals(text(mine, R.id.tv_balance)));
        assertEquals("张三", text(mine, R.id.tv_name));
        assertEquals("13800000001", text(mine, R.id.tv_phone));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_exit).getVisibility());
        SharePreferenceUtils prefs = new SharePreferenceUtils(main);
        assertEquals(1, prefs.getInt("user_type", 0));
        // Rebuilding the view checks that a fresh view reloads the logged-in balance.
        View again = rebuildTabView(main, 4);
        AppTestSupport.waitUntil(() -> "1.5万".equals(text(again, R.id.tv_balance)));
        again.findViewById(R.id.tv_exit).performClick();
        // Logout clears the stored token, resets the shown fields and opens the login screen.
        assertEquals("", prefs.getString("access_token", ""));
        assertEquals("", text(again, R.id.tv_phone));
        assertEquals("0.0", text(again, R.id.tv_balance));
        assertEquals(View.GONE, again.findViewById(R.id.tv_exit).getVisibility());
        assertEquals(LoginActivity.class.getName(), nextClass());
    }

    @Test
    public void emptyBalanceReplyChangesNothing() throws Exception {
        // Every request gets an empty 200 reply, and the counter counts the answers.
        AtomicInteger answered = AppTestSupport.answerAll("");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment tab = new MineFragment();
        // The tab is hosted in a bare FragmentActivity instead of the main activity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Robolectric.buildActivity(MineBalanceActivity.class).setup();
        // Waits for two answered requests with empty bodies; the settle lets their handling
        // finish.
        AppTestSupport.waitUntil(() -> answered.get() == 2);
        AppTestSupport.settle(100);
        // An empty body leaves the balance at its initial 0.0.
        assertEquals("0.0", text(tab.getView(), R.id.tv_balance));
    }

    @Test
    public void mineEntriesNeedLoginThenOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = mineTab(main);
        while (next() != null) ;
        // All eight entries start the login screen while logged out.
        int[] entries = {R.id.rl_top, R.id.rl_address_management, R.id.rl_like, R.id.rl_red_envelopes,
                R.id.rl_fenxiang, R.id.rl_yongjin, R.id.rl_xiaji, R.id.rl_recommend};
        for (int id : entries) {
            mine.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextClass());
        }
        AppTestSupport.login("user1");
        Class<?>[] screens = {MeActivity.class, AddressListActivity.class, MineLikeActivity.class,
                RedPacketRecordActivity.class};
        Intent[] opened = new Intent[entries.length];
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            opened[i] = next();
            // After login the first four entries open their own screens, and the rest open web
            // pages whose URL names the user.
            assertEquals((i < 4 ? screens[i] : WebViewActivity.class).getName(), opened[i].getComponent().getClassName());
            assertTrue(i < 4 || opened[i].getStringExtra("url").contains("username=user1"));
        }
        // Opening the address and like screens from the captured intents checks that each loads
        // the 2 items the server has for user1.
        ListView addresses = (ListView) Robolectric.buildActivity(AddressListActivity.class, opened[1]).setup().get()
                .findViewById(R.id.lv_address);
        waitCount(addresses, 2);
        ListView likes = (ListView) Robolectric.buildActivity(MineLikeActivity.class, opened[2]).setup().get()
                .findViewById(R.id.lv_like);
        waitCount(likes, 2);

        mine.findViewById(R.id.rl_customer).performClick();
        // The customer service dialog's dial button starts the dialer with the service number.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dial_phone).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        mine.findViewById(R.id.rl_share).performClick();
        // Sharing goes through the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }
}

/*
 * Drives the main activity's home tab under Robolectric against a test HTTP server started fresh
 * for each test. It checks location handling, the notice bar, the entry grid and advert links,
 * shop list paging and refresh, a failure reply and the platform popup. Helpers open the activity,
 * read shared preferences, count list rows without the footer and find rows by shop name, while
 * pullDown and scrollToBottom fake the gestures that trigger a refresh and the next page. Server
 * replies arrive asynchronously, so most checks wait on the main looper with
 * AppTestSupport.waitUntil, and started activities are read back one at a time through next().
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.eltalin.baidushenghuo.activity.HomeSearchActivity;
import com.eltalin.baidushenghuo.activity.LoginActivity;
import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.ShopActivity;
import com.eltalin.baidushenghuo.activity.ShopHomeActivity;
import com.eltalin.baidushenghuo.activity.ShopListActivity;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.SysDBUtils;
import com.eltalin.baidushenghuo.webView.WebViewActivity;
import com.stub.server.ServerData;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StubServer server;
    /**
     * The activity from the latest open call; find, pref and next all act on it, so each reopen
     * redirects them.
     */
    private Activity act;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    private Activity open(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With a city the activity gets city and address extras; with null it gets none and must
        // work out its location, as the first test shows.
        if (city != null) {
            intent.putExtra("city", city).putExtra("address", city + "某地");
        }
        act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return act;
    }

    private <T extends View> T find(int id) {
        return act.findViewById(id);
    }

    private String pref(String key) {
        return new SharePreferenceUtils(act).getString(key, "");
    }

    private int rows() {
        ListView lv = find(R.id.lv_recommend_shop);
        // The ListView adapter also counts footer views, so they are subtracted to leave shop rows
        // only.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private TextView rowText(String shopName, int id) {
        ListView lv = find(R.id.lv_recommend_shop);
        for (int i = 0; i < rows(); i++) {
            // Each row view is built fresh from the adapter rather than read from the screen, so
            // rows that are off screen can be checked too.
            View row = lv.getAdapter().getView(i, null, lv);
            if (shopName.equals(((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString())) {
                return row.findViewById(id);
            }
        }
        // The missing shop name becomes the failure message.
        throw new AssertionError(shopName);
    }

    private void pullDown() {
        ((ScrollView) find(R.id.smart_scrollView)).scrollTo(0, 0);
        // Advances the main looper one second so pending scroll work finishes before the gesture
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sw = find(R.id.mSwipeLayout);
        long t = SystemClock.uptimeMillis();
        // A down at y 10, then a move and an up at y 2000, form one long downward drag, which the
        // swipe layout takes as pull-to-refresh.
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 2000, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 2000, 0));
    }

    private Intent next() {
        // Each call consumes one started activity and returns null when none is left.
        return shadowOf(act).getNextStartedActivity();
    }

    private void scrollToBottom() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScrollView sv = find(R.id.smart_scrollView);
        // The ScrollView clamps the offset to its bottom, and that scroll change is what triggers
        // loading the next page.
        sv.scrollTo(0, 100000);
    }

    @Test
    public void locationFixOrNoFixLoadsShops() {
        open(null);
        AppTestSupport.waitUntil(() -> rows() == 5);
        // With no city extra and no location fix, the failure toast is shown and the home still
        // loads 5 shops.
        assertTrue(ShadowToast.showedToast("定位失败！"));

        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.41);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("东城区");
        address.setAddressLine(0, "北京市东城区东长安街1号");
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Arrays.asList(address));
        open(null);
        // "北京" is sent: the 4 shops of 北京 (server matches the city exactly)
        AppTestSupport.waitUntil(() -> rows() == 4);
        // The shown address is the address line without its 北京市东城区 prefix, and the same text is
        // stored as homeaddress.
        assertEquals("东长安街1号", ((TextView) find(R.id.tv_location)).getText().toString());
        assertEquals("北京市", pref("userSelectedCity"));
        // 39.90 is stored in the double's string form, 39.9.
        assertEquals("39.9", pref("userSelectedLat"));
        assertEquals("东长安街1号", pref("homeaddress"));
        assertEquals("1.1km", rowText("北京烤鸭店", R.id.tv_distance).getText().toString());
        assertEquals("起送¥20.0 | 配送¥5.0", rowText("北京烤鸭店", R.id.tv_price).getText().toString());
        // platform campaigns reach the shops once they are known (a refresh keeps them)
        pullDown();
        // Waits until a refreshed row carries the platform campaign, then checks that the shop's
        // own campaigns come before it.
        AppTestSupport.waitUntil(() -> rowText("北京夜宵馆", R.id.tv_games).getText().toString().contains("平台满减"));
        assertTrue(rowText("北京烤鸭店", R.id.tv_games).getText().toString().startsWith("烤鸭店满减\n烤鸭店满赠\n平台满减"));
    }

    @Test
    public void noticeAndUnservedCity() {
        open("深圳");
        // 深圳 is not served, so the activity ends up on 北京 and stores its coordinates 39.9 and
        // 116.4.
        AppTestSupport.waitUntil(() -> "北京".equals(pref("userSelectedCity")));
        assertEquals("北京", ((TextView) find(R.id.tv_location)).getText().toString());
        assertEquals("39.9", pref("userSelectedLat"));
        assertEquals("116.4", pref("userSelectedLng"));
        AppTestSupport.waitUntil(() -> find(R.id.ll_affiche).getVisibility() == View.VISIBLE);
        assertEquals(server.data().notice, ((TextView) find(R.id.marqueeTv)).getText().toString());

        synchronized (server.data()) {
            server.data().notice = "";
        }
        pullDown();
        // An empty notice after a refresh hides the notice bar.
        AppTestSupport.waitUntil(() -> find(R.id.ll_affiche).getVisibility() == View.GONE);
    }

    @Test
    public void entriesAndCategoryLinks() {
        open("北京");
        GridView grid = find(R.id.gv_normal_shop_type);
        // Waits for all 8 entries and both adverts, since the clicks below index into them.
        AppTestSupport.waitUntil(() -> grid.getAdapter().getCount() == 8 && ((ViewGroup) find(R.id.ll_advert)).getChildCount() == 2);
        // Discards one earlier started activity so that the next read returns the advert's.
        next();
        ((ViewGroup) find(R.id.ll_advert)).getChildAt(0).performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/page/advert1.html", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("isNet", 0));
        find(R.id.tv_search).performClick();
        assertEquals(HomeSearchActivity.class.getName(), next().getComponent().getClassName());

        // performItemClick with a null view uses only position and id; grid indexes follow the
        // server's shop types in order, each with its own kind of link.
        grid.performItemClick(null, 4, 4);
        web = next();
        assertEquals("http://127.0.0.1:18080/page/huodong.html", web.getStringExtra("url"));
        assertEquals("活动专区", web.getStringExtra("title"));
        grid.performItemClick(null, 5, 5);
        Intent shop = next();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("shopId"));
        assertEquals("北京烤鸭店", shop.getStringExtra("shopName"));
        grid.performItemClick(null, 2, 2);
        assertTrue(next().getStringExtra("url").startsWith("paotui/index.html?page=paotuinew&token="));
        grid.performItemClick(null, 0, 0);
        Intent list = next();
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1L, list.getLongExtra("id", 0));
        // The list extra has 8 entries, as many as the grid.
        assertEquals(8, ((List<?>) list.getSerializableExtra("list")).size());
        grid.performItemClick(null, 6, 6);
        Intent shopHome = next();
        assertEquals(ShopHomeActivity.class.getName(), shopHome.getComponent().getClassName());
        assertEquals("5", shopHome.getStringExtra("shopId"));
        grid.performItemClick(null, 7, 7);
        assertNull(next());

        // a shop home link whose shop is gone opens nothing, from the grid or the pager
        server.data().shopTypes.get(6).link = "999";
        open("北京");
        GridView again = find(R.id.gv_normal_shop_type);
        AppTestSupport.waitUntil(() -> again.getAdapter().getCount() == 8);
        while (next() != null) ;
        again.performItemClick(null, 6, 6);
        ((GridView) ((ViewGroup) find(R.id.mGridViewPager)).getChildAt(0)).performItemClick(null, 6, 6);
        assertNull(next());
    }

    private void addShanghaiShops(int n) {
        synchronized (server.data()) {
            for (int i = 0; i < n; i++) {
                ServerData.Shop s = new ServerData.Shop();
                // Ids start at 100 plus the current list size, so they stay distinct as shops are
                // added.
                s.id = 100 + server.data().shops.size();
                s.shopName = "上海店" + s.id;
                s.city = "上海";
                s.isWork = 1;
                s.isPeiSong = 1;
                s.lat = 31.2;
                s.lng = 121.4;
                server.data().shops.add(s);
            }
        }
    }

    @Test
    public void pagingAndRefresh() {
        addShanghaiShops(18);
        open("上海");
        // The 18 added shops plus the one 上海 shop already on the server make 19 rows, fewer than a
        // full page, so scrolling down only shows the no-more toast.
        AppTestSupport.waitUntil(() -> rows() == 19);
        scrollToBottom();
        assertTrue(ShadowToast.showedToast("没有更多！"));

        addShanghaiShops(2);
        pullDown();
        // With 21 shops a refresh shows the first 20, scrolling loads the 21st, and a second
        // refresh drops back to 20, so a page holds 20 rows.
        AppTestSupport.waitUntil(() -> rows() == 20);
        scrollToBottom();
        AppTestSupport.waitUntil(() -> rows() == 21);
        pullDown();
        AppTestSupport.waitUntil(() -> rows() == 20);

        // exactly one page: the next one is empty, and the end-of-list footer opens nothing
        synchronized (server.data()) {
            // Leaves exactly 20 shops, so the request after the first page returns none.
            server.data().shops.remove(server.data().shops.size() - 1);
        }
        scrollToBottom();
        ListView lv = find(R.id.lv_recommend_shop);
        // The end-of-list footer appears once the empty next page arrives.
        AppTestSupport.waitUntil(() -> lv.getFooterViewsCount() == 1);
        // Index 20 is the footer, right after the 20 shop rows.
        lv.performItemClick(lv.getAdapter().getView(20, null, lv), 20, 20);
        assertNull(next());
    }

    @Test
    public void failureReplyWithoutDataLeavesHomeEmpty() throws Exception {
        AppTestSupport.answerAll("{\"status\":0,\"error\":\"维护中\"}");
        open("北京");
        // Every request gets a status 0 reply with an error text, and that text is toasted.
        AppTestSupport.waitUntil(() -> ShadowToast.showedToast("维护中"));
        // Gives the remaining replies time to be handled before the rows are counted.
        AppTestSupport.settle(300);
        assertEquals(0, rows());
    }

    @Test
    public void platformRulesAndSharePopup() {
        synchronized (server.data()) {
            // Adds a rule to game 2003 through ShopPageTest's helper before the home loads
            // platform rules.
            ShopPageTest.addBareRule(server.data().games.stream().filter(g -> g.id == 2003).findFirst().get());
        }
        open(null);
        // Opening the home while logged out shows a popup.
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<Long> ruleIds = new ArrayList<>();
        AppTestSupport.waitUntil(() -> !SysDBUtils.getInstance().getPlatFormBeanList().isEmpty());
        for (GameRuleBean rule : SysDBUtils.getInstance().getPlatFormBeanList()) {
            ruleIds.add(rule.getgId());
        }
        assertEquals(Arrays.asList(20011L, 20021L, 20031L, 20039L), ruleIds);
        assertEquals("5.0", ((TextView) popup.getContentView().findViewById(R.id.tv_money)).getText().toString());
        popup.getContentView().findViewById(R.id.ll_image).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // While logged out, the popup's image leads to login with a HongBao extra.
        assertEquals("Hongbao", login.getStringExtra("HongBao"));

        AppTestSupport.login("user1");
        open(null);
        // After login, the reopened home shows a new popup.
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup);
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        second.getContentView().findViewById(R.id.ll_image).performClick();
        // While logged in, the image opens the share page with the stored token and user name, and
        // the user name is recorded under ISHAVE_HONG_BAO.
        assertTrue(next().getStringExtra("url").startsWith("o2oShare/index.html?token=" + pref("access_token") + "&username=user1"));
        assertEquals("user1", pref("ISHAVE_HONG_BAO"));
        find(R.id.iv_hongbao).performClick();
        assertEquals("推荐有奖", next().getStringExtra("title"));

        open(null);
        AppTestSupport.waitUntil(() -> rows() == 5);
        AppTestSupport.settle(300);
        // A third open for the same user shows no new popup, so the latest one is still the
        // second.
        assertSame(second, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}

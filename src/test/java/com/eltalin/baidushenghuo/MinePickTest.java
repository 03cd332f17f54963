/*
 * Covers choosing a city at start and the address picks a web page asks for through its JavaScript
 * interface. The city chosen on the list is written to shared preferences. It then becomes the
 * centre of the location search, so a place in another city is not found. The picked place goes
 * back to the web view as a javascript: call. Partway through, the test registers itself on
 * EventBus to catch any subscriber that throws while a second page is alive.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.eltalin.baidushenghuo.activity.AddressListActivity;
import com.eltalin.baidushenghuo.activity.CityListActivity;
import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.home.LocationActivity;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.webView.WebViewActivity;
import com.stub.shell.DeviceGeocoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class) // the phone's geocoding service
public class MinePickTest {
    /**
     * Filled by onEvent with each subscriber exception EventBus reports while this test is
     * registered; asserted empty at the end.
     */
    private final List<SubscriberExceptionEvent> failures = new ArrayList<>();

    public void onEvent(SubscriberExceptionEvent e) {
        failures.add(e);
    }

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Registration happens inside the test, so it is undone here for the next test on the
        // shared default bus.
        EventBus.getDefault().unregister(this);
        AppTestSupport.stopServer();
    }

    private static Intent page(Application app) {
        // The same page intent serves every web page here; the start page adds an activity extra
        // on top of it.
        return new Intent(app, WebViewActivity.class).putExtra("url", "paotui/index.html").putExtra("isNet", 0);
    }

    @Test
    public void cityChoiceAtStartAndPicksForWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WebViewActivity> start = Robolectric.buildActivity(WebViewActivity.class, page(app)
                .putExtra("activity", "start")).setup();
        while (MineAccountTest.next() != null) ;
        // Back on the start page leads to the city list, whose intent is read next.
        start.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, MineAccountTest.next()).setup().get();
        start.destroy();
        ListView lv = (ListView) cities.findViewById(R.id.lv_city);
        MineAccountTest.waitCount(lv, 3);
        // Position 1 of the three rows is 上海, and its name and coordinates land in the preferences
        // checked below.
        lv.performItemClick(null, 1, 1);
        SharePreferenceUtils prefs = new SharePreferenceUtils(app);
        assertEquals("上海", prefs.getString("userSelectedCity", ""));
        assertEquals("31.23", prefs.getString("userSelectedLat", ""));
        assertEquals("121.47", prefs.getString("userSelectedLng", ""));
        Intent main = MineAccountTest.next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("上海", main.getStringExtra("city"));

        AppTestSupport.login("user1");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page(app)).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.wv_ad);
        // The JavaScript bridge is an inner class, so it is created on the activity instance and
        // called the way the page would call it.
        WebViewActivity.JYJSInterface js = web.new JYJSInterface();
        // Asks for a location pick; the intent carries the city and coordinates saved above and
        // the select type the reply uses.
        js.openNewNativePage("11", "", "fromAddr");
        Intent pick = MineAccountTest.next(); // in the chosen city, around its coordinates
        assertEquals("上海 31.23 121.47 address_webview", pick.getStringExtra("city") + " " + pick.getStringExtra("lat")
                + " " + pick.getStringExtra("lng") + " " + pick.getStringExtra("selectType"));
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        EditText keyword = (EditText) location.findViewById(R.id.et_search);
        // An empty keyword is refused with a toast before any search.
        location.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
        keyword.setText("天安门"); // a 北京 place: not in 上海
        location.findViewById(R.id.btn_search).performClick();
        assertEquals("未搜索到相关地址", ShadowToast.getTextOfLatestToast());
        keyword.setText("东方明珠");
        location.findViewById(R.id.btn_search).performClick();
        ListView sites = (ListView) location.findViewById(R.id.lv_site);
        MineAccountTest.waitCount(sites, 1);
        sites.performItemClick(null, 0, 0);
        // Picking a site finishes the search screen and loads addAddressStr into the first page's
        // web view with the name, city and longitude.
        assertTrue(location.isFinishing());
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:addAddressStr(") && call.contains("东方明珠")
                && call.contains("上海") && call.contains("121.4998"));

        // another page, which never asked for an address, also receives the pick
        Robolectric.buildActivity(WebViewActivity.class, page(app)).setup();
        // Registered only now, so failures covers how the second page handles the pick.
        EventBus.getDefault().register(this);
        // A destination pick goes through the saved address list instead of a search.
        js.openNewNativePage("1", "", "toAddr");
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, MineAccountTest.next()).setup().get();
        ListView list = (ListView) addresses.findViewById(R.id.lv_address);
        // user1 has two seed addresses; the first holds the street checked below.
        MineAccountTest.waitCount(list, 2);
        list.performItemClick(null, 0, 0);
        assertTrue(addresses.isFinishing());
        call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:modifyToAddr(") && call.contains("东长安街1号"));
        assertTrue(failures.isEmpty());
    }
}

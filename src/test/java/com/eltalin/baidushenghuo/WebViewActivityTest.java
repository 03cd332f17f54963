/*
 * Tests WebViewActivity's page loading, its title bar and the JavaScript bridge object named
 * JYJSInterface, calling the bridge's methods from Java rather than from a page. Each activity
 * opened is kept by its controller so tearDown can pause, stop and destroy them all, then stop the
 * stub server, which only the upload test starts. Bridge calls are checked through the next
 * started activity and its extras, toasts, the web view's last loaded URL, and EventBus events
 * caught by the inner subscriber. Paths with isNet 0 load from the app's assets, while network
 * pages load as given.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.webView.UploadImage;
import com.eltalin.baidushenghuo.activity.OrderSureActivity;
import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.activity.WalletPopActivity;
import com.eltalin.baidushenghuo.activity.order.OrderListOrderDetailActivity;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.webView.WebViewActivity;
import com.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Filled by open so tearDown can destroy every activity a test created, children included.
     */
    private final List<ActivityController<WebViewActivity>> opened = new ArrayList<>();
    /**
     * Collects each CommonEvent posted while the subscriber is registered.
     */
    private final List<CommonEvent> events = new ArrayList<>();

    /**
     * This EventBus finds handlers by the name onEvent and calls them on public methods, so the
     * class and method stay public.
     */
    public class Events {
        public void onEvent(CommonEvent e) {
            events.add(e);
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<WebViewActivity> c : opened) c.pause().stop().destroy();
        AppTestSupport.stopServer();
    }

    private WebViewActivity open(Intent intent) {
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * needLocation 0 lets the page load without waiting for a location fix.
     */
    private WebViewActivity open(String url, String title, int isNet, int isShowBack) {
        return open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)
                .putExtra("title", title).putExtra("isNet", isNet).putExtra("isShowBack", isShowBack)
                .putExtra("needLocation", 0));
    }

    private static String lastUrl(Activity a) {
        // The last loaded URL covers both pages and javascript: calls made through loadUrl.
        return shadowOf((WebView) a.findViewById(R.id.wv_ad)).getLastLoadedUrl();
    }

    /**
     * Null when the page was given no bridge.
     */
    private static WebViewActivity.JYJSInterface js(Activity a) {
        WebView web = (WebView) a.findViewById(R.id.wv_ad);
        return (WebViewActivity.JYJSInterface) shadowOf(web).getJavascriptInterface("JYJSInterface");
    }

    /**
     * Asserts the next started activity's class; if nothing was started, getComponent on null
     * throws.
     */
    private static Intent next(Activity a, Class<?> target) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Appends each extra followed by '|', so a missing key yields "null|".
     */
    private static String extras(Intent i, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(i.getExtras().get(k)).append('|');
        return b.toString();
    }

    @Test
    public void opensLocalAndRemotePagesWithTitleBar() throws Exception {
        for (String p : new String[]{"o2oShare/index.html", "paotui/index.html", "fenxiao_h5/makeCommisionclm.html",
                "fenxiao_h5/myCommision.html", "fenxiao_h5/myLower.html"}) {
            // Opening each asset throws if it is not packaged, so the test fails before any page
            // loads.
            RuntimeEnvironment.getApplication().getAssets().open(p).close();
        }
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).putString("access_token", "tk1");
        WebViewActivity a = open("paotui/index.html?page=paotuinew&token=tk1&appTag=chileme", "跑腿", 0, 1);
        assertEquals("file:///android_asset/paotui/index.html?page=paotuinew&token=tk1&appTag=chileme", lastUrl(a));
        TextView right = (TextView) a.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("订单", right.getText().toString());
        // The right button opens the 跑腿 order list as another asset page, with its query rebuilt
        // around the stored token.
        right.performClick();
        assertEquals("paotui/index.html?token=tk1&page=orderList&type=1&appTag=chileme|0|",
                extras(next(a, WebViewActivity.class), "url", "isNet"));
        // With isShowBack 1 the back image is shown, and clicking it finishes the activity.
        a.findViewById(R.id.img_left).performClick();
        assertTrue(a.isFinishing());

        WebViewActivity b = open("https://shop.example/list.html", "店铺", 1, 0);
        assertEquals("https://shop.example/list.html", lastUrl(b));
        assertEquals("店铺", ((TextView) b.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, b.findViewById(R.id.tv_right).getVisibility());
        // With isShowBack 0 the back image is made INVISIBLE rather than GONE, and a remote page
        // has no right button.
        assertEquals(View.INVISIBLE, b.findViewById(R.id.img_left).getVisibility());
        // another site's page gets no bridge; links stay in the page only for the app's own server
        assertNull(js(b));
        WebView web = (WebView) b.findViewById(R.id.wv_ad);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false keeps the app's own server page inside the web view; true hands another site to an
        // outside activity whose data is that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/page/huodong.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(b).getNextStartedActivity().getDataString());

        // a page that needs the location still loads when there is no fix
        WebViewActivity c = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "paotui/index.html?page=paotui").putExtra("isNet", 0).putExtra("needLocation", 1));
        // Idling the main looper runs the deferred location step, after which the page loads even
        // with no fix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/paotui/index.html?page=paotui", lastUrl(c));
    }

    @Test
    public void h5CartOpensOrderSureOrToastsWhenEmpty() {
        WebViewActivity a = open("http://127.0.0.1:18080/page/cart.html", "购物车", 1, 1);
        String shop = "\"shopInfo\":{\"id\":4,\"shopName\":\"面馆\",\"isPeiSong\":1,\"isDaoDian\":0,\"lat\":39.9,"
                + "\"lng\":116.4,\"yunfei\":3.0,\"startFree\":15.0,\"packetPrice\":1.0}";
        // Key "24" with a goods array and shop info opens the order screen with one cart line
        // built from the JSON.
        js(a).openNewNativePage("24", "", "{\"goodsArray\":[{\"categoryId\":3,\"id\":7,\"name\":\"牛肉面\",\"price\":18.5,"
                + "\"goodCount\":2,\"stock\":9}]," + shop + "}");
        Intent sure = next(a, OrderSureActivity.class);
        @SuppressWarnings("unchecked")
        List<ShopCarBean> list = (List<ShopCarBean>) sure.getSerializableExtra("list");
        ShopCarBean bean = list.get(0);
        // The packet price comes from shopInfo, not from the goods entry.
        assertEquals("1|牛肉面|2|18.5|4|7|1.0", list.size() + "|" + bean.getGoodsName() + "|" + bean.getNumber() + "|"
                + bean.getPrice() + "|" + bean.getShopId() + "|" + bean.getGoodsId() + "|" + bean.getPacketPrice());
        // For this entry type2 comes out as 3 and hasOrder as 1, beside the shop fields from the
        // JSON.
        assertEquals("4|面馆|1|0|3.0|3|1|",
                extras(sure, "shopId", "shopName", "isPeiSong", "isDaoDian", "yunfei", "type2", "hasOrder"));

        // An empty goods array starts nothing and shows a toast instead.
        js(a).openNewNativePage("24", "", "{\"goodsArray\":[]," + shop + "}");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("无商品信息！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawOrderDetailPayAndClosePage() {
        WebViewActivity a = open("fenxiao_h5/myCommision.html?app=chileme&username=user1&money=12.5", "我的佣金", 0, 1);
        // The text "12.50" arrives as 12.5, so the amount is converted from text before it is
        // passed on.
        js(a).openNewNativePage("popMoney", "提现", "12.50");
        assertEquals("12.5|", extras(next(a, WalletPopActivity.class), "money"));
        // A zero amount starts no wallet screen and toasts.
        js(a).openNewNativePage("popMoney", "提现", "0.00");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("暂无可提现金额", ShadowToast.getTextOfLatestToast());
        // The value is split at the comma into order number and status; an empty status leaves the
        // extra unset.
        js(a).openNewNativePage("22", "订单详情", "1700,2");
        assertEquals("1700|2|", extras(next(a, OrderListOrderDetailActivity.class), "orderNo", "orderStatus"));
        js(a).openNewNativePage("22", "订单详情", "1701,");
        assertEquals("1701|null|", extras(next(a, OrderListOrderDetailActivity.class), "orderNo", "orderStatus"));
        // Title, order number and total text pass to the payment screen unchanged.
        js(a).openPayPage("跑腿", "1700", "21.00");
        assertEquals("跑腿|1700|21.00|", extras(next(a, PaymentActivity.class), "title", "orderNo", "totalprice"));

        // a child page opened with backType 5 runs its callback on this page when it closes
        js(a).openNewPage("订单", 1, 0, "paotui/index.html?page=orderList", 0, "", "5");
        // The started intent is opened as a real activity so its close can reach the parent.
        WebViewActivity child = open(next(a, WebViewActivity.class));
        // backType 5 with a script makes the parent load "javascript:" plus the script as the
        // child finishes.
        js(child).closePage(5, "showList()", 1);
        assertTrue(child.isFinishing());
        assertEquals("javascript:showList()", lastUrl(a));

        Events sub = new Events();
        EventBus.getDefault().register(sub);
        try {
            WebViewActivity other = open("paotui/index.html?page=daigou", "代购", 0, 1);
            // The one-argument close finishes the page and posts event key 30 carrying the given
            // value.
            js(other).closePage("done");
            assertTrue(other.isFinishing());
            assertEquals("30|done", events.get(0).getKey() + "|" + events.get(0).getValue());
        } finally {
            EventBus.getDefault().unregister(sub);
        }
        // 66 closes this page and, through event 61, every other page
        js(open("paotui/index.html?page=paotui", "跑腿", 0, 1)).closePage(66, "", 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharesToWeChatAndQQ() {
        WebViewActivity a = open("o2oShare/index.html?token=t&username=user1&type=2&fileType=chileme", "推荐有奖", 0, 1);
        js(a).openNewNativePage("5", "推荐有奖", "http://share.example/o2oShare/index.html?username=user1");
        // no WeChat app here: the built request reaches the SDK's sendReq, which stops at the app check
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.contains("sendReq failed for wechat app signature check failed")));
        js(a).openNewNativePage("3", "推荐有奖", "http://share.example/o2oShare/index.html?username=user1");
        // The QQ error reaches a toast only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onError: 未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsAPhotoAndHandsItsAddressToThePage() throws Exception {
        StubServer server = AppTestSupport.startServer();
        AppTestSupport.login("user1");
        // Camera permission is granted up front so picking the photo option goes straight to
        // capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebViewActivity a = open("paotui/index.html?page=daigou&token=t&appTag=chileme", "代购", 0, 1);
        js(a).UploadImage(1, "goods");
        // the photo/album choice (the page's progress dialog is an AlertDialog too, without a list)
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // Item 0 of the choice list is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A real 64×64 JPEG is written to the static photo path, standing in for the camera's
        // output, so the crop and upload have a file to read.
        File photo = new File(UploadImage.photoPath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data; the activity relies on the known photo path.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // The page receives one argument joining the local path, the server URL and the tag from
        // the call, separated by commas.
        AppTestSupport.waitUntil(() -> lastUrl(a).startsWith("javascript:uploadImage("));
        assertTrue(lastUrl(a), lastUrl(a).startsWith("javascript:uploadImage('" + photo.getAbsolutePath() + ",http")
                && lastUrl(a).endsWith("/upload/1.jpg,goods');"));
        // The bytes held by the stub server equal the photo file, so the file was sent unaltered.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), server.data().uploads.get(1)));
    }
}

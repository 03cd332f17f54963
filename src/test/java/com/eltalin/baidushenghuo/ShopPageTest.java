/*
 * Exercises the shop page, the shop home page and the main screen's cart tab against a stub
 * server, with user1 logged in before each test. Shops are opened by an intent built the way the
 * search list or a category link builds it. Goods are added by building adapter rows and clicking
 * their add buttons. The cart outlives the shop page, as cartTab fills it there and reads it back
 * on MainActivity. Checks cover the marquee campaign text, the like toggle, the start-price gate,
 * the extras handed to the order screen, a closed shop's notice, and a popup after a payment
 * event.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.OrderSureActivity;
import com.eltalin.baidushenghuo.activity.ShopActivity;
import com.eltalin.baidushenghuo.activity.ShopHomeActivity;
import com.eltalin.baidushenghuo.bean.GameRuleBean;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.SysDBUtils;

import com.google.gson.Gson;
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

import java.util.List;

import de.greenrobot.event.EventBus;

/** Shop page (seed shop 1: 满减 50/10 100/25, 满赠 80 荷叶饼, start price 20), shop home page and the cart tab. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {
    /**
     * Kept so a test can edit the seed campaigns while holding the data object's lock.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        // Login is needed because the seed ties the liked state of shop 1 to user1.
        AppTestSupport.login("user1");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Casts to TextView, so the id must name one in the activity's layout.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a shop as the search list (shopId a number) or a category link (shopId text, isLike raw) does. */
    static ShopActivity openShop(java.io.Serializable shopId, String name, int isWork) {
        // isWork 1 opens the shop as working and 0 as resting; the delivery, pickup, like and type
        // extras are the same for every call.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", shopId)
                .putExtra("isDaodian", 1).putExtra("isPeiSong", 1).putExtra("shopName", name).putExtra("isLike", 1)
                .putExtra("isWork", isWork).putExtra("type", 6);
        return Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
    }

    /**
     * getAdapter() is called inside the condition, so the goods adapter must already be set when
     * polling starts.
     */
    static ListView goods(ShopActivity shop, int count) { // waits for the goods
        ListView lv = (ListView) shop.findViewById(R.id.lv_goods);
        AppTestSupport.waitUntil(() -> lv.getAdapter().getCount() == count);
        return lv;
    }

    /** Adds to a campaign a gift rule with neither name nor goods. */
    static void addBareRule(ServerData.Game game) {
        ServerData.Rule rule = new ServerData.Rule();
        // For campaign 1002 the id is 1002 × 10 + 9 = 10029; goodsId 999 matches no seed goods and
        // the rule gets no name.
        rule.id = game.id * 10 + 9;
        rule.goodsId = 999;
        game.ruleList.add(rule);
    }

    @Test
    public void giftRulesWithoutNameOrGoodsShowNoText() {
        synchronized (server.data()) {
            // get() throws if the seed has no campaign 1002.
            ServerData.Game gift = server.data().games.stream().filter(g -> g.id == 1002).findFirst().get();
            addBareRule(gift);
            // The Gson round trip makes a deep copy, so removing from the copy's rule list leaves
            // the seed campaign's rules intact.
            ServerData.Game firstOrderGift = new Gson().fromJson(new Gson().toJson(gift), ServerData.Game.class);
            firstOrderGift.id = 1003;
            firstOrderGift.gameType = 4;
            // Dropping the first rule leaves the copy, now gameType 4 with id 1003, holding only
            // the bare rule.
            firstOrderGift.ruleList.remove(0);
            server.data().games.add(firstOrderGift);
        }
        ShopActivity shop = openShop(1L, "北京烤鸭店", 1);
        AppTestSupport.waitUntil(() -> text(shop, R.id.marqueeTv).length() > 0);
        // The text matches the plain shop case below, so neither bare rule adds any wording.
        assertEquals("满80赠荷叶饼  满50减10 满100减25  ", text(shop, R.id.marqueeTv));
    }

    static void add(ShopActivity shop, int i) {
        ListView lv = goods(shop, 3);
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_add).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shopPageCartAndCheckout() {
        ShopActivity shop = openShop(1L, "北京烤鸭店", 1);
        AppTestSupport.waitUntil(() -> text(shop, R.id.marqueeTv).length() > 0);
        // gift, reduction, first-order reduction, first-order gift
        assertEquals("满80赠荷叶饼  满50减10 满100减25  ", text(shop, R.id.marqueeTv));
        // Opening the shop stores the platform rules in the local database for the order screen;
        // three are expected.
        List<GameRuleBean> rules = SysDBUtils.getInstance().getPlatFormBeanList(); // for the order screen
        assertEquals(3, rules.size());

        assertEquals("已收藏", text(shop, R.id.tv_like)); // seed: user1 likes shop 1
        shop.findViewById(R.id.tv_like).performClick();
        // The click sends an unlike, and the label changes only after the reply.
        AppTestSupport.waitUntil(() -> "收藏".equals(text(shop, R.id.tv_like)));

        // Row 1 is 鸭汤 at 12, below the start price of 20, so submitting only toasts and starts
        // nothing.
        add(shop, 1); // 鸭汤 12
        assertEquals("￥12.0", text(shop, R.id.tv_car_total));
        shop.findViewById(R.id.tv_submit).performClick();
        assertEquals("未达到起送价￥20.0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
        add(shop, 0); // 烤鸭 88
        // 88 + 12 × 2 = 112 across three items.
        add(shop, 1);
        assertEquals("共3件", text(shop, R.id.tv_car_count));
        assertEquals("￥112.0", text(shop, R.id.tv_car_total));
        shop.findViewById(R.id.tv_submit).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(OrderSureActivity.class.getName(), intent.getComponent().getClassName());
        List<ShopCarBean> list = (List<ShopCarBean>) intent.getSerializableExtra("list");
        // Two lines: 鸭汤 ×2 first, then 烤鸭 ×1.
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).getNumber()); // 鸭汤
        assertEquals(1L, intent.getExtras().get("shopId"));
        assertEquals("39.91", intent.getStringExtra("shoplat")); // filled from the shop list
        // Delivery fee and pickup flag travel as extras, the fee as the text "5.0".
        assertEquals("5.0", intent.getStringExtra("yunfei"));
        assertEquals(1, intent.getIntExtra("isDaoDian", 0));

        // Shop 3 opened with a text id, as a category link passes it, and isWork 0.
        ShopActivity closed = openShop("3", "北京夜宵馆", 0);
        goods(closed, 1); // 羊肉串
        assertEquals(View.VISIBLE, closed.findViewById(R.id.tv_nopeisong).getVisibility());
        assertEquals("商家休息中", text(closed, R.id.tv_nopeisong));
    }

    @Test
    public void shopHomePageShowsRedPacketAfterPayment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity.class).putExtra("shopId", "5")
                .putExtra("shopName", "北京便利店").putExtra("affiche", "24小时营业").putExtra("descs", "日用百货");
        ShopHomeActivity home = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
        assertEquals("北京便利店", text(home, R.id.tv_main_title));
        assertEquals("公告：24小时营业", text(home, R.id.tv_affiche));
        // Event key 24 carries an order number; the home page answers by showing a popup window.
        EventBus.getDefault().post(new CommonEvent(24, "2017090100001"));
        AppTestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cartTab() {
        ShopActivity shop = openShop(1L, "北京烤鸭店", 1);
        // 88 × 2 + 5 = 181 in the cart for shop 1.
        add(shop, 0);
        add(shop, 0);
        add(shop, 2); // 荷叶饼 5
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_shop_car).performClick();
        ListView lv = (ListView) main.findViewById(R.id.lv_car);
        assertEquals(3, lv.getAdapter().getCount()); // shop row + 2 goods rows
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("北京烤鸭店", ((TextView) row.findViewById(R.id.tv_car_shop_name)).getText().toString());
        assertEquals("￥181.0", ((TextView) row.findViewById(R.id.tv_car_shop_total)).getText().toString());
        // Minus takes 烤鸭 from 2 to 1 and delete removes 荷叶饼, leaving the shop row and one goods
        // row.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_minus).performClick();
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_delete).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_car_submit).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderSureActivity.class.getName(), intent.getComponent().getClassName());
        List<ShopCarBean> list = (List<ShopCarBean>) intent.getSerializableExtra("list");
        assertEquals(1, list.size());
        // Only 烤鸭 ×1 is handed to the order screen.
        assertEquals(1, list.get(0).getNumber());
        assertEquals("烤鸭", list.get(0).getGoodsName());
    }
}

/*
 * Drives the shop search screen and the category shop list under Robolectric, against a stub
 * server that is started before each test and stopped after it. Rows are read back by building
 * each adapter view afresh and taking its shop-name text. The search test types a keyword, checks
 * the single match, its campaign text and the shop id passed on click, then searches a term found
 * only in another city. The category test opens the list with intent extras and a category array,
 * then adds shops to the server data while holding its lock. It goes on to check paging through a
 * reflective pull-up, the tab colours and switching category.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.activity.HomeSearchActivity;
import com.eltalin.baidushenghuo.activity.ShopActivity;
import com.eltalin.baidushenghuo.activity.ShopListActivity;
import com.eltalin.baidushenghuo.bean.HomeShopTypeBean;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Search and category shop lists against the seed (北京: shops 1, 2, 3 closed, 5; 美食 = 1 and 3). */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

    /**
     * Set for each test from the started server; categoryList uses it to add shops to the seed
     * data before reloading.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside the row; an id
     * absent from the row gives a NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins each row's shop name with single spaces, and trim drops the trailing one, so two rows
     * give "A B" and no rows give "". Each row is inflated with a null convertView, so this reads
     * the adapter's data, not what is on screen.
     */
    static String names(ListAdapter adapter, ListView lv) {
        String names = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            names += text(adapter.getView(i, null, lv), R.id.tv_shop_name) + " ";
        }
        return names.trim();
    }

    /** Pulls the list up past its end, as a finger does. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshBase<ListView> ptr) throws Exception {
        // The listener sits in a private field reached by reflection. The cast assumes the
        // activity registered an OnRefreshListener2; with none set, field.get returns null and the
        // call throws.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(ptr)).onPullUpToRefresh(ptr);
    }

    @Test
    public void searchInSelectedCity() {
        // The key and the value with its 市 suffix must be what the search screen reads for the
        // city, or the search is not limited to 北京.
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).putString("userSelectedCity", "北京市"); // as HomeFragment stores it
        HomeSearchActivity activity = Robolectric.setupActivity(HomeSearchActivity.class);
        EditText et = (EditText) activity.findViewById(R.id.et_search_content);
        ListView lv = (ListView) activity.findViewById(R.id.listview);
        // The keyword is given with spaces around it; the single match asserted below shows the
        // search still finds the shop.
        et.setText(" 烤鸭 ");
        activity.findViewById(R.id.tv_search).performClick();
        // The adapter is set only once a reply arrives, so a non-null adapter marks the first
        // search as answered.
        AppTestSupport.waitUntil(() -> lv.getAdapter() != null);
        assertEquals("北京烤鸭店", names(lv.getAdapter(), lv));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals( // own campaigns, then the active platform ones
                "烤鸭店满减 烤鸭店满赠 平台满减 平台首单减 平台满赠", text(row, R.id.tv_huodong));
        // Position 0 is the only row; the click must start ShopActivity with shopId as the long 1,
        // not the text "1".
        lv.performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getExtras().get("shopId"));

        // The same screen searches again; with no match in the selected city it shows a toast
        // rather than rows.
        et.setText("小笼包"); // a 上海 shop
        activity.findViewById(R.id.tv_search).performClick();
        AppTestSupport.waitUntil(() -> "未搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryList() throws Exception {
        // Gson reads the unquoted keys and single-quoted strings leniently; the 跑腿 entry carries a
        // code and the last entry has linkType 2 and no name.
        HomeShopTypeBean.DataBean[] types = new Gson().fromJson("[{id:1,name:'美食',linkType:3},{id:2,name:'水果',"
                + "linkType:3},{id:3,name:'跑腿',code:'paotui',linkType:3},{id:6,linkType:2}]", HomeShopTypeBean.DataBean[].class);
        // These are the extras the activity reads; "provent" is the key as the activity spells it,
        // left empty here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("id", 1L)
                .putExtra("name", "美食").putExtra("city", "北京").putExtra("provent", "").putExtra("lat", "39.9")
                .putExtra("lng", "116.4").putExtra("list", new ArrayList<>(Arrays.asList(types)));
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lv_shop);
        ListView lv = ptr.getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter for the pull
        // header, so the wrapped adapter counts shop rows only.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Of the 北京 seed shops only 1 and 3 are 美食, so the first page holds two rows.
        AppTestSupport.waitUntil(() -> adapter.getCount() == 2);
        // Advances the main looper 200 ms so the distance text is filled in after the rows appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // distances
        assertEquals("北京烤鸭店 北京夜宵馆", names(adapter, lv));
        assertEquals("1.4km", text(adapter.getView(0, null, lv), R.id.tv_distance));

        // the category tab reloads and colours the tabs: with 9 more 美食 shops, page 1 is full (10)
        synchronized (server.data()) {
            // Nine more 美食 shops in 北京 make 2 + 9 = 11, so page one fills at 10 and page two holds
            // the last one.
            for (int i = 0; i < 9; i++) {
                ServerData.Shop s = new ServerData.Shop();
                // Ids from 100 to 108 keep clear of the seed shop ids.
                s.id = 100 + i;
                s.typeId = 1;
                s.shopName = "北京小吃" + i;
                s.city = "北京";
                server.data().shops.add(s);
            }
        }
        // Tapping the category tab reloads page one, now ten rows long.
        activity.findViewById(R.id.ll_category).performClick();
        AppTestSupport.waitUntil(() -> adapter.getCount() == 10);
        int red = activity.getResources().getColor(R.color.red);
        // The category tab turns red while the other tab is grey.
        assertEquals(red, ((TextView) activity.findViewById(R.id.tv_classify)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.gray_3),
                ((TextView) activity.findViewById(R.id.tv_project_name)).getCurrentTextColor());

        // load more appends page 2; the empty page 3 leaves the rows
        pullUp(ptr);
        // Page two appends the eleventh shop: 11 − 10 = 1 new row.
        AppTestSupport.waitUntil(() -> adapter.getCount() == 11);
        pullUp(ptr);
        // Page three is empty, so the toast shows and the count stays at 11.
        AppTestSupport.waitUntil(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, adapter.getCount());

        // the categories passed in (web entries left out) switch the list
        LinearLayout typeList = (LinearLayout) activity.findViewById(R.id.ll_type_list);
        // Of the four entries only 美食 and 水果 become tabs: the one with a code and the linkType 2
        // one are left out, and the current 美食 tab is red.
        assertEquals(2, typeList.getChildCount());
        assertEquals(red, ((TextView) typeList.getChildAt(0)).getCurrentTextColor());
        typeList.getChildAt(1).performClick();
        // The seed has a single 北京 fruit shop, so switching to 水果 leaves one row and retitles the
        // screen.
        AppTestSupport.waitUntil(() -> adapter.getCount() == 1);
        assertEquals("北京水果铺", names(adapter, lv));
        assertEquals("水果", ((TextView) activity.findViewById(R.id.tv_main_title)).getText().toString());
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0); // row 0 after the pull header
        // Shop 2 is the fruit shop, passed on as a long id.
        assertEquals(2L, shadowOf(activity).getNextStartedActivity().getExtras().get("shopId"));
    }
}

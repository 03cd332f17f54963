/*
 * Checks that the main activity's pager has five pages and that checking each tab's radio button
 * moves the pager to that tab's page.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.eltalin.baidushenghuo.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity shows five tabs, and each radio button switches the page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer();
    }

    @Test
    public void tabsSwitchPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup requests to the test server be answered first.
        AppTestSupport.settle(300);
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radiogroup);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
        assertEquals(5, pager.getAdapter().getCount());
        int[] buttons = {R.id.rb_shop_car, R.id.rb_order, R.id.rb_message, R.id.rb_mine, R.id.rb_home};
        // Home is checked last, so its check moves the pager away from page 4 rather than
        // confirming the start page.
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            tabs.check(buttons[i]);
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }
}

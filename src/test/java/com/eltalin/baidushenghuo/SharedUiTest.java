/*
 * Tests two shared UI helpers on a bare Activity. The wheel picker dialog writes to a TextView and
 * posts event 33 only on confirm. The exit helper finishes the activity only on the second back.
 * The test subscribes to EventBus to record every key-33 value and unsubscribes in tearDown.
 */
package com.eltalin.baidushenghuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.common.wheel.WheelView;
import com.common.wheel.WheelViewDialog;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.OtherUtil;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Wheel picker dialog and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class SharedUiTest {
    /**
     * Values posted under key 33, in order.
     */
    private final List<String> posted = new ArrayList<>();

    public void onEventMainThread(CommonEvent event) {
        if (event.getKey() == 33) {
            posted.add(event.getValue());
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private Dialog showWheel(Activity activity, TextView target) {
        WheelViewDialog.show(activity, target, "", "性别", new ArrayList<>(Arrays.asList("男", "女", "保密")));
        // Runs pending work so the dialog is showing before it is looked up.
        AppTestSupport.settle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // drag the wheel up by one row: the next value comes to the middle
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_data);
        // Starts at the wheel's centre and moves up by 40 dp in pixels; at density 2.0 that is 80
        // px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, row = 40 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 50 ms apart and sharing down time t, form one drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - row, 0));
        return dialog;
    }

    @Test
    public void wheelPickerWritesChoiceOnlyOnConfirm() {
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView target = new TextView(activity);
        target.setText("未选");

        Dialog dialog = showWheel(activity, target);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves the target text unchanged and posts nothing.
        assertEquals("未选", target.getText().toString());
        assertTrue(posted.isEmpty());

        dialog = showWheel(activity, target);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm writes the value the drag brought to the middle and posts it once.
        assertEquals("女", target.getText().toString());
        assertEquals(Arrays.asList("女"), posted);

        // confirmed without scrolling: the default the wheel shows is taken
        WheelViewDialog.show(activity, target, "保密", "性别", new ArrayList<>(Arrays.asList("男", "女", "保密")));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("保密", target.getText().toString());
        assertEquals(Arrays.asList("女", "保密"), posted);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtherUtil.ExitApp(activity);
        // The first call only warns with a toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        OtherUtil.ExitApp(activity);
        // A second call right after, with no clock advance, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

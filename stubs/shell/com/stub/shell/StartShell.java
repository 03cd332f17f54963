// Start shell: the host of this app here. It runs the launcher activity under Robolectric and lets a person use it from the terminal.
package com.stub.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class StartShell {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private String lastToast;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartShell.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        giveLocation();
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("commands: show | click <id> | type <id> <text> | item <list id> <row> | scroll <list id> <row>"
                + " | js <method> <arg> ;; <arg> ... | back | quit");
        String line;
        while (!stack.isEmpty() && (line = prompt(in)) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (!command(words)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private String prompt(BufferedReader in) throws Exception {
        System.out.print("> ");
        System.out.flush();
        return in.readLine();
    }

    private boolean command(String[] words) {
        switch (words[0]) {
            case "quit":
                return false;
            case "show":
            case "":
                break;
            case "click":
                find(words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "item":
                clickItem(words[1], Integer.parseInt(words[2]));
                break;
            case "scroll":
                list(words[1]).setSelection(Integer.parseInt(words[2]));
                break;
            case "js":
                js(words[1], words.length > 2 ? words[2].split("\\s*;;\\s*", -1) : new String[0]);
                break;
            case "back":
                back();
                break;
            default:
                System.out.println("unknown command: " + words[0]);
                return true;
        }
        settle();
        show();
        return true;
    }

    /** The platform's location is a place in Beijing; DeviceGeocoder names it, as a device would. */
    private void giveLocation() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9087);
        location.setLongitude(116.3975);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The top-most window: a shown dialog or popup above the activity, else the activity's own. */
    private View topWindow() {
        View decor = top().getWindow().getDecorView();
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i > roots.indexOf(decor); i--) {
            if (roots.get(i).isShown()) {
                return roots.get(i);
            }
        }
        return decor;
    }

    @SuppressWarnings("unchecked")
    private List<View> rootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            List<View> own = new ArrayList<>();
            own.add(top().getWindow().getDecorView());
            return own;
        }
    }

    private View find(String idName) {
        int id = idOf(idName);
        // the shown one first: a row's button of the rows on screen, not of a recycled row
        View view = first(topWindow(), v -> v.getId() == id && v.isShown());
        if (view == null) {
            view = topWindow().findViewById(id);
        }
        if (view == null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return view;
    }

    private int idOf(String idName) {
        try {
            return R.id.class.getField(idName).getInt(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("no id " + idName);
        }
    }

    /** The list of that id; for a PullToRefresh list, its inner list. */
    private AdapterView<?> list(String idName) {
        View view = find(idName);
        if (view instanceof PullToRefreshAdapterViewBase) {
            view = ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
        }
        return (AdapterView<?>) view;
    }

    private void clickItem(String idName, int position) {
        AdapterView<?> list = list(idName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Calls a bridge method of the web page on screen with these arguments, as the page's script would. */
    private void js(String name, String[] args) {
        WebView web = (WebView) first(top().getWindow().getDecorView(), v -> v instanceof WebView && v.isShown());
        if (web == null) {
            throw new IllegalArgumentException("no web page on this screen");
        }
        Object bridge = shadowOf(web).getJavascriptInterface("JYJSInterface");
        for (Method method : bridge.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                try {
                    method.invoke(bridge, values);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() == null ? e : e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no bridge method " + name + " with " + args.length + " arguments");
    }

    /** The first view in the tree, in drawing order, that passes the test. */
    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        View window = topWindow();
        if (window != top().getWindow().getDecorView()) {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the main looper while server replies arrive; starts and ends activities as the app asks. */
    private void settle() {
        for (int round = 0; round < 10 && !stack.isEmpty(); round++) {
            idle(600);
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                // On a device the activity below is restarted and resumed before the finishing one
                // is stopped and destroyed; here the finishing activity is fully destroyed first.
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume().visible();
                }
                continue;
            }
            return;
        }
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // Unlike Android, which resolves implicit intents and starts matching activities from any
        // installed app, the only intents started here are those whose component class name begins
        // with com.eltalin.; any other intent is printed and dropped, with no
        // ActivityNotFoundException.
        if (component == null || !component.getClassName().startsWith("com.eltalin.")) {
            System.out.println("[the app asked the system: " + intent + "]");
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            // On a device the old activity is paused, the new one is created and resumed, and only
            // then is the old one stopped; here the old activity is paused and stopped before the
            // new one is built.
            stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + component.getClassName());
        }
    }

    private void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves on with the real one, so delayed posts run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void show() {
        if (stack.isEmpty()) {
            return;
        }
        View window = topWindow();
        // a draw pass lets pagers finish their scroll to the page just chosen
        if (window.getWidth() > 0 && window.getHeight() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        String where = window == top().getWindow().getDecorView() ? "" : " (popup/dialog)";
        System.out.println("==== " + top().getClass().getSimpleName() + where + " ====");
        print(window, "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
                System.out.println("dialog " + dialog.getClass().getSimpleName() + (message == null ? "" : ": " + message));
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[toast] " + toast);
        }
        lastToast = toast;
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getId() > 0 ? nameOf(view.getId()) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "edit" : view instanceof CompoundButton
                    ? (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") : view.isClickable() ? "button" : "text";
            if (name != null || text.getText().length() > 0) {
                System.out.println(indent + kind + " " + (name == null ? "" : name + ": ") + text.getText().toString().replace("\n", " / "));
            }
        } else if (view instanceof ImageView && name != null) {
            System.out.println(indent + "image " + name);
        } else if (view instanceof WebView) {
            System.out.println(indent + "web " + (name == null ? "" : name + ": ") + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + "list " + (name == null ? "" : name) + " (" + list.getCount() + " rows)");
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(indent + "  row " + (list.getFirstVisiblePosition() + i) + ":");
                print(list.getChildAt(i), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager keeps its neighbour pages shown but off the screen
                if (!(group instanceof ViewPager) || child.getGlobalVisibleRect(new Rect())) {
                    print(child, indent);
                }
            }
        }
    }

    private String nameOf(int id) {
        try {
            return top().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

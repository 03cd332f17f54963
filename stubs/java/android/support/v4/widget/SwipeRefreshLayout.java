// Replaces support-v4 19.1.0's SwipeRefreshLayout with a plain one (own code) that also has setColorSchemeResources(int...).
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one child, filling it. Pulling the child down by at least 64dp while it is scrolled to its top starts a
 * refresh and calls the listener. A bar at the top, striped in the scheme's colours, grows with the
 * pull and stays while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Paint paint = new Paint();
    private final int touchSlop;
    private final float triggerDistance;
    private final float barHeight;
    private int[] colors = {0xB3000000, 0x80000000, 0x4D000000, 0x1A000000};
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private float pullDistance;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = 64 * density;
        barHeight = 4 * density;
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setColorSchemeResources(int... colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        invalidate();
    }

    private boolean canPull() {
        // Only the first child is looked at; support-v4 throws an IllegalStateException when the
        // layout holds more than one child.
        return isEnabled() && !refreshing && !(getChildCount() > 0 && getChildAt(0).canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop;
    }

    /** Like 19.1.0, the child cannot stop this layout from watching for a pull. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        pullDistance = action == MotionEvent.ACTION_MOVE ? Math.max(0, ev.getY() - downY) : 0;
        // A refresh starts only on release past the trigger distance; support-v4 starts it during
        // the move, once the pull passes its trigger distance.
        boolean trigger = action == MotionEvent.ACTION_UP && ev.getY() - downY >= triggerDistance;
        setRefreshing(trigger); // also redraws the bar for the new pull distance
        if (trigger && listener != null) {
            listener.onRefresh();
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float shown = refreshing ? 1f : Math.min(1f, pullDistance / triggerDistance);
        int bar = (int) (getWidth() * shown);
        int left = (getWidth() - bar) / 2;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(left + bar * i / colors.length, 0, left + bar * (i + 1) / colors.length, barHeight, paint);
        }
    }
}

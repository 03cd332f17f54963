/*
 * Draws a single column of strings with the chosen item inside a one-row band at the vertical
 * centre, scrolls it by finger drag, and snaps to the nearest item on release. selected is the
 * committed index, and offset is the pixel drag since touch down. onDraw places each item by its
 * row distance from selected plus offset, and currentIndex turns the same pair into the item
 * nearest the middle. On release, that index becomes selected, offset returns to 0 and endSelect
 * reports the choice.
 */
package com.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 单列滚轮选择器：上下拖动后停在最近的一项
 */
public class WheelView extends View {
    private ArrayList<String> data = new ArrayList<>();
    private int selected = 0;
    private float offset = 0;// 拖动中的偏移，向下为正
    /**
     * Row height in pixels; layout, drawing and snapping all use it.
     */
    private float itemHeight;
    /**
     * Y of the previous touch event, so each move adds only the change since the last one.
     */
    private float lastY;
    private Paint textPaint, selectedPaint, linePaint;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        /** 停止滚动后选中的项 */
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        // 40dp converted to pixels, so density 3 gives 120px rows.
        itemHeight = 40 * density;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the text follow the user's font-size setting.
        textPaint.setTextSize(15 * scaled);
        textPaint.setColor(Color.GRAY);
        // Copies textPaint's anti-alias flag and centre alignment before changing the size and
        // colour.
        selectedPaint = new Paint(textPaint);
        selectedPaint.setTextSize(18 * scaled);
        selectedPaint.setColor(Color.BLACK);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    /**
     * Stores the caller's list itself and resets the selection to the first item.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    /**
     * Out-of-range indexes are ignored, so this must be called after setData.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Width follows the parent's spec. Height asks for five rows, for example 5 × 120px = 600px,
     * which resolveSize reduces to an AT_MOST limit or replaces with an EXACTLY size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认显示5项
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The two lines mark a band one row tall, centred on this y.
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        int current = currentIndex();
        // Every item is drawn, including those off screen; the canvas clips them.
        for (int i = 0; i < data.size(); i++) {
            // For example selected 2, item 4, itemHeight 120 and offset −50 place the item at
            // centerY + 190.
            float y = centerY + (i - selected) * itemHeight + offset;
            Paint paint = i == current ? selectedPaint : textPaint;
            // Subtracting half of descent plus ascent shifts the baseline so the glyphs are
            // centred on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /** 按当前偏移，离中线最近的项 */
    private int currentIndex() {
        // Dragging down (positive offset) brings earlier items to the middle. For example selected
        // 5, offset 130 and itemHeight 120 give round(5 − 1.08) = 4.
        int index = Math.round(selected - offset / itemHeight);
        // Clamped to valid indexes; an empty list yields 0 through max(0, −1).
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true on DOWN is what makes this view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += y - lastY;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Folds the drag into selected, so the next drag starts from a zero offset.
                selected = currentIndex();
                offset = 0;
                invalidate();
                // Skipped on empty data, where index 0 does not exist.
                if (onSelectListener != null && !data.isEmpty()) {
                    onSelectListener.endSelect(selected, data.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

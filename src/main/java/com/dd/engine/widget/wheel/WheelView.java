/*
 * Draws the adapter's items within visibleItems/2 of currentItem, the middle one black and the
 * rest grey. Touch moves turn whole item heights of drag into index steps, which go through
 * setCurrentItem so they are clamped and reported to listeners. The item height is the view height
 * split by visibleItems. The wheel draws nothing until an adapter is set.
 */
package com.dd.engine.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dd.engine.widget.wheel.adapter.KVBeanWheelAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel of texts: the current item sits in the middle, and dragging up or down by an
 * item's height moves to the next or previous item, telling the changing listeners.
 */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private KVBeanWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    /**
     * Y of the last point counted; it moves by whole item heights only, so leftover drag carries
     * over to the next move.
     */
    private float lastY;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(KVBeanWheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // An index past either end lands on the first or last item, e.g. 7 with 5 items becomes 4.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run on a copy of the list, so one may add a listener during its callback
            // without disturbing the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private float itemHeight() {
        // Before layout the height is 0, so twice the text size is used as the item height.
        return getHeight() > 0 ? getHeight() / (float) visibleItems : paint.getTextSize() * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            // Dragging up makes lastY minus y positive, so the index rises: with 40-pixel items, a
            // 90-pixel upward drag gives 2 steps and keeps 10 pixels for later.
            int steps = (int) ((lastY - event.getY()) / itemHeight());
            if (steps != 0) {
                lastY -= steps * itemHeight();
                setCurrentItem(currentItem + steps);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float h = itemHeight();
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the text vertically on the item's
            // middle line, since ascent is negative.
            float y = getHeight() / 2f + i * h - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
        }
    }
}

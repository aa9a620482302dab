/*
 * Shows visibleItems rows with the current item in the middle slot and fills them from the adapter
 * on each change. Dragging moves the current item one row height at a time, tapping a row makes it
 * current, and shadow gradients are drawn over the top and bottom slots.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Stand-in for the wheel library's WheelView (the library is not served): a small vertical picker
 * that shows the adapter's items around the current one. Dragging moves the current item by one
 * per row height, and tapping a row above or below the middle one makes that row current.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private int foregroundResource = 0;
    private int[] shadowColors = null;
    private float lastY;
    private float downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        viewAdapter = adapter;
        refresh();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        removeAllViews();
        refresh();
    }

    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foregroundResource = resource;
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes are clamped to the first or last item here, unlike the wheel
        // library's WheelView, which ignores them when the wheel is not cyclic.
        currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        refresh();
    }

    /** Fills one row slot per visible item, the middle slot holding the current item. */
    private void refresh() {
        if (viewAdapter == null) {
            return;
        }
        int middle = visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            FrameLayout row;
            if (slot < getChildCount()) {
                row = (FrameLayout) getChildAt(slot);
            } else {
                row = new FrameLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            int index = currentItem - middle + slot;
            View cached = row.getChildCount() > 0 ? row.getChildAt(0) : null;
            if (index < 0 || index >= viewAdapter.getItemsCount()) {
                if (cached != null) {
                    cached.setVisibility(INVISIBLE);
                }
            } else {
                View item = viewAdapter.getItem(index, cached, row);
                item.setVisibility(VISIBLE);
                if (item != cached) {
                    row.removeAllViews();
                    row.addView(item, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
            if (slot == middle && foregroundResource != 0) {
                row.setBackgroundResource(foregroundResource);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downY = lastY;
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((lastY - event.getY()) / rowHeight);
                if (steps != 0) {
                    lastY -= steps * rowHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < rowHeight / 2f) {
                    int slot = (int) (event.getY() / rowHeight);
                    setCurrentItem(currentItem + slot - visibleItems / 2);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowColors != null && getHeight() > 0) {
            int shadowHeight = getHeight() / visibleItems;
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            top.setBounds(0, 0, getWidth(), shadowHeight);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
            bottom.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottom.draw(canvas);
        }
    }
}

/*
 * Draws a window of adapter rows around mCurrentItem, shifted by mScrollOffset, and turns finger
 * drags into whole-row steps. onTouchEvent adds the drag distance to mScrollOffset and calls
 * turnTo each time the drag passes half a row, so listeners hear every step. onDraw fetches the
 * row views from the adapter, caches them per window slot in mRowViews, and paints them at the
 * offset. setCurrentItem jumps straight to an item and clears the offset.
 */
package com.iot.industry.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.iot.industry.view.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: a column of rows from an adapter with the current item in the middle between two
 * lines. Dragging up or down turns it a row at a time; each change of the current item, by hand
 * or by setCurrentItem, is told to the changing listeners.
 */
public class WheelView extends View {

    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /** Row views kept for drawing, reused from one draw to the next. */
    private final List<View> mRowViews = new ArrayList<>();
    /**
     * This view is never added to the window; it is only passed as the parent to the adapter, so
     * inflated item layouts get their layout params from it.
     */
    private final FrameLayout mRowParent;
    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    /** How far the rows are dragged from their rest place, in pixels. */
    private float mScrollOffset;
    private float mLastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mRowParent = new FrameLayout(context);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        invalidateWheel(true);
    }

    /**
     * The count must be above zero, since getRowHeight divides the height by it.
     */
    public void setVisibleItems(int count) {
        mVisibleItems = count;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Makes index the current item; an index outside the items is ignored. */
    public void setCurrentItem(int index) {
        // An equal index returns early, so listeners never get a call here with the same old and
        // new value.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        mScrollOffset = 0;
        invalidate();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    /**
     * Draws the wheel again after its adapter's items changed.
     *
     * @param clearCaches whether to build the row views anew
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // Without clearing, onDraw would hand the old row views back to the adapter as
            // convertView, and they would keep their old layout.
            mRowViews.clear();
        }
        invalidate();
    }

    private int getRowHeight() {
        // This is integer division: a 502-pixel view with 5 visible items gets 100-pixel rows, and
        // centerTop splits the 2 leftover pixels.
        return getHeight() / mVisibleItems;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null || getHeight() == 0) {
            return;
        }
        int rowHeight = getRowHeight();
        int centerTop = (getHeight() - rowHeight) / 2;
        // The window reaches one row past half on each side, so rows that slide in during a drag
        // are already drawn. With 5 visible items, half is 3, and indices current-3 through
        // current+3 are tried.
        int half = mVisibleItems / 2 + 1;
        int slot = 0;
        for (int index = mCurrentItem - half; index <= mCurrentItem + half; index++, slot++) {
            // Near the ends the window runs past the items, but slot still advances, so each slot
            // stays tied to the same position relative to the current item.
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            View convertView = slot < mRowViews.size() ? mRowViews.get(slot) : null;
            View row = mAdapter.getItem(index, convertView, mRowParent);
            // Pads the list with nulls so set can reach a slot when the lower slots were skipped
            // at the start of the items.
            while (mRowViews.size() <= slot) {
                mRowViews.add(null);
            }
            mRowViews.set(slot, row);
            row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            row.layout(0, 0, getWidth(), rowHeight);
            canvas.save();
            // With a height of 500 and 5 items, rows are 100 tall and centerTop is 200, so the
            // item after the current one is drawn at 300 plus the drag offset.
            canvas.translate(0, centerTop + (index - mCurrentItem) * rowHeight + mScrollOffset);
            row.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps parents, such as a pager or a scroller, from taking the vertical drag once
                // it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                int rowHeight = getRowHeight();
                // dragging down by half a row brings the item above into the middle
                while (mScrollOffset > rowHeight / 2f && mCurrentItem > 0) {
                    // With 100-pixel rows, a 70-pixel drag down leaves an offset of -30 and steps
                    // to the item above. Because these are loops, one fast move can step several
                    // rows.
                    mScrollOffset -= rowHeight;
                    turnTo(mCurrentItem - 1);
                }
                while (mScrollOffset < -rowHeight / 2f && mCurrentItem < mAdapter.getItemsCount() - 1) {
                    mScrollOffset += rowHeight;
                    turnTo(mCurrentItem + 1);
                }
                // no dragging past the first or last item
                mScrollOffset = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, mScrollOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel snaps back to the current item at once, with no animation,
                // and the item reached during the drag stays current.
                mScrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void turnTo(int index) {
        int old = mCurrentItem;
        // Unlike setCurrentItem, this checks for no equal index and keeps the offset, because the
        // drag carries its remainder on to the next row.
        mCurrentItem = Math.min(index, mAdapter.getItemsCount() - 1);
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, mCurrentItem);
        }
    }
}

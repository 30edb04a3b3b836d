/*
 * Turns raw touches on a RecyclerView into item-level single tap, double tap and long press
 * callbacks. Events reach a GestureDetectorCompat from onInterceptTouchEvent, which returns false,
 * so the RecyclerView and its children keep handling the touch. The gesture listener finds the
 * child under the touch point and hands its ViewHolder to the abstract callbacks. onClick runs
 * after any confirmed single tap, even one that lands off an item.
 */
package com.iot.industry.ui.multi;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;

    private RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector needs every event of a gesture, from down through up, to tell single taps
        // from double taps.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public void onClick() {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemDoubleClick(RecyclerView.ViewHolder viewHolder, int position);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onItemClick(viewHolder);
            }
            onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                // Layout position, not adapter position, is passed on; MultiPageAdapter uses it as
                // the full-screen target.
                int position = recyclerView.getChildLayoutPosition(childView);
                onItemDoubleClick(viewHolder, position);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Touches that land between items are ignored for long press.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onItemLongClick(viewHolder);
            }
        }
    }

}

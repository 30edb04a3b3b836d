/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper, with swiping turned off. Each
 * onMove step shifts the dragged item through the shared data list one neighbour at a time and
 * tells the adapter about the move. Meanwhile, from and to record where the whole drag began and
 * where it last landed. When the drag ends, clearView reports any net move through
 * onSwitchPositionEnd, then resets both for the next drag. Long-press dragging is disabled here,
 * so a drag starts only when a caller invokes the helper's startDrag.
 */
package com.iot.industry.ui.multi;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.iot.common.logger.Logger;

import java.util.Collections;
import java.util.List;

public class DragItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final String TAG = "DragItemTouchHelperCallback";

    /**
     * Swapped in place by onMove, so the adapter shows the new order only if it binds from this
     * same list.
     */
    private List<T> datas;

    private int mDraggingBgColor = -3355444;

    private RecyclerView.Adapter adapter;

    /**
     * Adapter positions where the current drag started and where it last moved; -1 means no drag
     * step has happened yet.
     */
    private int from = -1, to = -1;

    public DragItemTouchHelperCallback(List<T> datas, RecyclerView.Adapter adapter) {
        this.datas = datas;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Logger.i("getMovementFlags");
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                || recyclerView.getLayoutManager() instanceof MultiGridLayoutManager) {
            // grid layouts can drag in every direction
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        Logger.i("onMove");
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        if (!isCanMovetoPosition(toPosition)) {
            return false;
        }
        // Adjacent swaps keep every item in between in order: moving 0 to 2 on [A,B,C] goes
        // [B,A,C] then [B,C,A], not [C,B,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(datas, i, i - 1);
            }
        }
        // Only the first step of a drag sets from; later steps only update to.
        if (-1 == from) {
            from = fromPosition;
        }
        to = toPosition;
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Logger.i("onSwiped");
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        Logger.i("onSelectedChanged");
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Any active state, drag or swipe, tints the item with the fixed color; clearView
            // resets it when the gesture ends.
            viewHolder.itemView.setBackgroundColor(mDraggingBgColor);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag with no step, or one dropped back where it started, reports nothing.
        if (-1 != from && from != to) {
            onSwitchPositionEnd(from, to);
        }
        // Reset after every drag, so the next drag reports its own start.
        from = -1;
        to = -1;
        Logger.i("clearView");
        viewHolder.itemView.setBackgroundColor(0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Hook for subclasses to refuse a target; returning false makes onMove reject that step,
     * leaving the list and adapter untouched.
     */
    public boolean isCanMovetoPosition(int position) {
        return true;
    }

    public void onSwitchPositionEnd(int fromPosition, int toPosition) {

    }


}

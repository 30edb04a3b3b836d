/*
 * Holds one DragDropGrid and shows the adapter's current page in it; the page number lives here
 * and the full-screen index lives in the grid. Every touch first goes through a GestureDetector in
 * dispatchTouchEvent, whose callbacks report taps, toggle full screen, turn pages on a fling and
 * start a drag on a long press. During a drag the children get one cancel and the dragged view
 * follows the finger. Releasing it over another item swaps the two in the adapter and reshows the
 * page. An adapter must be set before the page methods or touches that read it are used.
 */
package com.iot.industry.view.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.iot.industry.view.draggableviewpager.callbacks.OnPageChangedListener;

/**
 * Pages of items in a grid, one page shown at a time. A sideways fling (or scrollLeft and
 * scrollRight) turns the page; a tap or double tap on an item is reported, and a double tap can
 * put the item over the whole page (full screen) and back; after a long press an item can be
 * dragged onto another item of the page to swap the two.
 */
public class DraggableViewPager extends FrameLayout {

    private final DragDropGrid mGrid;
    private final GestureDetector mGestureDetector;
    private DraggableViewPagerAdapter mAdapter;
    private OnPageChangedListener mPageChangedListener;
    private DragDropGrid.OnDragDropGridItemClickListener mClickListener;
    private DragDropGrid.OnSwapItemListener mSwapListener;
    private int mCurrentPage;
    private boolean mDragEnabled;
    private boolean mDoubleClickFullScreen;
    private boolean mPageScrollAnimation = true;
    /** Index in the page of the item being dragged, -1 when none is. */
    private int mDraggedIndex = -1;
    /**
     * The long-press point; moves offset the dragged view from it.
     */
    private float mDragStartX;
    private float mDragStartY;
    /** Whether the items were told that the dragged gesture is no longer theirs. */
    private boolean mChildrenCancelled;

    public DraggableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new DragDropGrid(context);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This callback fires only after the double-tap time has passed with no second
                // tap, so a double tap never reports a single click first. A tap where there is no
                // item, including the empty cells of a short last page, goes to onNoPageItemClick.
                int index = mGrid.itemIndexAt(e.getX(), e.getY());
                if (index < 0) {
                    if (mPageChangedListener != null) {
                        mPageChangedListener.onNoPageItemClick();
                    }
                } else if (mClickListener != null) {
                    mClickListener.onClick(mGrid.getChildAt(index), mCurrentPage, index);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // In full screen itemIndexAt returns the shown item for any point, so a double tap
                // anywhere switches back to the grid.
                int index = mGrid.itemIndexAt(e.getX(), e.getY());
                if (index < 0) {
                    return false;
                }
                View view = mGrid.getChildAt(index);
                if (mClickListener != null) {
                    mClickListener.onDoubleClick(view, mCurrentPage, index);
                }
                if (mDoubleClickFullScreen) {
                    // A toggle: from the grid it puts the tapped item over the page, and from full
                    // screen it returns to the grid.
                    boolean fullScreen = !isFullScreen();
                    mGrid.setFullScreenIndex(fullScreen ? index : -1);
                    if (mClickListener != null) {
                        mClickListener.onFullScreenChange(view, mCurrentPage, index, fullScreen);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // No drag is started in full screen. The long press only arms the drag;
                // dispatchTouchEvent carries it on from the next event.
                if (mDragEnabled && !isFullScreen()) {
                    mDraggedIndex = mGrid.itemIndexAt(e.getX(), e.getY());
                    if (mDraggedIndex >= 0) {
                        mDragStartX = e.getX();
                        mDragStartY = e.getY();
                        mChildrenCancelled = false;
                        mGrid.getChildAt(mDraggedIndex).setAlpha(0.6f);
                        // drawn over the other items; the order of the children stays
                        mGrid.getChildAt(mDraggedIndex).setZ(1);
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored during a drag, in full screen and when mostly vertical. A
                // positive velocityX means the finger went right, which brings the previous page.
                if (mDraggedIndex >= 0 || isFullScreen() || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0) {
                    scrollLeft();
                } else {
                    scrollRight();
                }
                return true;
            }
        });
    }

    public void setAdapter(DraggableViewPagerAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    /** Shows the adapter's items again after they changed. */
    public void notifyDataSetChanged() {
        // Clamps the page when pages went away: on page index 3 with 2 pages left, the last page,
        // index 1, is shown. With no pages left, page 0 shows empty.
        if (mCurrentPage > 0 && mCurrentPage >= mAdapter.pageCount()) {
            mCurrentPage = Math.max(0, mAdapter.pageCount() - 1);
        }
        // Unlike the private showPage, this neither slides the grid nor tells the page listener.
        mGrid.showPage(mAdapter, mCurrentPage);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mPageChangedListener = listener;
    }

    public void setClickListener(DragDropGrid.OnDragDropGridItemClickListener listener) {
        mClickListener = listener;
    }

    public void setSwapListener(DragDropGrid.OnSwapItemListener listener) {
        mSwapListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setItemDoubleClickFullScreenEnabled(boolean enabled) {
        mDoubleClickFullScreen = enabled;
    }

    /** With the animation on, a new page slides in from the side it comes from. */
    public void setPageScrollAnimationEnabled(boolean enabled) {
        mPageScrollAnimation = enabled;
    }

    public int currentPage() {
        return mCurrentPage;
    }

    /** Shows the page saved before the screen was rebuilt. */
    public void restoreCurrentPage(int page) {
        // No slide is run. The page should be within the page count; past it the grid shows no
        // items.
        showPage(page, 0);
    }

    public boolean canScrollToPreviousPage() {
        return mCurrentPage > 0;
    }

    public boolean canScrollToNextPage() {
        // With no pages this is false too, since 0 < -1 fails.
        return mCurrentPage < mAdapter.pageCount() - 1;
    }

    public void scrollLeft() {
        if (canScrollToPreviousPage()) {
            showPage(mCurrentPage - 1, -1);
        }
    }

    public void scrollRight() {
        if (canScrollToNextPage()) {
            showPage(mCurrentPage + 1, 1);
        }
    }

    public boolean isFullScreen() {
        return mGrid.getFullScreenIndex() >= 0;
    }

    public void exitFullScreen() {
        int index = mGrid.getFullScreenIndex();
        mGrid.setFullScreenIndex(-1);
        if (mClickListener != null && index >= 0) {
            mClickListener.onFullScreenChange(mGrid.getChildAt(index), mCurrentPage, index, false);
        }
    }

    /**
     * @param direction -1 the page comes from the left, 1 from the right, 0 no slide
     */
    private void showPage(int page, int direction) {
        mCurrentPage = page;
        // Full screen is cleared before the new page loads, so no index from the old page applies
        // to the new items. Unlike exitFullScreen, this sends no onFullScreenChange.
        mGrid.setFullScreenIndex(-1);
        mGrid.showPage(mAdapter, page);
        if (mPageScrollAnimation && direction != 0) {
            // The grid starts one view width off on the side the page comes from and animates back
            // to 0. scrollRight passes 1, so the next page slides in from the right.
            mGrid.setTranslationX(direction * getWidth());
            mGrid.animate().translationX(0).start();
        }
        if (mPageChangedListener != null) {
            mPageChangedListener.onPageChanged(this, page);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector gets every event first, including during a drag, so it can arm a drag or
        // catch a fling while the children handle the same events.
        mGestureDetector.onTouchEvent(ev);
        if (mDraggedIndex < 0) {
            // the gestures are seen here even where no item takes the touch
            super.dispatchTouchEvent(ev);
            // The children's result is dropped and true is returned, so this view keeps getting
            // the rest of every gesture.
            return true;
        }
        if (!mChildrenCancelled) {
            mChildrenCancelled = true;
            // Once per drag, the children get a copy of the event as ACTION_CANCEL and nothing
            // after it, which ends whatever press they were tracking. The copy is recycled, and
            // the incoming event stays unchanged.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        View dragged = mGrid.getChildAt(mDraggedIndex);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // ev is in this view's coordinates, which the grid fills, so the offset from the
                // long-press point makes the item follow the finger.
                dragged.setTranslationX(ev.getX() - mDragStartX);
                dragged.setTranslationY(ev.getY() - mDragStartY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                dragged.setAlpha(1);
                dragged.setZ(0);
                // Only an up over another item swaps. A cancel, or a drop on itself or on empty
                // space, just lays the grid out again.
                int target = ev.getActionMasked() == MotionEvent.ACTION_UP ? mGrid.itemIndexAt(ev.getX(), ev.getY()) : -1;
                int from = mDraggedIndex;
                mDraggedIndex = -1;
                if (target >= 0 && target != from) {
                    // The adapter swaps first and the page is reshown from it, so the views have
                    // changed places before the listener hears of it.
                    mAdapter.swapItems(mCurrentPage, from, target);
                    mGrid.showPage(mAdapter, mCurrentPage);
                    if (mSwapListener != null) {
                        // Page-local indexes become overall ones: on page 2 of a 2 by 2 grid,
                        // first is 8, so moving item 1 onto item 3 reports swapItem(9, 11).
                        int first = mCurrentPage * mAdapter.rowCount() * mAdapter.columnCount();
                        mSwapListener.swapItem(first + from, first + target);
                    }
                } else {
                    mGrid.requestLayout();
                }
                break;
            default:
                break;
        }
        return true;
    }
}

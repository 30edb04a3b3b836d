/*
 * Splits a flat list of items into pages of rowCount × cowCount items and shows each page in a
 * ViewPager as its own RecyclerView grid. mOriginDatas holds every item, and mPageDatas holds the
 * page slices rebuilt from it. mRecyclerViews keeps the page views, reused each time a page is
 * instantiated. When isLoop is set, the pager count has two extra positions that wrap back onto
 * the real pages by modulo. Each instantiated page gets a new MultiGridLayoutManager, GridAdapter,
 * drag helper and gesture listener; a double tap toggles that page's full-screen mode, and
 * exitFullScreen undoes it.
 */
package com.iot.industry.ui.multi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iot.common.logger.Logger;
import com.iot.common.widget.rv.RecyclerViewAdapter;
import com.iot.devicecomponents.CameraDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiPageAdapter<T> extends PagerAdapter {


    public interface OnFinishUpdateListener {

        void OnFinishUpdate();

    }

    private Context mContext;
    // 原始数据源
    private List<T> mOriginDatas;
    // 分页数据源
    private List<List<T>> mPageDatas;

    // 页面缓存
    private List<RecyclerView> mRecyclerViews = new ArrayList<>();

    private int rowCount, cowCount;

    private boolean isLoop = true;
    private final int MAX_LOOP_ITEM_NUM = 2;

    // 创建布局的监听
    private RecyclerViewAdapter.OnViewHolderListener mCreateListener;
    // 最顶层的mac监听
    private OnParentMacListener<T> mParentMacListener;

    private LayoutInflater mLiLayoutInflater;

    /**
     * Layout manager last given to each page index, so exitFullScreen can find the page that
     * entered full mode.
     */
    private HashMap<Integer, MultiGridLayoutManager> gridLayoutManagerMap = new HashMap<>();

    private OnItemDoubleClickListener mOnItemDoubleClickListener;
    private View.OnClickListener mClickListener;
    private boolean bFullScreen;
    /**
     * Holder double-tapped last; exitFullScreen reports it once more to the double-click listener
     * and then clears it.
     */
    private RecyclerView.ViewHolder mFullVH;

    public MultiPageAdapter(Context context, int rowCount, int cowCount, List<T> originDatas, RecyclerViewAdapter.OnViewHolderListener listener, OnParentMacListener<T> parentMacListener) {
        mContext = context;
        mLiLayoutInflater = LayoutInflater.from(mContext);
        mOriginDatas = originDatas;
        this.rowCount = rowCount;
        this.cowCount = cowCount;
        mCreateListener = listener;
        mParentMacListener = parentMacListener;

        // Items per page; it divides below, so rowCount and cowCount must both be above zero.
        int pageNum = rowCount * cowCount;

        mPageDatas = new ArrayList<>();

        int len = mOriginDatas.size();
        for (int i = 0; i < len; i++) {
            int pageIndex = i / pageNum;
            // A new page list starts at every multiple of pageNum: with 2×2 pages and 9 items,
            // items 0–3 go to page 0, 4–7 to page 1 and 8 to page 2.
            if (i % pageNum == 0) {
                mPageDatas.add(new ArrayList<T>());
            }
            mPageDatas.get(pageIndex).add(mOriginDatas.get(i));
        }

        // Rounds up so a partial last page still gets a view: 9 items at 4 per page gives 3.
        int pageCount = (int) Math.ceil((float) mOriginDatas.size() / pageNum);

        int tempPageCount = pageCount;

        for (int i = 0; i < tempPageCount; i++) {
            mRecyclerViews.add(new RecyclerView(mContext));
        }
    }

    public void removeItem(String parentMac) {
        // The matching holder is closed only when it is on screen and the lookup finds it.
        MultiPlayerSubViewHolder subViewHolder = getSubViewHolderBySrcId(parentMac);
        if (subViewHolder != null) subViewHolder.close();
        // Matching is decided by CameraDeviceInfo's equals, built from parentMac, against each
        // item.
        mOriginDatas.remove(new CameraDeviceInfo(parentMac));
        // Pages are rebuilt from scratch, so every later item slides one slot forward and may move
        // to the previous page.
        mPageDatas.clear();
        int pageNum = rowCount * cowCount;
        int len = mOriginDatas.size();
        for (int i = 0; i < len; i++) {
            int pageIndex = i / pageNum;
            if (i % pageNum == 0) {
                mPageDatas.add(new ArrayList<T>());
            }
            mPageDatas.get(pageIndex).add(mOriginDatas.get(i));
        }
        // Only the last page view is dropped, and only when there are now fewer page lists than
        // views.
        if (mRecyclerViews.size() > mPageDatas.size()) {
            mRecyclerViews.remove(mRecyclerViews.size() - 1);
            notifyDataSetChanged();
        }
        len = mRecyclerViews.size();
        // Pages never instantiated have no adapter yet and pick up their slice in initView later.
        for (int i = 0; i < len; i++) {
            if (mRecyclerViews.get(i).getAdapter() != null)
                ((GridAdapter) (mRecyclerViews.get(i).getAdapter())).updateDatas(mPageDatas.get(i));
        }
    }

    public void addItem(T info) {
        if (mOriginDatas.contains(info)) return;
        int pageNum = rowCount * cowCount;
        // A full last page, or an empty list, means the new item opens a new page and view;
        // otherwise it joins the last page. Example: with 4 per page and 8 items, the ninth starts
        // page 2.
        if (mOriginDatas.size() % pageNum == 0) {
            mRecyclerViews.add(new RecyclerView(mContext));
            mPageDatas.add(new ArrayList<T>());
            mPageDatas.get(mPageDatas.size() - 1).add(info);
        } else {
            mPageDatas.get(mPageDatas.size() - 1).add(info);
            if (null != mRecyclerViews.get(mPageDatas.size() - 1).getAdapter())
                mRecyclerViews.get(mPageDatas.size() - 1).getAdapter().notifyDataSetChanged();
        }
        // Added only after the page update, since the size check above needs the count before this
        // item.
        mOriginDatas.add(info);
        notifyDataSetChanged();
    }

    public int getPageIndex(String sn) {
        int len = mPageDatas.size();
        for (int i = 0; i < len; i++) {
            // Matches by CameraDeviceInfo equals built from sn; returns -1 when no page holds it.
            if (mPageDatas.get(i).contains(new CameraDeviceInfo(sn))) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener onItemDoubleClickListener) {
        mOnItemDoubleClickListener = onItemDoubleClickListener;
    }

    public int getPageCount() {
        return mRecyclerViews.size();
    }

    /**
     * Counts page lists; instantiateItem uses this as the modulus for wrapping loop positions.
     */
    public int getDataSize() {
        return mPageDatas == null ? 0 : mPageDatas.size();
    }

    @Override
    public int getCount() {
        // Loop mode adds MAX_LOOP_ITEM_NUM positions: 3 real pages report 5, and no pages report
        // 0.
        return mPageDatas != null && !mPageDatas.isEmpty() ? mPageDatas.size() + (isLoop ? MAX_LOOP_ITEM_NUM : 0) : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager re-create every page on each notifyDataSetChanged,
        // which rebuilds its grid through initView.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps loop positions onto real pages: with 3 pages, pager position 3 shows page 0 and 4
        // shows page 1.
        position = position % getDataSize();
        Logger.d("instantiateItem position: " + position);
        RecyclerView recyclerView = mRecyclerViews.get(position);
        initView(position, recyclerView, mPageDatas.get(position));
        // Loop positions share views, so a page view may already be in the container; it is
        // detached first, since a view can have only one parent.
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            container.removeView(recyclerView);
        }
        container.addView(recyclerView);
        return recyclerView;
    }

    public MultiPlayerSubViewHolder getSubViewHolderBySrcId(String sn) {
        for (RecyclerView rv : mRecyclerViews) {
            // Only as many layout positions as each page has attached children are checked.
            int len = rv.getChildCount();
            for (int i = 0; i < len; i++) {
                MultiPlayerSubViewHolder mvh = (MultiPlayerSubViewHolder) rv.findViewHolderForLayoutPosition(i);
                if (sn.equals(mvh.getSrcId())) {
                    return mvh;
                }
            }
        }
        return null;
    }

    public RecyclerView.ViewHolder getViewHolder(int position) {
        // Maps a flat item index to a page and slot: with 4 per page, index 6 is slot 2 of page 1.
        int pagePosition = position / (rowCount * cowCount);
        position = position % (rowCount * cowCount);
        return mRecyclerViews.get(pagePosition).findViewHolderForLayoutPosition(position);
    }

    public List<RecyclerView.ViewHolder> getViewHoldersByPage(int pagePosition) {
        // Returns null for a page index past the last view; otherwise one holder per attached
        // child, by layout position.
        if (pagePosition > mRecyclerViews.size() - 1) return null;
        RecyclerView recyclerView = mRecyclerViews.get(pagePosition);
        List<RecyclerView.ViewHolder> vhList = new ArrayList<>();
        int len = recyclerView.getChildCount();
        for (int i = 0; i < len; i++) {
            vhList.add(recyclerView.findViewHolderForLayoutPosition(i));
        }
        return vhList;
    }

    /**
     * In loop mode views stay in the container; instantiateItem detaches and re-adds them when
     * their page comes back.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 如果不是循环模式，则移除ViewPager中的View对象
        if (!isLoop) container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // In loop mode with a listener set, the listener runs instead of the base finishUpdate.
        if (mOnFinishUpdateListener != null && isLoop) {
            mOnFinishUpdateListener.OnFinishUpdate();
        } else {
            super.finishUpdate(container);
        }
    }

    private OnFinishUpdateListener mOnFinishUpdateListener;

    public OnFinishUpdateListener getmOnFinishUpdateListener() {
        return mOnFinishUpdateListener;
    }

    public void setmOnFinishUpdateListener(OnFinishUpdateListener mOnFinishUpdateListener) {
        this.mOnFinishUpdateListener = mOnFinishUpdateListener;
    }

    public void initView(final int position, RecyclerView recyclerView, List<T> datas) {

        // A fresh layout manager starts outside full mode, so a page the pager re-creates loses
        // any full mode it had.
        final MultiGridLayoutManager gridLayoutManager = new MultiGridLayoutManager();

        // Keyed by real page index, so the latest instantiation of a page replaces the earlier
        // manager.
        gridLayoutManagerMap.put(position, gridLayoutManager);

        recyclerView.setLayoutManager(gridLayoutManager);

        GridAdapter adapter = new GridAdapter(rowCount, cowCount, datas, mCreateListener);

        recyclerView.setAdapter(adapter);

        // The callback reorders this page's slice, the same list the GridAdapter binds from, not
        // mOriginDatas.
        final ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new DragItemTouchHelperCallback<T>(datas, adapter) {
            @Override
            public void onSwitchPositionEnd(int fromPosition, int toPosition) {
                super.onSwitchPositionEnd(fromPosition, toPosition);
            }
        });

        mItemTouchHelper.attachToRecyclerView(recyclerView);

        OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onClick() {
                super.onClick();
                // Any confirmed single tap, on an item or empty space, reaches the outer click
                // listener with a null view.
                if (mClickListener != null) mClickListener.onClick(null);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // Long press starts the drag through the helper's startDrag.
                mItemTouchHelper.startDrag(viewHolder);
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void onItemDoubleClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Remembers the holder for exitFullScreen; bFullScreen then mirrors the layout
                // manager after the toggle.
                mFullVH = viewHolder;
                gridLayoutManager.switchFullMode(position);
                bFullScreen = gridLayoutManager.isFullMode();
                if (mOnItemDoubleClickListener != null)
                    mOnItemDoubleClickListener.onItemDoubleClick(viewHolder);
            }
        };
        // The previous gesture listener is kept in the view's tag so it can be removed; without
        // this, a reused page would stack listeners and fire each tap more than once.
        if (recyclerView.getTag() != null && recyclerView.getTag() instanceof OnRecyclerItemClickListener) {
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) recyclerView.getTag());
        }
        recyclerView.setTag(onRecyclerItemClickListener);
        recyclerView.addOnItemTouchListener(onRecyclerItemClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mClickListener = onClickListener;
    }

    public boolean isFullScreen() {
        return bFullScreen;
    }

    public void exitFullScreen(int index) {
        bFullScreen = false;
        // switchFullMode flips the mode; the position passed has no effect on the grid layout used
        // outside full mode.
        if (gridLayoutManagerMap.containsKey(index) && gridLayoutManagerMap.get(index) != null) {
            gridLayoutManagerMap.get(index).switchFullMode(0);
            if (mOnItemDoubleClickListener != null && mFullVH != null) {
                // The stored holder is reported once, giving the listener the same call a second
                // double tap would.
                mOnItemDoubleClickListener.onItemDoubleClick(mFullVH);
                mFullVH = null;
            }
        }
    }

    public boolean hasTargetDevice(String sn) {
        // Returns false when there is no list; otherwise matches by CameraDeviceInfo equals built
        // from sn.
        return mOriginDatas != null && mOriginDatas.contains(new CameraDeviceInfo(sn));
    }
}

/*
 * Feeds camera items to a draggable pager, four per page in a 2x2 grid, and keeps one
 * MultiPlayerSubView per source id in mViewMap, created on demand when the pager asks for a view.
 * Items live in one flat list, and each page is a computed slice of it: page p covers list indices
 * p*4 to p*4+3. Page changes show the views on the chosen page and hide the rest. Drag callbacks
 * reorder by swapping flat indices, and destroy callbacks close views and drop them from the map.
 * setCameraList, hasTargetDevice and close lock on the items list; the other methods read and
 * change it without that lock.
 */
package com.iot.industry.ui.multiplayer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.R;
import com.iot.industry.view.draggableviewpager.DraggableViewPager;
import com.iot.industry.view.draggableviewpager.DraggableViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CameraDraggableViewPagerAdapter implements DraggableViewPagerAdapter {

    private static final String TAG = "MultiPlayerAdapter";

    /**
     * Grid shape reported to the pager through rowCount and columnCount, and passed to relayout to
     * place each player inside its cell.
     */
    private static final int COLUMN_SIZE = 2;
    private static final int ROW_SIZE = 2;

    /**
     * Equals ROW_SIZE times COLUMN_SIZE; page slicing, pageCount and the swap offsets use this
     * value rather than the two grid sizes.
     */
    private static final int PAGE_ITEM_SIZE = 4;

    /**
     * Flat ordered list whose position alone decides which page and cell an item occupies.
     */
    private List<DraggableViewPagerItem> items = new ArrayList<>();
    private Context mContext;

    /**
     * Read in view() for its current page, which decides which newly built views are shown.
     */
    private DraggableViewPager dragViewPage;

    /**
     * Mapping of srcId to MultiPlayerSubView
     */
    private final ConcurrentHashMap<String, MultiPlayerSubView> mViewMap = new ConcurrentHashMap<>();

    public CameraDraggableViewPagerAdapter(Context context, DraggableViewPager dragViewPage) {
        this.mContext = context;
        this.dragViewPage = dragViewPage;
    }

    /**
     * Replaces the whole list with fresh items, and a null list is ignored; views already in
     * mViewMap are left untouched, so a camera whose id comes back reuses its existing view.
     */
    public void setCameraList(List<CameraDeviceInfo> cameraList) {
        if (cameraList == null) {
            return;
        }
        synchronized (items) {
            items.clear();
            for (CameraDeviceInfo cameraInfo : cameraList) {
                items.add(new DraggableViewPagerItem(cameraInfo));
            }
        }
    }

    /**
     * The duplicate check ignores case and returns before adding; otherwise the item is appended,
     * so with 8 items a new camera becomes the 9th and pageCount grows from 2 to 3.
     */
    public void addCameraInfo(CameraDeviceInfo cameraDeviceInfo) {
        for (DraggableViewPagerItem item : items) {
            if (item.getCameraInfo().getSrcId().equalsIgnoreCase(cameraDeviceInfo.getSrcId())) {
                return;
            }
        }
        addItem(new DraggableViewPagerItem(cameraDeviceInfo));
    }

    /**
     * The list match ignores case, but the map lookup uses srcId exactly as given, so the view is
     * closed only when the case matches its key; the view is closed but stays in mViewMap, and
     * only the first matching item is removed.
     */
    public void removeCameraInfo(String srcId) {
        for (DraggableViewPagerItem item : items) {
            if (item.getCameraInfo().getSrcId().equalsIgnoreCase(srcId)) {
                MultiPlayerSubView multiPlayerSubView = mViewMap.get(srcId);
                if (multiPlayerSubView != null) {
                    multiPlayerSubView.close();
                }
                deleteItem(item);

                return;
            }
        }
    }

    /**
     * Out-of-range indices are ignored; a negative index matches no page, so every view gets
     * hidden.
     */
    public void setCurrentPage(int pageIndex) {
        Logger.i("setCurrentPage:" + pageIndex);
        if (pageIndex >= pageCount()) {
            return;
        }
        for (int i = 0; i < pageCount(); i++) {
            if (i == pageIndex) {
                for (int j = 0; j < this.getPage(i).size(); j++) {
                    DraggableViewPagerItem item = getItem(i, j);
                    if (item != null) {
                        MultiPlayerSubView multiPlayerSubView = mViewMap.get(item.getCameraInfo().getSrcId());
                        if (multiPlayerSubView != null) {
                            multiPlayerSubView.show();
                        }
                    }
                }
            } else {
                for (int j = 0; j < this.getPage(i).size(); j++) {
                    DraggableViewPagerItem item = getItem(i, j);
                    if (item != null) {
                        MultiPlayerSubView multiPlayerSubView = mViewMap.get(item.getCameraInfo().getSrcId());
                        if (multiPlayerSubView != null) {
                            multiPlayerSubView.hide();
                        }
                    }
                }
            }
        }
    }

    /**
     * srcId must not be null because equalsIgnoreCase is called on it; the comparison ignores
     * case.
     */
    public boolean hasTargetDevice(String srcId) {
        synchronized (items) {
            for (DraggableViewPagerItem item : items) {
                if (srcId.equalsIgnoreCase(item.getCameraInfo().getSrcId())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns null until view() has built a view for this id, and again after destroyPage or
     * destroyItem removes it.
     */
    public MultiPlayerSubView getSubViewBySrcId(String srcId) {
        return mViewMap.get(srcId);
    }

    /**
     * Views are closed but remain in mViewMap; with clearCameraList false the items are kept, so
     * the pager still sees the same pages.
     */
    public void close(boolean clearCameraList) {
        synchronized (items) {
            for (DraggableViewPagerItem item : items) {
                MultiPlayerSubView multiPlayerSubView = mViewMap.get(item.getCameraInfo().getSrcId());
                if (multiPlayerSubView != null) {
                    multiPlayerSubView.close();
                }
            }
            if (clearCameraList) {
                items.clear();
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException when position lies outside the page slice; for a page past
     * the end the slice is empty, so any position throws.
     */
    private DraggableViewPagerItem getItem(int page, int position) {
        List<DraggableViewPagerItem> pageItems = itemsInPage(page);

        return pageItems.get(position);
    }

    private List<DraggableViewPagerItem> getPage(int page) {
        return itemsInPage(page);
    }

    /**
     * Returns a live subList view of items, clipped at the end: with 6 items, page 1 runs from 4
     * to 8, clipped to 6, giving 2 items. A structural change to items invalidates slices taken
     * earlier.
     */
    private List<DraggableViewPagerItem> itemsInPage(int page) {
        if (this.pageCount() > page) {

            int fromIndex = page * PAGE_ITEM_SIZE;
            int toIndex = (page + 1) * PAGE_ITEM_SIZE;
            if (toIndex > items.size()) {
                toIndex = items.size();
            }

            return items.subList(fromIndex, toIndex);
        }

        return Collections.emptyList();
    }

    @Override
    public int pageCount() {
        // Ceiling division: 0 items give 0 pages, 4 give 1, and 5 give 2.
        return (items.size() + PAGE_ITEM_SIZE - 1) / PAGE_ITEM_SIZE;
    }

    @Override
    public int rowCount() {
        return ROW_SIZE;
    }

    @Override
    public int columnCount() {
        return COLUMN_SIZE;
    }

    @Override
    public int itemCountInPage(int page) {
        return itemsInPage(page).size();
    }

    @Override
    public boolean disableZoomAnimationsOnChangePage() {
        return true;
    }

    @Override
    public int getPageWidth() {
        return 0;
    }

    @Override
    public void printLayout() {

    }

    /**
     * Reuses the view cached for the source id or builds one. It shows the view when its page is
     * the pager's current page or one next to it, so neighbours already play while swiping, then
     * places the player in its grid cell.
     */
    @Override
    public View view(int pageIndex, int index) {

        DraggableViewPagerItem item = getItem(pageIndex, index);

        CameraDeviceInfo cameraInfo = item.getCameraInfo();

        MultiPlayerSubView subView = mViewMap.get(cameraInfo.getSrcId());

        if (subView == null) {
            subView = createSubView(cameraInfo);
        }

        if (pageIndex == dragViewPage.currentPage()
                || pageIndex == dragViewPage.currentPage() - 1
                || pageIndex == dragViewPage.currentPage() + 1) {
            subView.show();
        }

        relayout(subView.getView(), index, ROW_SIZE, COLUMN_SIZE);

        return subView.getView();
    }

    /**
     * Registers the new view under the source id so later view, show and destroy calls find the
     * same instance.
     */
    private MultiPlayerSubView createSubView(CameraDeviceInfo cameraInfo) {
        MultiPlayerSubView subView = new MultiPlayerSubView(mContext, cameraInfo);
        subView.initState();
        mViewMap.put(cameraInfo.getSrcId(), subView);
        return subView;
    }

    /**
     * Pushes the player toward the grid's centre. Index 0 (top-left) gets ALIGN_PARENT_BOTTOM and
     * ALIGN_PARENT_RIGHT; index 3 (bottom-right) has index >= (2-1)*2, so it gets
     * ALIGN_PARENT_TOP, and 3 % 2 = 1 = colSize-1 gives ALIGN_PARENT_LEFT.
     */
    public void relayout(View contentView, int index,
                         int rowSize, int colSize) {
        View flPlayer = contentView.findViewById(R.id.player_clvp_video);
        RelativeLayout.LayoutParams flPlayerLayoutParam = (RelativeLayout.LayoutParams) flPlayer.getLayoutParams();

        // A single row has no inner edge, so the player is centred vertically.
        if(rowSize == 1){
            flPlayerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }
        else if(index < colSize){
            // addRule with one argument sets the verb; an anchor of 0 clears any rule an
            // earlier relayout left on the same layout params.
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            flPlayerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        } else if (index >= (rowSize -1) * colSize){
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            flPlayerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        } else{
            flPlayerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        }


        if(colSize == 1){
            flPlayerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        } else{
            // k is the column within the row: the first column hugs the right edge, the last hugs
            // the left, and any column between them is centred.
            int k = index % colSize;
            if(k == 0){
                flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                flPlayerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            } else if(k == colSize - 1){
                flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                flPlayerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            } else{
                flPlayerLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                flPlayerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
        }

        // Setting the params again applies the changed rules to the view.
        flPlayer.setLayoutParams(flPlayerLayoutParam);
    }

    /**
     * Every item on the page must already have a view in mViewMap, or the lookups throw
     * NullPointerException. Entering full screen hides the surfaces of the other items; leaving it
     * restores and shows them. The selected item is unmuted in full screen and muted again in the
     * grid.
     */
    public void onItemFullScreen(int pageIndex, int itemIndex, boolean isFullScreen) {
        Logger.i("onItemFullScreen: page:" + pageIndex + " index:" + itemIndex);
        getItem(pageIndex, itemIndex);
        List<DraggableViewPagerItem> pageItems = getPage(pageIndex);
        for (int i = 0; i < pageItems.size(); i++) {
            if (i != itemIndex) {
                if (isFullScreen) {
                    mViewMap.get(pageItems.get(i).getCameraInfo().getSrcId()).setSurfaceViewInvisible(true);
                } else {
                    mViewMap.get(pageItems.get(i).getCameraInfo().getSrcId()).setSurfaceViewInvisible(false);
                    mViewMap.get(pageItems.get(i).getCameraInfo().getSrcId()).show();
                }
            }
        }

        // fish-eye display mode: 4 in full screen, 1 in the grid
        if (isFullScreen) {
            mViewMap.get(pageItems.get(itemIndex).getCameraInfo().getSrcId()).setFishEyeMode(4);
            mViewMap.get(pageItems.get(itemIndex).getCameraInfo().getSrcId()).setMute(false);
        } else {
            mViewMap.get(pageItems.get(itemIndex).getCameraInfo().getSrcId()).setFishEyeMode(1);
            mViewMap.get(pageItems.get(itemIndex).getCameraInfo().getSrcId()).setMute(true);
        }

    }

    @Override
    public void swapItems(int pageIndex, int positionFirst, int positionSecond) {
        // Converts page-relative positions to flat indices: page 1, positions 0 and 3 swap list
        // indices 4 and 7.
        int listPosition = pageIndex * PAGE_ITEM_SIZE;
        Collections.swap(items, listPosition + positionFirst, listPosition + positionSecond);
    }

    @Override
    public void moveItemToPreviousPage(int pageIndex, int position) {
        // Swaps the dragged item with the last item of the previous page: page 2, position 1 swaps
        // indices 9 and 7; page 0 has no previous page and is ignored.
        if (pageIndex > 0) {
            int listPosition = pageIndex * PAGE_ITEM_SIZE;
            Collections.swap(items, listPosition + position, listPosition - 1);
        }
    }

    @Override
    public void moveItemToNextPage(int pageIndex, int position) {
        // Swaps with the first item of the next page: page 0, position 2 swaps indices 2 and 4; on
        // the last page nothing happens.
        if ((pageIndex + 1) < pageCount()) {
            int listPosition = pageIndex * PAGE_ITEM_SIZE;
            Collections.swap(items, listPosition + position, listPosition + 1 * PAGE_ITEM_SIZE);
        }
    }

    @Override
    public void deleteItem(Object item) {
        // Removal shifts every later item back one slot, so the first item of each later page
        // moves onto the page before it.
        if (items.contains(item)) {
            items.remove(item);
        }
    }

    @Override
    public void addItem(Object item) {
        // Appends at the end; anything other than a DraggableViewPagerItem throws
        // ClassCastException.
        items.add((DraggableViewPagerItem) item);
    }

    /**
     * Returns the live list, so changes made by a caller change paging directly.
     */
    public List<DraggableViewPagerItem> getItems() {
        return this.items;
    }

    @Override
    public Object getItemAt(int pageIndex, int position) {
        return getPage(pageIndex).get(position);
    }

    @Override
    public void destroyPage(int pageIndex) {
        // Each item's view is removed from mViewMap and closed, so a later view() call for the
        // same camera builds a fresh view.
        for (int i = 0; i < getPage(pageIndex).size(); i++) {
            DraggableViewPagerItem item = getItem(pageIndex, i);
            if (item != null && mViewMap.containsKey(item.getCameraInfo().getSrcId())) {
                mViewMap.remove(item.getCameraInfo().getSrcId()).close();
            }
        }
    }

    @Override
    public void destroyItem(Object item) {
        // Null is ignored, and an item with no cached view is skipped.
        if (item != null) {
            DraggableViewPagerItem cameraItem = (DraggableViewPagerItem) item;
            if (mViewMap.containsKey(cameraItem.getCameraInfo().getSrcId())) {
                mViewMap.remove(cameraItem.getCameraInfo().getSrcId()).close();
            }
        }
    }

    @Override
    public boolean containsObject(Object item) {
        return this.items.contains(item);
    }

    @Override
    public int size() {
        return items.size();
    }
}

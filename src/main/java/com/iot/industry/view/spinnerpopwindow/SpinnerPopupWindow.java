/*
 * A generic PopupWindow that wraps a ListView. Its inner adapter reads the shared datas list and
 * leaves filling each row to the subclass's setData. A tap stores the position as selected,
 * redraws the rows so the shade moves, and then reports the item. initPosition and nodfiyData
 * change the selection or the list from outside and redraw in the same way.
 */
package com.iot.industry.view.spinnerpopwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list of choices under an anchor. Each entry is inflated from the given layout and
 * filled by the subclass in setData; the chosen entry is shaded and a tap is reported to the
 * ItemClickListener.
 */
public abstract class SpinnerPopupWindow<T> extends PopupWindow {

    /**
     * Shade of the selected row; every other row is drawn white.
     */
    private static final int SELECTED_COLOR = 0xFFEEEEEE;

    protected List<T> datas;
    private final int mLayoutId;
    private final LayoutInflater mInflater;
    private final SpinerAdapter mAdapter;
    private final ListView mListView;
    /**
     * Starts at 0, so the first row is shaded until a tap or initPosition says otherwise. It is
     * not reset when the list changes.
     */
    private int mSelectedPosition;
    private ItemClickListener mItemClickListener;

    public SpinnerPopupWindow(Activity context, List<T> datas, int layoutId) {
        super(context);
        this.datas = datas;
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        mAdapter = new SpinerAdapter();
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedPosition = position;
            mAdapter.notifyDataSetChanged();
            if (mItemClickListener != null) {
                // The ListView has no headers, so its position indexes datas directly.
                mItemClickListener.onItemClick(this.datas.get(position), position);
            }
        });
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Fills the entry view of holder with the item at position.
     */
    public abstract void setData(SpinerAdapter.SpinerHolder holder, int position);

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Marks the entry at position as the chosen one and scrolls to it. */
    public void initPosition(int position) {
        mSelectedPosition = position;
        mAdapter.notifyDataSetChanged();
        // Scrolls the list so that the chosen row is in view.
        mListView.setSelection(position);
    }

    /** Shows a new list of entries. */
    public void nodfiyData(List<T> datas) {
        this.datas = datas;
        mAdapter.notifyDataSetChanged();
    }

    public class SpinerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinerHolder holder;
            // ListView recycles row views. A new one is inflated and given a holder stored in its
            // tag; a recycled one reuses its holder.
            if (convertView == null) {
                convertView = mInflater.inflate(mLayoutId, parent, false);
                holder = new SpinerHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SpinerHolder) convertView.getTag();
            }
            // Both the data and the background are set on every call, because a recycled row still
            // carries the previous row's content and shade.
            setData(holder, position);
            convertView.setBackgroundColor(position == mSelectedPosition ? SELECTED_COLOR : Color.WHITE);
            return convertView;
        }

        public class SpinerHolder {
            private final View mItemView;
            private final SparseArray<View> mViews = new SparseArray<>();

            SpinerHolder(View itemView) {
                mItemView = itemView;
            }

            /**
             * Caches findViewById results by id, so that filling a recycled row again skips the
             * search. An id that is not found is looked up again each time, since a cached null
             * reads as missing.
             */
            public View getView(int id) {
                View view = mViews.get(id);
                if (view == null) {
                    view = mItemView.findViewById(id);
                    mViews.put(id, view);
                }
                return view;
            }
        }
    }
}

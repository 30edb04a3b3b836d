package com.iot.common.widget.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic RecyclerView adapter that keeps items in mDatas and creates holders through an
 * OnViewHolderListener. Each bind calls the holder's onBind, and when an OnItemClickListener is
 * set it also wires debounced click and long-click handlers. The view type comes from the item
 * itself. Every mutator edits mDatas in place, can run an optional Sort over the whole list, and
 * then calls notifyDataSetChanged. Item equality, for duplicate checks and replacement, relies on
 * the item type's equals.
 */
public class RecyclerViewAdapter<T, VH extends RecyclerViewHolder<T>> extends
        RecyclerView.Adapter<RecyclerViewHolder<T>> {
    private int layoutId;
    public OnViewHolderListener mOnViewHolderListener;
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int pos, T data);
        void onItemLongClick(View view, int pos, T data);
    }

    public List<T> mDatas;
    public Context mContext;

    public static final int ITEM_VIEW_TYPE_NORMAL = 0;
    public static final int ITEM_VIEW_TYPE_GROUP_HEAD = 1;

    public RecyclerViewAdapter(Context ctx, List<T> datas,
                               OnViewHolderListener onViewHolderListener) {
        // Only the application context is kept, not the context that was passed in.
        this.mContext = ctx.getApplicationContext();
        this.mOnViewHolderListener = onViewHolderListener;
        // A null list is replaced by an empty ArrayList so the mutators can call mDatas directly.
        // A non-null list is stored by reference, so these edits also change the caller's list.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public RecyclerViewAdapter(Context ctx, OnViewHolderListener onViewHolderListener) {
        this(ctx, null, onViewHolderListener);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // IDeviceItem is checked first, so an item implementing both interfaces uses getItemType.
        // Any other item falls through to the base adapter's view type 0, which equals
        // ITEM_VIEW_TYPE_NORMAL.
        T data = mDatas.get(position);
        if (data instanceof IDeviceItem) {
            return ((IDeviceItem) data).getItemType();
        } else if (data instanceof GroupedData) {
            return ((GroupedData) data).getItemViewType();
        }
        return super.getItemViewType(position);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas, boolean isClearOldData) {
        setDatas(datas, isClearOldData, false);
    }

    /**
     * The optional clear runs before the merge. With isDuplicate false, an item is skipped when it
     * equals anything already in the list, including earlier items from the same batch. For
     * example, [A] merged with [A,B,B] gives [A,B], while isDuplicate true gives [A,A,B,B].
     */
    public void setDatas(List<T> data, boolean isClearOldData, boolean isDuplicate) {
        if (isClearOldData) {
            mDatas.clear();
        }
        for (T t : data) {
            if (!isDuplicate) {
                if (!mDatas.contains(t)) {
                    mDatas.add(t);
                }
            } else {
                mDatas.add(t);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first equal element at its existing index, or appends when there is none. The
     * sort then runs over the whole list.
     */
    public void add(T data, Sort<T> sort) {
        if (mDatas.contains(data)) {
            for (int i = 0, size = mDatas.size(); i < size; i++) {
                if (data.equals(mDatas.get(i))) {
                    mDatas.set(i, data);
                    break;
                }
            }
        } else {
            mDatas.add(data);
        }
        if (sort != null) {
            sort.onSort(mDatas);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<T> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Does nothing, not even a notify, when an equal item is already present. An index at or past
     * the size appends the item: size 3 with index 5 puts it at position 3. Otherwise the index
     * must be non-negative.
     */
    public void replace(int index, T data, Sort<T> sort) {
        if (mDatas.contains(data)) {
            return;
        }
        if (index >= getItemCount()) {
            mDatas.add(data);
        } else {
            mDatas.set(index, data);
        }
        if (sort != null) {
            sort.onSort(mDatas);
        }
        notifyDataSetChanged();
    }

    public void setItem(T item, int position) {
        mDatas.set(position, item);
        notifyDataSetChanged();
    }


    /**
     * New items are filtered only against the current list, not against each other, and keep their
     * order at the front. For example, [C] with [A,C,B] becomes [A,B,C].
     */
    public void addDatasHead(List<T> data) {
        List<T> cache = new ArrayList<T>();
        for (T t : data) {
            if (!mDatas.contains(t)) {
                cache.add(t);
            }
        }
        mDatas.addAll(0, cache);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void removeItem(List<T> t) {
        // Removes every element equal to any element of t.
        mDatas.removeAll(t);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        // Removes only the first element equal to t.
        mDatas.remove(t);
        notifyDataSetChanged();
    }

    /**
     * Overwrites only the first element equal to data. When no element matches, nothing is added,
     * but the sort and the notify still run.
     */
    public void update(final T data, Sort<T> sort) {
        int index = 0;
        for (T t : mDatas) {
            if (t.equals(data)) {
                mDatas.set(index, data);
                notifyDataSetChanged();
                break;
            }
            index++;
        }
        if (sort != null) {
            sort.onSort(mDatas);
        }
        notifyDataSetChanged();
    }

    public void update(final T data) {
        update(data, null);
    }

    public T getItem(int position) {
        // Returns null only when the list is empty. Otherwise the position must be in range.
        return mDatas.isEmpty() ? null : mDatas.get(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation is delegated entirely, so onViewHolderListener must be non-null.
        return mOnViewHolderListener.onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        if (mDatas == null) {
            return;
        }
        // The click callbacks report this position, captured at bind time. They read the item from
        // mDatas at the bound position when the click happens.
        final int mPosition = holder.getAdapterPosition();
        holder.onBind(position, mDatas.get(position));
        if (mOnItemClickListener != null) {
            // A fresh listener pair is set on each bind, replacing the ones from the holder's
            // previous bind. Clicks arriving within 800 ms of an accepted one are dropped.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, mPosition, mDatas.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onItemLongClick(holder.itemView, mPosition, mDatas.get(position));
                    // Returning true marks the long press as consumed.
                    return true;
                }
            });
        }
    }

    public interface OnViewHolderListener {
        RecyclerViewHolder onCreate(ViewGroup parent, int viewType);
    }

    /**
     * Called with the live mDatas, and must reorder it in place. The adapter notifies after the
     * sort returns.
     */
    public interface Sort<T> {
        void onSort(List<T> mDatas);
    }
}

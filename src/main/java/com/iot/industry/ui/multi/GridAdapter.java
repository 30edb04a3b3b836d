/*
 * Binds one page's items to grid cells, sizing each new cell to an equal share of the parent. The
 * view holders come from the listener passed in, and each bind hands the holder its position and
 * item. updateDatas swaps the whole list and redraws every cell.
 */
package com.iot.industry.ui.multi;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.iot.common.widget.rv.RecyclerViewAdapter;
import com.iot.common.widget.rv.RecyclerViewHolder;

import java.util.List;

public class GridAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder<T>> {


    private List<T> datas;

    private int rowCount;
    private int cowCount;

    private RecyclerViewAdapter.OnViewHolderListener mCreateListener;

    public GridAdapter(int rowCount, int cowCount, List<T> datas, RecyclerViewAdapter.OnViewHolderListener listener) {
        this.datas = datas;
        this.rowCount = rowCount;
        this.cowCount = cowCount;
        mCreateListener = listener;
    }

    public void updateDatas(List<T> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = mCreateListener.onCreate(parent, getItemViewType(viewType));
        // Integer division: a 1000-pixel-wide parent with two columns gives 500-pixel cells; a
        // parent not yet laid out reports width 0, so its cells get size 0.
        holder.itemView.getLayoutParams().width = parent.getWidth() / cowCount;
        holder.itemView.getLayoutParams().height = parent.getHeight() / rowCount;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        holder.onBind(position, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

}

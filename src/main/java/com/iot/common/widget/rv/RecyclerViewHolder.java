package com.iot.common.widget.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder whose onBind is a no-op by default. Subclasses override it to fill their views when
 * RecyclerViewAdapter binds a row's position and item.
 */
public class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(int position, T t) {
    }
}

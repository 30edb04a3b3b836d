/*
 * Callbacks for a double tap on a grid item, plus a per-holder support query.
 */
package com.iot.industry.ui.multi;

import android.support.v7.widget.RecyclerView;

public interface OnItemDoubleClickListener {

    void onItemDoubleClick(RecyclerView.ViewHolder viewHolder);

    boolean supportDoubleClick(RecyclerView.ViewHolder viewHolder);

}

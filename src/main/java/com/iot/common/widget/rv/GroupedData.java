package com.iot.common.widget.rv;

/**
 * Item that supplies its own view type to RecyclerViewAdapter.
 */
public interface GroupedData {
    int getItemViewType();
}

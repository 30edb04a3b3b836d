package com.iot.industry.view;

import android.support.v7.widget.RecyclerView;

/**
 * Spacing decoration for a camera grid; the list fragment keeps fields of this type but lays its
 * grid out with MulTypeGridSpacingItemDecoration.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
}

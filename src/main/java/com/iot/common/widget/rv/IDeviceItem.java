package com.iot.common.widget.rv;

/**
 * Device list item; RecyclerViewAdapter uses its getItemType value, such as one of these TYPE_
 * constants, as the row's view type.
 */
public interface IDeviceItem {
    int TYPE_CAMERA = 0;
    int TYPE_EMPTY = 1;
    int TYPE_DOORLOCK = 2;
    int TYPE_CAMERA_AP = 3;
    int TYPE_SUM_COUNT = 4;

    int getItemType();

    boolean getSupportFreeCould();

    String getSrcId();

    boolean isFromShare();

    void setSupportFreeCould(boolean supportFreeCould);
}

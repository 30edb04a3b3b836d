/*
 * Abstract ListView adapter over a list of IDeviceItem rows, where subclasses build one view
 * holder for each row view that gets created. getView reuses a recycled view only when the item
 * type tagged on it matches the type at that position. Otherwise it asks createViewHolder for a
 * holder, lets the holder inflate the view, and tags the view with both the holder and the type.
 * Every call then binds the item through the holder.
 */
package com.iot.industry.ui.fragment.camera.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iot.common.widget.rv.IDeviceItem;
import com.iot.industry.R;
import com.iot.industry.business.favourite.IDeviceViewHolder;
import com.v2.nhe.common.CLLog;

import java.util.List;

/**
 * desciption: 列表相关的适配器
 **/
public abstract class DeviceListAdapter extends BaseAdapter {
    private final String TAG = "DeviceListAdapter";
    private List<IDeviceItem> mDevices;
    /**
     * Returned as the view type count, so every getItemType value must lie in 0 to this value
     * minus one, as ListView requires.
     */
    private int mItemTypeCount;

    public DeviceListAdapter(List<IDeviceItem> devices, int itemTypeCount){
        this.mDevices = devices;
        this.mItemTypeCount = itemTypeCount;
    }

    /**
     * 需要调用此方法创建响应的viewHolder
     */
    public abstract IDeviceViewHolder createViewHolder(IDeviceItem deviceModel);

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public int getItemViewType(int position){
        return mDevices == null ? super.getItemViewType(position) : mDevices.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount(){
        return mDevices == null ? super.getViewTypeCount() : mItemTypeCount;
    }

    @Override
    public IDeviceItem getItem(int position) {
        // Positions at or beyond the size give null rather than throwing.
        if (mDevices != null && position < getCount()) {
            return mDevices.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //getView中必须返回的是列表项对应的view对象，下面处理convertView。
        IDeviceViewHolder viewHolder = null;
        View view = null;
        int currentType = getItemViewType(position);
        boolean isCreateView = convertView == null;

        if(!isCreateView){
            // The type tag was stored as a boxed Integer when the view was created, so this
            // unboxes it; a type mismatch forces a fresh holder and view.
            int lastType = (int) convertView.getTag(R.id.tag_key_device_item_type);
            isCreateView = lastType != currentType;
            if(!isCreateView){
                viewHolder = (IDeviceViewHolder) convertView.getTag(R.id.tag_key_device_item_view);
                view = convertView;
                CLLog.i(TAG,String.format("getViewHolder=[%s]",position, convertView.getTag(R.id.tag_key_device_item_view)));
            }
        }

        if(isCreateView){
            viewHolder = createViewHolder(getItem(position));
            view = viewHolder.createView(parent,getItemViewType(position));
            view.setTag(R.id.tag_key_device_item_view,viewHolder);
            CLLog.i(TAG,"createViewHolder");
            view.setTag(R.id.tag_key_device_item_type,currentType);
        }

        CLLog.i(TAG,String.format("getView:position=[%s], viewHolder=[%s],viewType=[%s],ItemType=[%s]",position,viewHolder,currentType,getItem(position)));

        viewHolder.bindData(position,getItem(position));

        return view;
    }
}

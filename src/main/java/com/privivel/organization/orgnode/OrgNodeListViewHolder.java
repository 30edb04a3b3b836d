/*
 * Builds and binds the rows of the organization node list; each row inflates the node item layout
 * and shows only the device's name.
 */
package com.privivel.organization.orgnode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivel.organization.R;
import com.iot.common.widget.rv.RecyclerViewAdapter;
import com.iot.common.widget.rv.RecyclerViewHolder;
import com.iot.devicecomponents.CameraDeviceInfo;

public class OrgNodeListViewHolder implements RecyclerViewAdapter.OnViewHolderListener {
    /**
     * Supplies the LayoutInflater used for every row.
     */
    private final Context mContext;

    public OrgNodeListViewHolder(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // passed only so its layout params apply.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.node_list_item_layout, parent, false));
    }

    class ViewHolder extends RecyclerViewHolder<CameraDeviceInfo> {
        private final TextView mDeviceName;

        public ViewHolder(View itemView) {
            super(itemView);
            mDeviceName = itemView.findViewById(R.id.txt_tv);
        }

        @Override
        public void onBind(int position, CameraDeviceInfo cameraDeviceInfo) {
            // The base bind runs first, then the name text is set for this position, so a recycled
            // row shows the current device's name.
            super.onBind(position, cameraDeviceInfo);
            mDeviceName.setText(cameraDeviceInfo.getName());
        }
    }
}

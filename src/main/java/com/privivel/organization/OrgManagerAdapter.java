/*
 * Shows one level of stores as rows, each with a name and a device count in parentheses. For
 * stores that are not the top entry, the count comes from the per-store counts cached in
 * OrgManager; otherwise it is the model's own total. Tapping a row either asks the listener to
 * load that store's children or, for a leaf, switches to the store's virtual user before asking
 * the listener to open the main screen. The row at position 0 that is a top model has its label,
 * icon and tap behaviour decided separately, and isShowChildList can make it behave as a leaf.
 */
package com.privivel.organization;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.base.IStoreModel;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.bradevio.iot.IOT;

import java.util.List;

public class OrgManagerAdapter extends RecyclerView.Adapter<OrgManagerAdapter.ViewHolder> {
    private static final String TAG = "OrgManagerAdapter";
    private List<IStoreModel> mList;
    private OnItemClickListener mListener;
    /**
     * Only read for the row at position 0 when it is a top model. Setting it true gives that row
     * the leaf icon and the leaf tap action. Rows already bound keep their old state until they
     * are bound again.
     */
    private boolean isShowChildList = false;
    private final Activity mActivity;

    interface OnItemClickListener {
        void goToMainActivity(IStoreModel model);

        void getChildStoreList(IStoreModel model);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        ImageView iv;

        public ViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_store_name);
            iv = view.findViewById(R.id.iv_has_child);
        }
    }

    OrgManagerAdapter(List<IStoreModel> mList, OnItemClickListener mListener, Activity mActivity) {
        this.mList = mList;
        this.mListener = mListener;
        this.mActivity = mActivity;
        notifyDataSetChanged();
    }

    public void setList(List<IStoreModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public OrgManagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.organization_list_item_layout, null);
        return new OrgManagerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgManagerAdapter.ViewHolder holder, final int position) {
        final IStoreModel model = mList.get(position);
        // Any store that is not the top model prefers the cached PC device count. For example, a
        // cached value of 12 gives "Name  (12)". Top models, and stores with no cached entry, keep
        // getAllDeviceNum.
        SMBGetStoreAllCountResult.DataInfo info = OrgManager.getInstance().getStoreDeviceCountByStoreId(model.getStoreId());
        String name = model.getAllDeviceNum();
        if (info != null && info.getValue()!= null && !model.isTopModel()) {
            name = String.format("%d", info.getValue().getPcDeviceCount());
        }
        // The leading top model is labelled with the "this level of equipment" string instead of
        // its store name, still followed by the count.
        if (position == 0 && model.isTopModel()) {
            holder.tv.setText(String.format("%s  (%s)", mActivity.getResources().getString(R.string.this_level_of_equipment),
                    name));
        } else {
            String value = model.getName();
            holder.tv.setText(String.format("%s  (%s)", value.trim(), name));
        }

        // For the top row, children only count when the child list is not already being shown.
        // Every other row uses isHasChild directly.
        final boolean hasChild = model.isHasChild() && !isShowChildList;
        // Uses the arrow icon for rows that can be opened further and the IPC icon for leaves,
        // with the same top-row rule as the click handler below.
        holder.iv.setBackgroundResource(((position == 0 && model.isTopModel()) ? hasChild :
                model.isHasChild()) ? R.drawable.img_nvr_arrow_left : R.drawable.img_org_ipc);

        // position and hasChild are captured when the row is bound, so the click uses the state
        // from the last bind.
        holder.tv.setOnClickListener(v -> {

            if (((position == 0 && model.isTopModel()) ? !hasChild :
                    !model.isHasChild())) {

                // Credentials are switched only when the model carries a virtual user name. They
                // are written into VirtualUserManager and the cloud account before navigation, so
                // later cloud calls run as that user.
                if (!TextUtils.isEmpty(model.getVirUserName())) {
                    VirtualUserManager.getInstance().setUsername(model.getVirUserName());
                    VirtualUserManager.getInstance().setUnifiedId(model.getVirUserUnifiedId());
                    VirtualUserManager.getInstance().setToken(model.getVirUserToken());
                    VirtualUserManager.getInstance().setRealUserPK(model.getVirtualPk());

                    AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
                    accountInfo.setToken(model.getVirUserToken());
                    accountInfo.setShortToken(model.getShortToken());
                    // Reads the token back from CloudManager after the account info above was
                    // updated, then passes it to the IOT config.
                    IOT.getInstance().setConfig("token", CloudManager.getInstance().getToken());
                    Logger.d("VirtualUserManager info: " + VirtualUserManager.getInstance().toString());
                }
                mListener.goToMainActivity(model);
            }else {
                mListener.getChildStoreList(model);
            }
        });
    }

    public void setShowChildList(boolean showChildList) {
        isShowChildList = showChildList;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mList != null ? mList.size() : 0;
    }
}

/*
 * Shows an ordered trail of store entries. The last entry is the current level: it is grey, shows
 * its device count and has no arrow. Earlier entries use the theme colour and an arrow, and show
 * the name only. Tapping any entry, including the last, hands its model to goPreviousList.
 */
package com.privivel.organization;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privivel.delegate.base.IStoreModel;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;

import java.util.List;

public class OrgManagerIndexAdapter extends RecyclerView.Adapter<OrgManagerIndexAdapter.ViewHolder> {
    private List<IStoreModel> mList;
    private OnItemClickListener mListener;
    private final Activity mActivity;

    interface OnItemClickListener {
        void goPreviousList(IStoreModel model);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mIndexNameTv;
        ImageView mShowArrowIv;
        RelativeLayout mShowRootRl;

        public ViewHolder(View view) {
            super(view);
            mIndexNameTv = view.findViewById(R.id.tv_index_name);
            mShowArrowIv = view.findViewById(R.id.iv_show_arrow);
            mShowRootRl = view.findViewById(R.id.rl_root);
        }
    }

    OrgManagerIndexAdapter(List<IStoreModel> mList, OnItemClickListener mListener, Activity mActivity) {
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
    public OrgManagerIndexAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.organization_index_list_item_layout, null);
        return new OrgManagerIndexAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrgManagerIndexAdapter.ViewHolder holder, final int position) {
        // A null list means nothing to bind; getItemCount also reports zero in that case.
        if (mList == null) {
            return;
        }
        final IStoreModel model = mList.get(position);
        // Only the final entry shows a count, taken from OrgManager's index cache. For example,
        // with three entries, position 2 gets "Name  (n)" and positions 0 and 1 get the name
        // alone. The model's own total is the fallback.
        if (mList.size() - 1 == position) {
            SMBGetStoreAllCountResult.DataInfo info = OrgManager.getInstance().getIndexStoreDeviceCountByStoreId(model.getStoreId());
            String name = model.getAllDeviceNum();
            if (info != null && info.getValue()!= null) {
                name = String.format("%d", info.getValue().getPcDeviceCount());
            }
            holder.mIndexNameTv.setText(String.format("%s  (%s)", model.getName(), name));
        } else {
            holder.mIndexNameTv.setText(model.getName());
        }


        // The colour and the arrow use the same last-position test, so the current level stands
        // apart from the entries before it.
        holder.mIndexNameTv.setTextColor(mActivity.getResources().getColor(mList.size() - 1 == position ?
                R.color.color_666666 : R.color.theme_btn));
        holder.mShowArrowIv.setVisibility(mList.size() - 1 == position ?
                View.GONE : View.VISIBLE);

        holder.mShowRootRl.setOnClickListener(v -> {
            // The listener may be null, in which case taps do nothing.
            if (mListener != null) {
                mListener.goPreviousList(model);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
}

/*
 * Shows stored notification messages as RecyclerView rows and passes a row's message to a listener
 * when its forward view is tapped. Callers fill the list through addItems, which either replaces
 * or extends it and then redraws every row. onCreateViewHolder inflates the row layout,
 * NotificationViewHolder looks up its four text views once, and onBindViewHolder fills them from
 * the message at that position. The listener is read at tap time, so it can be set before or after
 * items are added.
 */
package com.iot.industry.ui.fragment.notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iot.industry.R;
import com.iot.industry.ui.fragment.notification.data.NotificationMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationMsgAdapter extends RecyclerView.Adapter<NotificationMsgAdapter.NotificationViewHolder> {

    private List<NotificationMessage> mLists = new ArrayList<>();
    private OnItemClickListener mListener;

    private Context mContext;

    public NotificationMsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * When isUpData is true the current items are cleared first, so datas replaces the list; when
     * false, datas is appended after the existing items. datas must be non-null because addAll is
     * called on it directly. notifyDataSetChanged rebinds all rows in both cases.
     */
    public void addItems(List<NotificationMessage> datas, boolean isUpData) {

        if (isUpData) {
            mLists.clear();
        }
        mLists.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.rv_item_notification_message, parent, false);

        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        final NotificationMessage message = mLists.get(position);
        // A null entry returns early, so the recycled row keeps the texts it showed for its
        // previous position.
        if (message == null) return;
        // A non-empty content is shown after a fixed prefix; a null or empty content is replaced
        // by a fixed fallback text.
        if (!TextUtils.isEmpty(message.getContent())) {
            holder.mTvDesc.setText("检测到 " + message.getContent());
        } else {
            holder.mTvDesc.setText("未知事件");
        }
        // The time is set only for a positive startTime; when it is null or not positive the time
        // view is not touched.
        if (message.getStartTime() != null && message.getStartTime() > 0) {
            // DateFormat.format treats the Long as milliseconds since the epoch and formats it in
            // the device's default time zone.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(message.getStartTime());
            holder.mTvTime.setText(dateStr);
        }

        // Setting an empty string for a missing name stops a recycled row from showing the
        // previous device's name.
        if (!TextUtils.isEmpty(message.getDeviceName())){
            holder.mTvName.setText(message.getDeviceName());
        }else {
            holder.mTvName.setText("");
        }
        // The click handler captures this position's message, so a tap reports the message that
        // was bound, not one looked up again later.
        holder.mTvForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(message);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mLists.size();
    }

    public interface OnItemClickListener {
        void onItemClick(NotificationMessage message);
    }


    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvDesc;
        public TextView mTvTime;
        public TextView mTvName;
        public TextView mTvForward;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_notification_desc);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_notification_time);
            mTvName = (TextView) itemView.findViewById(R.id.tv_notification_name);
            mTvForward = (TextView) itemView.findViewById(R.id.tv_notification_forward);
        }
    }
}

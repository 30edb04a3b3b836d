/*
 * Backs a RecyclerView of a camera's event thumbnails with one footer row appended after the
 * items. Events arrive through addData and are kept newest first in mInfos; when a type filter is
 * set, a matching subset is kept in mFilterInfos. getItemCount, getItemViewType and getItem all
 * read whichever list the current type selects. In edit mode, tapping a thumbnail or pressing its
 * checkbox adds or removes the event in the selection lists, and deleteChooseEvent removes those
 * events from both data lists. Empty and selection states are reported to the IMessageListener
 * passed in.
 */
package com.iot.industry.ui.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.SystemUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.R;
import com.iot.industry.ui.meassagedetail.MessageDetailActivity;
import com.iot.industry.view.ShapedImageView;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * desc :
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Load states for the footer: in STATE_INIT the footer row is hidden and any other state shows
     * it; isLoading reports STATE_LOADING.
     */
    static final int STATE_INIT = 1;

    static final int STATE_LOADING = 2;

    /**
     * 底部footer
     */
    private static final int TYPE_FOOTER = 0;

    /**
     * 通用条目
     */
    private static final int TYPE_ITEM = 1;

    private Activity mActivity;

    /**
     * Selected filter; EVENT_ALL makes the adapter read mInfos directly, and any other value makes
     * it read mFilterInfos.
     */
    private EventType mType = EventType.EVENT_ALL;

    private int mLoadState = STATE_INIT;

    /**
     * Edit mode flag: it shows the checkboxes and turns thumbnail taps into selection toggles
     * instead of opening details.
     */
    private boolean bEdit;

    private IMessageListener mListener;

    /**
     * 当前设备信息
     */
    private CameraDeviceInfo mCameraInfo;

    /**
     * 当前设备的数据
     */
    private ArrayList<EventInfo> mInfos;

    /**
     * 过滤后的数据
     * 空数据界面判断依据
     * 如果mInfos 不为空 mFilterInfos为空 表示当前事件类型没有数据
     */
    private ArrayList<EventInfo> mFilterInfos;

    /**
     * 选中的value
     */
    private ArrayList<EventInfo> mChooseInfos;

    /**
     * 选中的position
     */
    private ArrayList<Integer> mChooseIndex;

    /**
     * Starts with empty lists and EVENT_ALL, so getItemCount is 0 and no footer shows until data
     * is added.
     */
    MessageAdapter(Activity activity, CameraDeviceInfo cameraDeviceInfo, IMessageListener listener) {
        this.mCameraInfo = cameraDeviceInfo;
        mInfos = new ArrayList<>();
        mFilterInfos = new ArrayList<>();
        mChooseInfos = new ArrayList<>();
        mChooseIndex = new ArrayList<>();
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // viewType comes from getItemViewType, so only the last position gets the footer layout;
        // an unknown type also falls back to the footer.
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false);
                holder = new MessageViewHolder(view);
                break;
            case TYPE_FOOTER:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_foot, parent, false);
                holder = new FootViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup only applies to grid layouts; with any other layout manager nothing is
        // changed.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items occupy one span and the footer two, so in a two-column grid the footer
                    // fills a whole row.
                    int type = getItemViewType(position);
                    switch (type) {
                        case TYPE_ITEM:
                            return 1;
                        case TYPE_FOOTER:
                            return 2;
                        default:
                            return 0;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // getItem returns null for the footer position, which sends footer binding to the else
        // branch below.
        final EventInfo info = getItem(position);
        if (holder instanceof MessageViewHolder && info != null) {
            final MessageViewHolder viewHolder = (MessageViewHolder) holder;
            viewHolder.tv_start.setText(SystemUtils.getFormatEventStartTime(info.getStartTime()));
            String path;
            // Fisheye thumbnails are used unless the camera's image type is 1; they get a
            // different URL, a 4:3 frame and centerInside so the whole image stays visible, while
            // other cameras get 16:9 and centerCrop.
            final boolean isFish = mCameraInfo.isFishEyeCamera() && mCameraInfo.getImageType() != 1;
            if (isFish) {
                path = SystemUtils.formatFishEyeEventUrl(info.getDownloadServer(), info.getEventId(),
                        mCameraInfo.getSrcId(), mCameraInfo.getToken());
            } else {
                path = SystemUtils.formatDownloadEventUrl(mCameraInfo, info.getDownloadServer(),
                        info.getEventId(), mCameraInfo.getSrcId(), mCameraInfo.getToken());
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.iv_event_thumbnail.getLayoutParams();
            layoutParams.dimensionRatio = isFish ? "4:3" : "16:9";
            viewHolder.iv_event_thumbnail.setLayoutParams(layoutParams);
            // Images are decoded at half the screen width and a 16:9 height, e.g. a
            // 1080-pixel-wide screen gives 540 by 303 (1080/2 = 540, and 540*9/16 = 303 with
            // integer division).
            int width = ScreenUtils.getDeviceWidth(mActivity) / 2;
            int height = width * 9 / 16;
            if (isFish) {
                Picasso.get()
                        .load(path)
                        .placeholder(R.drawable.equipment_defaultimg_n)
                        .resize(width, height)
                        .centerInside()
                        .into(viewHolder.iv_event_thumbnail);
            } else {
                Picasso.get()
                        .load(path)
                        .placeholder(R.drawable.equipment_defaultimg_n)
                        .resize(width, height)
                        .centerCrop()
                        .into(viewHolder.iv_event_thumbnail);
            }
            // Visibility is set on every bind because recycled holders keep the state of their
            // previous item.
            if (bEdit) {
                viewHolder.iv_edit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_edit.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it captures this row's info; the setChecked
            // calls further down fire it too, but the isPressed check skips them, so only a user
            // press changes the selection.
            viewHolder.iv_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (bEdit && buttonView.isPressed()) {
                        //如果不判断 每次CheckBox进入滑动窗口,都会回调
                        if (isChecked) {
                            mChooseInfos.add(info);
                            // Positions are stored as adapter positions, and removal uses
                            // Integer.valueOf so List.remove matches the value rather than
                            // treating it as an index.
                            mChooseIndex.add(holder.getAdapterPosition());
                        } else {
                            mChooseIndex.remove(Integer.valueOf(holder.getAdapterPosition()));
                            mChooseInfos.remove(info);
                        }
                        mListener.showDeleteButtonStatus(mChooseInfos.size() > 0);
                    }
                }
            });
            viewHolder.iv_event_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到详情时需要判断网络是否还连接
                    if (NetworkManager.isNetworkConnected()) {
                        // In edit mode a thumbnail tap toggles the checkbox in code, so the
                        // checkbox listener ignores it (the box is not pressed) and the selection
                        // lists are updated here instead.
                        if (bEdit) {
                            if (viewHolder.iv_edit.isChecked()) {
                                viewHolder.iv_edit.setChecked(false);
                                mChooseIndex.remove(Integer.valueOf(holder.getAdapterPosition()));
                                mChooseInfos.remove(info);
                            } else {
                                viewHolder.iv_edit.setChecked(true);
                                mChooseInfos.add(info);
                                mChooseIndex.add(holder.getAdapterPosition());
                            }
                            mListener.showDeleteButtonStatus(mChooseInfos.size() > 0);
                        } else {
                            // Outside edit mode the tap opens the detail screen with the camera
                            // source, the event's start and end time and its download server.
                            Intent intent = new Intent(mActivity, MessageDetailActivity.class);
                            intent.putExtra(".src", mCameraInfo.getSrcId());
                            intent.putExtra(".starttime", info.getStartTime());
                            intent.putExtra(".endtime", info.getEndTime());
                            intent.putExtra(".region", info.getDownloadServer());
                            mActivity.startActivity(intent);
                        }
                    } else {
                        // Without a network neither selection nor navigation happens; the listener
                        // is told instead.
                        mListener.onNoNetWorkItemClick();
                    }
                }
            });

            viewHolder.iv_type.setImageResource(getResId(info));

            // Restores the checkbox from mChooseIndex, which holds positions; outside edit mode
            // every row is shown unchecked.
            if (mChooseIndex.contains(position) && bEdit) {
                viewHolder.iv_edit.setChecked(true);
            } else {
                viewHolder.iv_edit.setChecked(false);
            }
        } else {
            // Footer binding: the footer is hidden while the load state is STATE_INIT and visible
            // otherwise, e.g. after setLoadState(STATE_LOADING) and a rebind.
            if (mLoadState == STATE_INIT && (holder instanceof FootViewHolder)) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    void setLoadState(int mLoadState) {
        this.mLoadState = mLoadState;
    }

    public boolean isLoading() {
        return mLoadState == STATE_LOADING;
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so with three events positions 0 to 2 are items
        // and 3 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * 根据position获取数据
     *
     * @param position
     * @return
     */
    private EventInfo getItem(int position) {
        // Picks the list the current type reads from; positions past the data, such as the footer,
        // return null.
        if (mType == EventType.EVENT_ALL && position < mInfos.size()) {
            return mInfos.get(position);
        } else if (position < mFilterInfos.size()) {
            return mFilterInfos.get(position);
        } else {
            return null;
        }
    }

    /**
     * 根据事件类型获取图标资源
     * {@link EventInfo}
     */
    private int getResId(EventInfo info) {

        // Maps the raw event type code to an icon; 1502 shares the motion icon and any unlisted
        // code gets the sound icon.
        switch (info.getEventType()) {
            case 1:
                return R.drawable.news_move_n;
            case 2:
                return R.drawable.news_voice_n;
            case 3:
                return R.drawable.news_face_n;
            case 4:
                return R.drawable.news_people_n;

            //门铃
            case 19:
                return R.drawable.events_missed_called;
            case 13:
                return R.drawable.events_motion;
            case 18:
                return R.drawable.events_calling;
            case 15:
                return R.drawable.events_living;

            case 1502:
                return R.drawable.news_move_n;
            default:
                return R.drawable.news_voice_n;
        }
    }

    @Override
    public int getItemCount() {
        if (mType == EventType.EVENT_ALL) {
            // Adds one extra row for the footer, but only when there is data, so an empty list
            // shows no footer at all; e.g. 50 events give 51 rows.
            return mInfos.size() == 0 ? 0 : mInfos.size() + 1;
        } else {
            return mFilterInfos.size() == 0 ? 0 : mFilterInfos.size() + 1;
        }
    }

    void addData(List<EventInfo> infos) {
        // The listener is told the list is not empty before the data is checked; if the merged
        // data turns out empty, it is then told the device has no messages.
        mListener.onDisableMessageEmpty();
        // New events are appended to those already held and the whole list is re-sorted newest
        // first, so load-more pages merge into place.
        mInfos.addAll(infos);
        Collections.sort(mInfos, new EventComparator());
        if (mInfos.size() > 0) {
            //显示图标 或者是空目标的显示
            if (mType != EventType.EVENT_ALL) {
                // Only the newly received events are filtered, because filterTypeEvent appends to
                // mFilterInfos and the earlier matches are already there.
                filterTypeEvent(infos);
                if (mFilterInfos.size() == 0) {
                    mListener.onTargetTypeMessageEmpty();
                }
            }
        } else {
            mListener.onDeviceMessageEmpty();
        }
        notifyDataSetChanged();
    }


    /**
     * 响应取消加载 显示数据实际内容
     */
    void showReceiveCompleteView() {
        // Reports the device as empty only when both lists hold nothing; otherwise the list is
        // redrawn.
        if (mInfos.size() == 0 && mFilterInfos.size() == 0) {
            mListener.onDeviceMessageEmpty();
        } else {
            notifyDataSetChanged();
        }
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {

        ShapedImageView iv_event_thumbnail;
        ImageView iv_type;
        TextView tv_start;
        CheckBox iv_edit;

        MessageViewHolder(View itemView) {
            super(itemView);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_event_thumbnail = itemView.findViewById(R.id.siv_thumbnail);
            tv_start = itemView.findViewById(R.id.tv_start_time);
            iv_edit = itemView.findViewById(R.id.iv_edit);
        }
    }

    /**
     * 底部显示
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {

        FootViewHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * 删除选中的数据
     */
    void deleteChooseEvent() {
        // Removal uses equals against the selected objects, so each selected event leaves both the
        // full and the filtered list; the selection is then reset and the delete button hidden.
        mInfos.removeAll(mChooseInfos);
        mFilterInfos.removeAll(mChooseInfos);
        mChooseInfos.clear();
        mChooseIndex.clear();
        mListener.showDeleteButtonStatus(false);
        notifyDataSetChanged();
    }


    /**
     * Returns the selection list field itself, so a later deleteChooseEvent or setEdit empties
     * what the caller holds.
     */
    ArrayList<EventInfo> getChooseInfos() {
        return mChooseInfos;
    }

    /**
     * Empties both data lists without notifying the RecyclerView and without touching the
     * selection.
     */
    public void clearData() {
        mInfos.clear();
        mFilterInfos.clear();
    }


    /**
     * 切换设备时  清除当前设备的数据
     *
     * @param mCameraInfo
     */
    void setTargetCamera(CameraDeviceInfo mCameraInfo) {
        // Both mInfos and mFilterInfos are cleared so no previous camera's events remain.
        this.mCameraInfo = mCameraInfo;
        // The selection lists and the type are kept, and no redraw is triggered here.
        mInfos.clear();
        mFilterInfos.clear();
    }


    /**
     * 设置消息类型
     * 过滤数据 并消息通知显示界面
     *
     * @param type 事件类型
     */
    public void setType(EventType type) {
        // Selecting the current type again does nothing, so no callbacks or redraw happen.
        if (mType == type) {
            return;
        }
        mType = type;
        // For EVENT_ALL the full list is read directly, so no filtering is needed and only the
        // empty-device case is reported.
        if (mType == EventType.EVENT_ALL) {
            if (mInfos.size() == 0) {
                mListener.onDeviceMessageEmpty();
            }
        } else {
            // The filtered list is rebuilt from all held events, because filterTypeEvent only
            // appends.
            mFilterInfos.clear();
            filterTypeEvent(mInfos);
            // Distinguishes two empty screens: no events at all for the device, and events that
            // exist but none of the chosen type.
            if (mInfos.size() == 0 && mFilterInfos.size() == 0) {
                //设备没有消息
                mListener.onDeviceMessageEmpty();
            } else if (mInfos.size() > 0 && mFilterInfos.size() == 0) {
                //此事件类型目标无消息
                mListener.onTargetTypeMessageEmpty();
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 选择对应的类型数据
     */
    private void filterTypeEvent(List<EventInfo> infos) {
        for (EventInfo info : infos) {
            // The visitor filter matches either of its two codes; every other type compares only
            // its first code, e.g. EVENT_TYPE_PIR keeps events whose type is 13.
            if (mType == EventType.EVENT_TYPE_VISITOR && (info.getEventType() == mType.getType()[0] || info.getEventType() == mType.getType()[1])){
                mFilterInfos.add(info);
            } else if (info.getEventType() == mType.getType()[0]) {
                mFilterInfos.add(info);
            }
        }
        // Re-sorted because events appended from addData may be older or newer than those already
        // kept.
        Collections.sort(mFilterInfos, new EventComparator());
    }

    public void setEdit(boolean bEdit) {
        // Switching mode either way drops any selection, hides the delete button and redraws so
        // the checkboxes appear or disappear.
        this.bEdit = bEdit;
        //切换状态 清楚已经选择好的状态
        mChooseIndex.clear();
        mChooseInfos.clear();
        mListener.showDeleteButtonStatus(mChooseInfos.size() > 0);
        notifyDataSetChanged();
    }

    class EventComparator implements Comparator<EventInfo> {

        @Override
        public int compare(EventInfo o1, EventInfo o2) {
            // Orders by start time descending: an event starting at 2000 sorts before one at 1000,
            // and equal times compare as 0. Comparing rather than subtracting keeps large long
            // differences from overflowing an int.
            if (o2.getStartTime() == o1.getStartTime()) {
                return 0;
            }
            return o2.getStartTime() > o1.getStartTime() ? 1 : -1;
        }
    }


}

/*
 * Shows album entries in a two-column RecyclerView grid where date headers span the full width,
 * and lets the user enter an edit mode to select entries and act on them from a bottom button bar.
 * initView must run before setupData, removeData, updateLoad or onEditClick, because it creates
 * the adapter and the bottom bar they use. The shared list backs the adapter, mCheckedList holds
 * the selected file ids, and bInEditMode decides both how items bind and what taps do. A local
 * broadcast reloads the list from AlbumInfoManager, and subclasses fill in download, delete,
 * rename, share and other hooks that do nothing by default.
 */
package com.iot.industry.ui.cloudalbum;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.common.widget.rv.RecyclerViewAdapter;
import com.iot.common.widget.rv.RecyclerViewHolder;
import com.iot.industry.R;
import com.iot.industry.business.download.Request;
import com.iot.industry.ui.cloualbumdetail.AlbumDetailActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.v2.nhe.common.CLLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFrag extends Fragment implements OnMenuEditListener {

    /**
     * bInEditMode switches item taps from opening details to toggling selection; bEditEnalbe is
     * what isEnalbe reports and is changed only through updateEditEnable.
     */
    protected boolean bInEditMode, bEditEnalbe = true;

    private int imgWidth;
    private int imgHeight;
    private int mBottomMargin;

    /**
     * Backs the adapter directly, headers included, so it is cleared and refilled in place rather
     * than replaced.
     */
    protected List<AlbumInfo> list = new ArrayList<>();

    protected RecyclerViewAdapter adapter;

    /**
     * File ids of the selected entries; created on the first switch into edit mode and null until
     * then, so getSelectList and removeData need edit mode to have been entered once.
     */
    private List<String> mCheckedList;

    /**
     * Default reload applies the new list with the selection cleared and the bottom bar hidden;
     * subclasses may override.
     */
    protected void refreshData(List<AlbumInfo> response) {
        setupData(response);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so refresh broadcasts reach the fragment for
        // its whole life.
        IntentFilter filter = new IntentFilter();
        filter.addAction(".REFRESH_ALBUM");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            String act = intent.getAction();
            if (TextUtils.isEmpty(act)) {
                return;
            }
            // 刷新相册列表
            if (act.equalsIgnoreCase(".REFRESH_ALBUM")) {
                CLLog.i("test","frag onActivityResult");
                // Rebuilds the list with date headers, taking the cloud or local map according to
                // isCloudFrag.
                refreshData(AlbumInfoManager.getInstance().getGroupList(isCloudFrag(),
                        true));
            }
        }
    };

    public void initView(RecyclerView recyclerView, View parent) {
        // The thumbnail target is half the screen width at 16:9, e.g. a 1080 px wide screen gives
        // 540 x 303 after integer division, matching one grid column.
        imgWidth = ScreenUtils.getDeviceWidth(getActivity()) / 2;
        imgHeight = imgWidth * 9 / 16;
        // Extra space under the last entry, applied in ItemHolder.onBind.
        mBottomMargin = (int) getResources()
                .getDimension(R.dimen.bottom_height_margin);

        // Needs the parent view that holds the bottom bar buttons, and is created before any item
        // tap can reach it.
        mBottomTabHolder = new BottomTabHolder(parent);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                2);
        // Header rows take both spans and entries take one, giving two entries per row under each
        // date header.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return list != null && list.get(position).isGroupHead() ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // A zero change duration stops the cross-fade when notifyDataSetChanged rebinds checkboxes
        // and progress.
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new RecyclerViewAdapter<>(getActivity(), list,
                new RecyclerViewAdapter.OnViewHolderListener() {
                    @Override
                    public RecyclerViewHolder onCreate(ViewGroup parent,
                                                       int itemType) {
                        // item type 1 is a group header
                        if (1 == itemType) {
                            GroupHolder item = new GroupHolder(LayoutInflater
                                    .from(getActivity())
                                    .inflate(R.layout.item_local_photo_list_group,
                                            parent, false));
                            return item;
                        }
                        // Any other item type is an album entry.
                        ItemHolder item = new ItemHolder(LayoutInflater
                                .from(getActivity())
                                .inflate(R.layout.item_cloud_album_list,
                                        parent, false));
                        return item;
                    }
                });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(
                new RecyclerViewAdapter.OnItemClickListener<AlbumInfo>() {
                    @Override
                    public void onItemClick(View v, int position, AlbumInfo t) {
                        // The debounce applies only outside edit mode, so quick taps while
                        // selecting are all counted.
                        if (!bInEditMode && SystemUtils.isFastDoubleClick()) {
                            return;
                        }

                        // Header taps are ignored in both modes.
                        if (t.isGroupHead()) {
                            return;
                        }

                        // In edit mode a tap toggles the file id in the selection and then updates
                        // the bar: share and rename need exactly one entry, delete needs at least
                        // one, and download is further limited to selections with at least one
                        // entry not yet downloaded.
                        if (bInEditMode) {
                            if (mCheckedList != null) {
                                if (mCheckedList.contains(t.getFileId())) {
                                    mCheckedList.remove(t.getFileId());
                                } else {
                                    mCheckedList.add(t.getFileId());
                                }

                                mBottomTabHolder.showByMany(mCheckedList
                                        .size());
                                mBottomTabHolder.btnDown
                                        .setEnabled(mBottomTabHolder
                                                .hasDownloadItem(getSelectList()));
                                adapter.notifyDataSetChanged();
                            }
                            return;
                        }

                        // Outside edit mode this opens the detail screen with the source, the
                        // date, the entry's index from getGroupIndex, and the subclass values for
                        // OSD and device id.
                        Intent intent = new Intent(getContext(),
                                AlbumDetailActivity.class);
                        intent.putExtra(".GROUP_FROM_CLOUD",
                                isCloudFrag());
                        intent.putExtra(".GROUP_DATE", t.getGroupDate());
                        intent.putExtra(".GROUP_INDEX",
                                getGroupIndex(t));
                        intent.putExtra(".ALBUM_IS_OSD", isOSD());
                        intent.putExtra(".macid", getDeviceId());
                        startActivity(intent);
                    }

                    @Override
                    public void onItemLongClick(View v, int position,
                                                AlbumInfo t) {
                    }
                });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All thumbnail loads share the fragment's tag, so Picasso holds them while
                // scrolling and resumes them once the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Picasso.get().resumeTag(AlbumFrag.this.tag);
                } else {
                    Picasso.get().pauseTag(AlbumFrag.this.tag);
                }
            }
        });
    }

    /**
     * When a subclass returns true, bottom bar taps are ignored.
     */
    protected boolean isRefreshData() {
        return false;
    }

    /**
     * Chooses the cloud or local map in AlbumInfoManager, and decides which bottom buttons and
     * progress views appear; true here.
     */
    protected boolean isCloudFrag() {
        return true;
    }

    /**
     * Finds the entry's position by file id in the sorted list without headers; returns 0 when
     * that list is null or no id matches, the same value as for the first entry.
     */
    private int getGroupIndex(AlbumInfo info) {
        int index = 0;
        List<AlbumInfo> list = AlbumInfoManager.getInstance().getGroupList(
                isCloudFrag(), false);
        if (null == list)
            return 0;

        int num = list.size();
        for (int i = 0; i < num; i++) {
            AlbumInfo item = list.get(i);
            if (item.getFileId().equals(info.getFileId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    protected boolean isOSD() {
        return false;
    }

    /**
     * Passed to the detail screen as .macid; null here.
     */
    protected String getDeviceId() {
        return null;
    }

    @Override
    public void onEditClick() {
        bInEditMode = !bInEditMode;

        if (bInEditMode) {
            if (null == mCheckedList) {
                mCheckedList = new ArrayList<>();
            } else {
                mCheckedList.clear();
            }
        }

        if (mBottomTabHolder != null) {
            mBottomTabHolder.showOrHide(bInEditMode);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 退出编辑模式
     */
    public void quitEditMode() {
        // onEditClick flips the mode, then updateEditEnable forces bInEditMode to false and
        // reports the state to CloudAlbumActivity; the download and share buttons call this after
        // acting.
        onEditClick();
        updateEditEnable(bEditEnalbe);
    }

    @Override
    public boolean isInEdit() {
        return bInEditMode;
    }

    @Override
    public boolean isEnalbe() {
        return bEditEnalbe;
    }

    public void setupData(List<AlbumInfo> result) {
        setupData(result, true);
    }

    /**
     * When isMove is true, the selection is also cleared and the bar hidden; when it is false,
     * both are kept, so an ongoing selection survives the refresh.
     */
    public void setupData(List<AlbumInfo> result, boolean isMove) {
        list.clear();
        list.addAll(result);
        if (isMove && mCheckedList != null) {
            mCheckedList.clear();
        }

        if (isMove) {
            mBottomTabHolder.showOrHide(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the selection and disables the buttons before handing removal of the given entries to
     * the adapter; mCheckedList must already exist from edit mode.
     */
    public void removeData(List<AlbumInfo> result) {
        mCheckedList.clear();
        mBottomTabHolder.showByMany(mCheckedList.size());
        adapter.removeItem(result);
    }

    protected void updateLoad() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A linear search that skips headers; returns null when no entry has the id.
     */
    public AlbumInfo getAlbumById(String id) {
        if (list == null) {
            return null;
        }

        for (AlbumInfo info : list) {
            if (!info.isGroupHead() && info.getFileId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Keeps list order rather than selection order, returning each entry whose file id is in
     * mCheckedList.
     */
    public List<AlbumInfo> getSelectList() {
        List<AlbumInfo> infolist = new ArrayList<>();
        for (AlbumInfo info : list) {
            if (mCheckedList.contains(info.getFileId())) {
                infolist.add(info);
            }
        }
        return infolist;
    }

    private BottomTabHolder mBottomTabHolder;

    /**
     * Wraps the four buttons of the edit bar inside parent, whose visibility is the bar's
     * visibility.
     */
    class BottomTabHolder {
        private View parent;
        private View btnDown, btnShare, btnRename, btnDelete;

        View.OnClickListener mBottomTabClicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks run before every button: a subclass refresh in progress skips the
                // tap, and without a network a toast is shown and nothing else happens.
                if (isRefreshData()) {
                    return;
                }

                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(getActivity(), getString(R.string.network_connect_fail), 0);
                    return;
                }
                switch (v.getId()) {
                    case R.id.btnDown:
                        // Download acts on the whole selection and then leaves edit mode.
                        download(getSelectList());
                        quitEditMode();
                        break;
                    case R.id.btnShare:
                        // Share and rename act only when exactly one entry is selected; share then
                        // leaves edit mode, while rename and delete leave the mode unchanged here.
                        if (mCheckedList != null
                                && !mCheckedList.isEmpty()
                                && 1 == mCheckedList.size()) {
                            share(getAlbumById(mCheckedList
                                    .get(0)));
                        }
                        quitEditMode();
                        break;
                    case R.id.btnRename:
                        if (mCheckedList != null
                                && !mCheckedList.isEmpty()
                                && 1 == mCheckedList.size()) {
                            rename(getAlbumById(mCheckedList
                                    .get(0)));
                        }
                        break;
                    case R.id.btnDelete:
                        delete(getSelectList());
                        break;
                    default:
                        break;
                }
            }
        };

        public BottomTabHolder(View parent) {
            this.parent = parent;
            btnDown = parent.findViewById(R.id.btnDown);
            btnShare = parent.findViewById(R.id.btnShare);
            btnRename = parent.findViewById(R.id.btnRename);
            btnDelete = parent.findViewById(R.id.btnDelete);

            btnDown.setOnClickListener(mBottomTabClicker);
            btnShare.setOnClickListener(mBottomTabClicker);
            btnRename.setOnClickListener(mBottomTabClicker);
            btnDelete.setOnClickListener(mBottomTabClicker);

            // Local albums have no download or rename buttons.
            btnDown.setVisibility(isCloudFrag() ? View.VISIBLE : View.GONE);
            btnRename.setVisibility(isCloudFrag() ? View.VISIBLE : View.GONE);
        }

        /**
         * Disables every button each time, because a bar that has just been shown or hidden has no
         * selection yet.
         */
        public void showOrHide(boolean b) {
            parent.setVisibility(b ? View.VISIBLE : View.GONE);
            btnShare.setEnabled(false);
            btnRename.setEnabled(false);
            btnDown.setEnabled(false);
            btnDelete.setEnabled(false);
        }

        /**
         * Enables buttons by selection count: exactly 1 for share and rename, 1 or more for
         * download and delete; rename is left alone for local albums, where it is hidden.
         */
        public void showByMany(int count) {
            btnShare.setEnabled(1 == count);
            if (isCloudFrag()) {
                btnRename.setEnabled(1 == count);
            }
            btnDown.setEnabled(0 != count);
            btnDelete.setEnabled(0 != count);
        }

        /**
         * True if any entry in the list is not yet downloaded; false for an empty list.
         */
        public boolean hasDownloadItem(List<AlbumInfo> list) {
            for (AlbumInfo info : list) {
                if (!info.isDowned()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Stores the enable flag and leaves edit mode, then tells the host activity only when it is a
     * CloudAlbumActivity and this fragment is the visible page.
     */
    protected void updateEditEnable(boolean enable) {
        bEditEnalbe = enable;
        bInEditMode = false;
        if (getActivity() instanceof CloudAlbumActivity
                && getUserVisibleHint()) {
            ((CloudAlbumActivity) getActivity()).updateEditStatus(bEditEnalbe,
                    bInEditMode);
        }
    }

    class GroupHolder extends RecyclerViewHolder<AlbumInfo> {
        private TextView txtGroup;

        public GroupHolder(View itemView) {
            super(itemView);
            txtGroup = (TextView) itemView.findViewById(R.id.txtGroup);
        }

        @Override
        public void onBind(int position, AlbumInfo item) {
            super.onBind(position, item);
            txtGroup.setText(item.getGroupDate());
        }
    }

    /**
     * Picasso tag shared by every thumbnail request from this fragment, used to pause and resume
     * them together while scrolling.
     */
    private Object tag = new Object();

    /**
     * Binds one album entry: its thumbnail, video duration, selection overlay, download progress
     * and downloaded mark.
     */
    class ItemHolder extends RecyclerViewHolder<AlbumInfo> {

        private ImageView siv_thumbnail;

        private TextView tv_start_time;

        private CheckBox iv_edit;

        private View img_shadow;

        private ProgressBar progressBar;

        private View tv_download_tip;

        private View img_download_done;

        private ConstraintLayout.LayoutParams params;

        public ItemHolder(View itemView) {
            super(itemView);
            siv_thumbnail = (ImageView) itemView
                    .findViewById(R.id.siv_thumbnail);
            tv_start_time = (TextView) itemView
                    .findViewById(R.id.tv_start_time);
            iv_edit = (CheckBox) itemView.findViewById(R.id.iv_edit);

            img_shadow = itemView.findViewById(R.id.img_shadow);

            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            tv_download_tip = itemView.findViewById(R.id.tv_download_tip);
            img_download_done = itemView.findViewById(R.id.img_download_done);

            // Fixes the thumbnail at 16:9 once per holder; the same params object is edited again
            // on each bind.
            params = (ConstraintLayout.LayoutParams) siv_thumbnail.getLayoutParams();
            params.dimensionRatio = "16:9";
            siv_thumbnail.setLayoutParams(params);
        }

        @Override
        public void onBind(int position, AlbumInfo item) {
            super.onBind(position, item);

            if (params != null) {
                // Only the last entry gets the bottom margin and the bottom constraint to
                // layContent; other positions reset both because holders are reused for different
                // positions.
                boolean bLastPosition = (position == list.size() - 1);
                params.bottomMargin = bLastPosition ? mBottomMargin : 0;
                params.bottomToBottom = bLastPosition ? R.id.layContent
                        : -1;
                siv_thumbnail.setLayoutParams(params);
            }

            // In edit mode the checkbox and shadow show whether the file id is selected; outside
            // edit mode both are hidden.
            if (bInEditMode) {
                iv_edit.setVisibility(View.VISIBLE);
                if (mCheckedList != null) {
                    boolean visible = mCheckedList.contains(item.getFileId());
                    iv_edit.setChecked(visible);
                    img_shadow.setVisibility(visible ? View.VISIBLE
                            : View.GONE);
                }
            } else {
                iv_edit.setVisibility(View.GONE);
                img_shadow.setVisibility(View.GONE);
            }

            tv_start_time.setVisibility(item.isVideo() ? View.VISIBLE
                    : View.GONE);
            tv_start_time.setText(item.getDurationDesc());
            // Progress views start hidden on every bind and are shown below only when a download
            // request exists.
            progressBar.setVisibility(View.GONE);
            tv_download_tip.setVisibility(View.GONE);
            img_download_done
                    .setVisibility(item.isDowned() ? View.VISIBLE : View.GONE);

            RequestCreator creator = null;
            Request req = getDownRequest(item);
            if (isCloudFrag() && req != null) {
                // Percent done is computed in long arithmetic, e.g. 512 done of 2048 total gives
                // 100 * 512 / 2048 = 25.
                int progress = (int) (100L * req.mDoneSize / req.mTotalSize);
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                tv_download_tip.setVisibility(View.VISIBLE);
            }

            // Cloud entries load from the thumbnail URL through Picasso.
            if (item.isCloud()) {
                creator = Picasso.get().load(
                        item.getThumbnailUrl());
            } else {
                // Cancels any Picasso load still aimed at this reused view, so it cannot overwrite
                // the local image set below.
                Picasso.get().cancelRequest(siv_thumbnail);
                if (TextUtils.isEmpty(item.getThumbnailUrl())) {
                    siv_thumbnail.setImageResource(R.drawable.equipment_defaultimg_n);
                } else {
                    File f = new File(item.getThumbnailUrl());
                    if (f.exists()) {
                        creator = Picasso.get()
                                .load(f);
                    } else {
                        // When the path has no file, the micro video thumbnail is read from
                        // MediaStore by media id, synchronously during bind, with the default
                        // image as fallback.
                        Bitmap thumb = MediaStore.Video.Thumbnails
                                .getThumbnail(getActivity().getContentResolver(), item.getMediaID(),
                                        MediaStore.Video.Thumbnails.MICRO_KIND,
                                        null);
                        if (thumb != null) {
                            siv_thumbnail.setImageBitmap(thumb);
                        } else {
                            siv_thumbnail.setImageResource(R.drawable.equipment_defaultimg_n);
                        }

                        siv_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                }
            }

            if (creator != null) {
                // Both branches decode to RGB_565 at the column size, with the default image as
                // placeholder and error; fish-eye images use centerInside to show the whole frame,
                // and others use centerCrop to fill it.
                if (item.isFishEye()) {
                    creator.tag(tag).config(Bitmap.Config.RGB_565)
                            .resize(imgWidth, imgHeight).centerInside()
                            .placeholder(R.drawable.equipment_defaultimg_n)
                            .error(R.drawable.equipment_defaultimg_n)
                            .into(siv_thumbnail);
                } else {
                    creator.tag(tag).config(Bitmap.Config.RGB_565)
                            .resize(imgWidth, imgHeight).centerCrop()
                            .placeholder(R.drawable.equipment_defaultimg_n)
                            .error(R.drawable.equipment_defaultimg_n)
                            .into(siv_thumbnail);
                }
            }
        }
    }

    private ProgressDialog loadingProgressCircle = null;

    /**
     * Replaces any open dialog; the cancelable argument goes to show but is then overridden by
     * setCancelable(false), and the key listener consumes back presses, so the dialog closes only
     * through hideProgressCircle.
     */
    protected void showProgressCircle(String message, String msg,
                                      boolean cancelable) {
        hideProgressCircle();
        loadingProgressCircle = ProgressDialog.show(getActivity(), message,
                msg, true, cancelable);
        loadingProgressCircle.setCancelable(false);
        loadingProgressCircle.setIndeterminateDrawable(getResources()
                .getDrawable(R.drawable.loading_anim_large));
        loadingProgressCircle.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing once the activity is gone or finishing; otherwise it dismisses and drops the
     * dialog, and does nothing when none is shown.
     */
    protected void hideProgressCircle() {
        if ((getActivity() == null) || (getActivity().isFinishing())) {
            return;
        }
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }

    // ======================可覆盖的公用方法===============================

    protected void download(List<AlbumInfo> dateList) {
    }

    /**
     * Empty by default; the delete button passes the current selection here.
     */
    public void delete(List<AlbumInfo> dateList) {
    }

    public void removeDevice(String sn, String macId) {
    }

    public String getSrcId() {
        return null;
    }

    /**
     * The rename button calls this with the single selected entry, or with null if getAlbumById
     * finds no match.
     */
    public void rename(AlbumInfo item) {
    }

    /**
     * The share button calls this with the single selected entry, or with null if getAlbumById
     * finds no match.
     */
    public void share(AlbumInfo item) {
    }

    /**
     * Returning a request for an entry makes a cloud item show its download progress; null means
     * no progress is shown.
     */
    protected Request getDownRequest(AlbumInfo item) {
        return null;
    }
}

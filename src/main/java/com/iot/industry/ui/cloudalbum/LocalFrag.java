/*
 * Lists media stored on the device and lets the user share or delete it. Loading runs only after
 * both storage permissions are granted. It goes through a GetLocalAlbumTask that is reused across
 * loads, and its result drives the empty view, the edit-enable state and setupData. Loads start on
 * first view creation, on pull-to-refresh, and when a ".CLOUD_DOWNLOAD" local broadcast carries a
 * path. The receiver is registered in onCreate and removed in onDestroy. Deletion removes
 * MediaStore rows on an IO thread, then updates AlbumInfoManager and the list on the UI thread.
 */
package com.iot.industry.ui.cloudalbum;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.permissionlib.PermissionManager;
import com.example.permissionlib.PermissionResultCallback;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.rxjava.CommonRxTask;
import com.iot.industry.R;
import com.iot.industry.business.task.ablum.GetCloudAlbumTask;
import com.iot.industry.business.task.ablum.GetLocalAlbumTask;

import java.io.File;
import java.util.List;

public class LocalFrag extends AlbumFrag {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GetLocalAlbumTask mGetLocalAlbumTask;
    private View layEmpty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(".CLOUD_DOWNLOAD");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_album_local, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layEmpty = view.findViewById(R.id.layEmpty);
        initView((RecyclerView) view.findViewById(R.id.recyclerView), view.findViewById(R.id.layBottom));

        // The first load may show a progress dialog. Refreshes rely on the swipe spinner instead.
        getData(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                getData(false);
            }
        });
        return view;
    }

    private void getData(boolean needWaiting) {
        getData(needWaiting, null);
    }

    /**
     * netRegion is null for a full reload and holds the broadcast path after a download. setupData
     * gets true only when it is empty.
     */
    private void getData(final boolean needWaiting, final String netRegion) {
        PermissionManager.getInstance().register(new PermissionResultCallback() {
            @Override
            public void onResult(String permission, boolean granted, boolean shouldShowRationale) {
                // The callback unregisters on its first result, so each request's callback answers
                // once.
                PermissionManager.getInstance().unregister(this);
                if (granted) {
                    // The progress dialog appears only when it was asked for and this page is
                    // visible to the user.
                    if (needWaiting && getUserVisibleHint()) {
                        showProgressCircle(null, getString(R.string.common_connecting_msg), false);
                    }
                    if (null == mGetLocalAlbumTask) {
                        mGetLocalAlbumTask = new GetLocalAlbumTask();
                    }
                    // Skips loading when the fragment is no longer attached to an activity.
                    if (getActivity() != null) {
                        mGetLocalAlbumTask.start(getActivity(), netRegion, new GetCloudAlbumTask.ICloudTaskListener() {
                            @Override
                            public void onComplete(List<AlbumInfo> data) {
                                // data may be null, so its size is logged only when present.
                                Logger.i(">>>>" + (data == null ? 0 : data.size()));
                                mSwipeRefreshLayout.setRefreshing(false);
                                hideProgressCircle();
                                // A null result counts as empty, so the empty view shows and
                                // editing is disabled.
                                boolean isEmpty = data == null || data.isEmpty();
                                layEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                                updateEditEnable(!isEmpty);
                                setupData(data, TextUtils.isEmpty(netRegion));
                            }
                        });
                    }
                }
            }
        }).request(LocalFrag.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void refreshData(List<AlbumInfo> list) {
        super.refreshData(list);
        boolean isEmpty = list == null || list.isEmpty();
        layEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        updateEditEnable(!isEmpty);
    }

    /**
     * Reports whether a pull-to-refresh is running, which tells a refresh apart from a first load.
     */
    @Override
    protected boolean isRefreshData() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    @Override
    protected boolean isCloudFrag() {
        return false;
    }

    @Override
    public void share(AlbumInfo todoItem) {
        super.share(todoItem);
        // The base class runs first, even for a null item.
        if (todoItem == null) return;
        SystemUtils.shareLocalMedia(getActivity(), todoItem.getFileId(), todoItem.isVideo());
    }

    private void doDeleteTask(final List<AlbumInfo> deleteList) {
        if (null == deleteList || deleteList.isEmpty()) return;
        showProgressCircle(null, getString(R.string.common_connecting_msg), false);
        // The application context is taken on the UI thread while the activity is attached, then
        // used from the IO thread.
        final Context appContext = getActivity().getApplicationContext();
        RxJavaUtils.executeRxTask(new CommonRxTask<String>("") {
            @Override
            public void doInIOThread() {
                super.doInIOThread();
                for (AlbumInfo item : deleteList) {
                    // The table is picked by media type. The row is matched on its data column
                    // against the file path, because a local item's file id is its path.
                    Uri uri = item.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    appContext.getContentResolver().delete(uri, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{item.getFileId()});
                    //删除媒体库
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(item.getFileId())));
                    appContext.sendBroadcast(intent);
                }
            }

            @Override
            public void doInUIThread() {
                super.doInUIThread();
                // Each date string returned by the manager is added below as a group-head entry to
                // the same list, so removeData receives those headers along with the files.
                List<String> datePaths = AlbumInfoManager.getInstance().delete(isCloudFrag(), deleteList);
                for (String path : datePaths) {
                    LocalMediaInfo nullInfo = new LocalMediaInfo();
                    nullInfo.isGroupHead = true;
                    nullInfo.groupName = path;//我只关心的时间的那一天
                    nullInfo.path = "";
                    // deleteList is the caller's list, so it is changed in place.
                    deleteList.add(nullInfo);
                }
                removeData(deleteList);
                // list is the inherited data list after removal. Once it is empty, the empty view
                // shows and editing is turned off.
                if (list.isEmpty()) {
                    layEmpty.setVisibility(View.VISIBLE);
                    updateEditEnable(false);
                }
                hideProgressCircle();
            }
        });
    }

    @Override
    public void delete(final List<AlbumInfo> list) {
        // The base class is called before the empty check. An empty selection shows no dialog.
        super.delete(list);
        if (null == list || list.isEmpty()) return;
        UIApiUtils.createAlertBuilder(getActivity())
                .setMessage(R.string.common_delete_confirm_ed).setPositiveButton(R.string.common_btn_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts and edit mode ends only when the user confirms. Cancelling
                // leaves the selection as it was.
                doDeleteTask(list);
                quitEditMode();
            }
        }).setNegativeButton(R.string.common_btn_cancel, null).create().show();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Ignores intents without an action, and triggers a partial reload only when a
            // non-empty download path is present.
            if (TextUtils.isEmpty(action)) return;
            if (action.equalsIgnoreCase(".CLOUD_DOWNLOAD")) {
                String netPath = intent.getStringExtra(".CLOUD_DOWNLOAD_PATH");
                if (!TextUtils.isEmpty(netPath)) {
                    getData(false, netPath);
                }
            }
        }
    };
}

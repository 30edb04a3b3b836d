/*
 * Shows the cloud album of one camera, with a storage usage bar and the delete, rename, download
 * and share actions. The current camera comes either from the sorted list of the user's own
 * (non-private-share) devices, when the host intent carries ".CLOUD_CHANGE", or from the device
 * whose id is in ".macid". Once a camera is chosen, its token goes into the shared device-data
 * object. Then GetCloudAlbumTask loads the list, GetTimelineClipStorageTask fills the storage bar,
 * and their callbacks switch the empty layouts and edit mode. A DownInfoHelper opened in
 * onCreateView and closed in onDestroy reports download progress, which marks matching items as
 * downloaded.
 */
package com.iot.industry.ui.cloudalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.task.timeline.GetTimelineClipStorageTask;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.download.DownInfoHelper;
import com.iot.industry.business.download.DownloadService;
import com.iot.industry.business.download.Request;
import com.iot.industry.business.manager.order.CameraListOrderManager;
import com.iot.industry.business.task.ablum.GetCloudAlbumTask;
import com.iot.industry.ui.cloualbumdetail.CloudAlbumShareActivity;
import com.iot.industry.view.spinnerpopwindow.ItemClickListener;
import com.iot.industry.view.spinnerpopwindow.SpinnerPopupWindow;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.ClipStorageResult;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.iot.IOT;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Album page for cloud clips; relies on the base class for the list, adapter, edit mode and
 * progress dialog, and supplies the cloud-specific data source and actions.
 */
public class CloudFrag extends AlbumFrag {

    /**
     * Every request, the storage bar and the device popup read this camera, so it must be set by
     * updateData before getData, delete or getClipStorage run.
     */
    private CameraDeviceInfo mCurrentCamera; // 当前相机设备
    private TextView mDeviceNameTextView; // 顶部相机名称TextView

    /**
     * One device-data instance is reused for all cloud calls; updateData sets its "token"
     * parameter to the current camera before each load.
     */
    private IDeviceData mDeviceData;

    // 无云服务布局
    private View layoutEmptyToBuy;

    // 空数据布局
    private View layoutEmptyData;

    // 空设备列表
    private View layEmptyDevice;

    /**
     * Pull-to-refresh reloads the current camera without the progress dialog; isRefreshData
     * reports its spinning state to the base class.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView txtStroge;

    private ProgressBar pgbStroge;

    private View layStorage;

    /**
     * Built by initDeviceListPopWindow only when at least one own device exists, so click handlers
     * must allow it to be null.
     */
    private ListPopu mDeviceListPopupWindow = null;
    /**
     * Restores the down arrow whenever the popup closes, including dismissals that do not go
     * through the title click handler.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.news_down_arrow), null);
        }
    };

    /**
     * Created in onCreateView and closed in onDestroy, so download state is only available while
     * the view exists.
     */
    private DownInfoHelper mDownInfoHelper;

    /**
     * The device-data object is created with the fragment, so it exists before any view or task
     * code runs.
     */
    public CloudFrag() {
        mDeviceData = IOT.getInstance().createDeviceData();
    }

    /**
     * Binds the views, wires the scroll, refresh, device-title and download listeners, then starts
     * the first load if the page is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.frag_album_cloud, container, false);

        RecyclerView mRecyclerView = ret.findViewById(R.id.recyclerView);
        initView(mRecyclerView, ret.findViewById(R.id.layBottom));

        mDeviceNameTextView = ret.findViewById(R.id.tv_device_list);
        layoutEmptyData = ret.findViewById(R.id.layoutEmptyData);
        layoutEmptyToBuy = ret.findViewById(R.id.layoutEmptyToBuy);
        layEmptyDevice = ret.findViewById(R.id.layEmptyDevice);
        swipeRefreshLayout = ret.findViewById(R.id.swipeRefreshLayout);
        txtStroge = ret.findViewById(R.id.ll_cloud_storage_tv_percent);
        pgbStroge = ret.findViewById(R.id.ll_cloud_storage_progress);
        layStorage = ret.findViewById(R.id.layStorage);
        // Hides the storage bar while the list scrolls toward later items and shows it again when
        // scrolling back.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A null tag means the storage figures are not loaded yet, so the bar stays as
                // getClipStorage left it; edit mode also keeps it hidden.
                if (!bInEditMode && layStorage.getTag() != null) {
                    // Moves smaller than the system touch slop are ignored, so small jitter does
                    // not toggle the bar.
                    if (Math.abs(dy) > ViewConfiguration.get(getActivity()).getScaledTouchSlop()) {
                        if (dy < 0) {
                            if (!serviceNotOpen()) {
                                layStorage.setVisibility(View.VISIBLE);
                            }
                        } else if (dy > 0) {
                            layStorage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });


        // Refresh passes showDialog false, so only the swipe spinner shows, and getData stops the
        // spinner when the camera is null.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getData(mCurrentCamera, false, false);
            }
        });

        // Passing true puts the first sorted device name on the title before any camera has
        // loaded.
        initDeviceListPopWindow(true);

        // Without ".CLOUD_CHANGE" the page is tied to one camera, so the title is disabled and its
        // arrow icon removed.
        boolean cloudChange = getActivity().getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        mDeviceNameTextView.setEnabled(cloudChange);
        if (!cloudChange)
            mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mDeviceNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is null when the user has no own devices, so the title click does
                // nothing.
                if (mDeviceListPopupWindow == null) {
                    return;
                }
                if (mDeviceListPopupWindow.isShowing()) {
                    mDeviceListPopupWindow.dismiss();
                    mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    mDeviceListPopupWindow.showAsDropDown(v);
                    mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_p), null);
                }
            }
        });

        // Download events drive two updates: any change in the helper calls updateLoad in the base
        // class, and completed downloads flag the item.
        mDownInfoHelper = new DownInfoHelper(getActivity());
        mDownInfoHelper.addListener(new DownInfoHelper.IDownHelperListener() {
            @Override
            public void onDownHelperInfoChanged(String action) {
                Logger.i("onDownHelperInfoChanged:" + action);
                updateLoad();
            }

            // Only a report with speed exactly 100 is treated as finished; the first cloud item
            // whose play URL matches is marked and the list redrawn once.
            @Override
            public void onDownLoading(String url, int speed) {
                if (TextUtils.isEmpty(url))
                    return;
                if (100 != speed)
                    return;

                for (AlbumInfo item : list) {
                    if (!(item instanceof CloudAlbumInfo))
                        continue;
                    CloudAlbumInfo info = (CloudAlbumInfo) item;

                    if (url.equals(info.fileToPlayDownUrl)) {
                        info.hasDowned = true;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
        // The helper is opened after its listener is added, so no early event is missed.
        mDownInfoHelper.open();
        // The fragment may already be visible when its view is created; bFirst keeps this path and
        // setUserVisibleHint from both making the first load.
        if (bFirst && getUserVisibleHint()) {
            bFirst = false;
            updateData(0);
        }
        return ret;
    }

    /**
     * True until the first load starts; read and cleared both here and in onCreateView.
     */
    private boolean bFirst = true;
    /**
     * When the page becomes visible in a pager before or after view creation, only an attached
     * fragment that has not loaded yet loads position 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && bFirst) {
            if (isVisibleToUser) {
                bFirst = false;
                updateData(0);
            }
        }
    }

    /**
     * Rebuilds the device popup from the sorted own-device names; an empty list shows the
     * no-device layout, disables editing and leaves the popup unchanged.
     */
    private void initDeviceListPopWindow(boolean flag) {
        List<String> ownSortName = getOwnSortName();
        if (ownSortName.size() > 0){
            layEmptyDevice.setVisibility(View.GONE);
        }else {
            updateEditEnable(false);
            layEmptyDevice.setVisibility(View.VISIBLE);
            return;
        }
        // flag false keeps the current title, which removeDevice uses when a different camera was
        // removed.
        if (flag) {
            mDeviceNameTextView.setText(ownSortName.get(0));
        }
        mDeviceListPopupWindow = new ListPopu(getActivity(), ownSortName, R.layout.item_popwindow_list);
        // Re-selects the current camera in the new popup by matching srcId without case, because
        // removal may shift its index.
        if (mCurrentCamera != null) {
            List<CameraDeviceInfo> ownDeviceListBySort = getOwnDeviceListBySort();
            final int size = ownDeviceListBySort.size();
            for (int i = 0; i < size; i++) {
                if (ownDeviceListBySort.get(i).getSrcId().equalsIgnoreCase(mCurrentCamera.getSrcId())) {
                    mDeviceListPopupWindow.initPosition(i);
                    break;
                }
            }
        }
        // Position indexes the sorted own-device list; it only loads when below the non-private
        // device count from DeviceManager.
        mDeviceListPopupWindow.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Object item, int postion) {
                if (postion < DeviceManager.getInstance().getNonPrivateDevices().size()) {
                    updateData(postion);
                }
                mDeviceListPopupWindow.dismiss();
            }
        });

        mDeviceListPopupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Chooses the camera for this page, sets the device token and title, then loads album and
     * storage with the progress dialog.
     */
    private void updateData(int postion) {
        boolean cloudChange = getActivity().getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        mDeviceNameTextView.setEnabled(cloudChange);
        // In switchable mode the position indexes getOwnDeviceListBySort, so it must be within
        // that list; an empty list disables the title and stops refreshing.
        if (cloudChange) {
            List<CameraDeviceInfo> cameraInfoList = getOwnDeviceListBySort();
            if (cameraInfoList.isEmpty()) {
                mDeviceNameTextView.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                return;
            } else {
                mCurrentCamera = cameraInfoList.get(postion);
            }
        } else {
            // In fixed mode the position is ignored and the camera is looked up by the ".macid"
            // extra; if not found nothing loads.
            mCurrentCamera = DeviceManager.getInstance().findDevice(getActivity().getIntent().getStringExtra(".macid"));
        }
        if (mCurrentCamera != null) {
            // The token is set before getData so both tasks run under this camera.
            mDeviceData.setDeviceDataParams("token", mCurrentCamera.getToken());
            mDeviceNameTextView.setText(mCurrentCamera.getName());
            getData(mCurrentCamera, true, true);
        }
    }


    /**
     * Starts the storage query and the album task together; the album callback clears the
     * spinners, hands the list to setupData and updates the empty state.
     */
    public void getData(CameraDeviceInfo info, boolean showDialog, boolean isSwitchCame) {
        Logger.i("getData:");
        if (info == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // getClipStorage reads mCurrentCamera, not info, so callers pass the current camera.
        getClipStorage();
        if (getUserVisibleHint() && showDialog)
            showProgressCircle(null, getString(R.string.common_connecting_msg), false);

        // The album task also receives the download helper; its result list may be null or empty,
        // which checkEmpty handles.
        new GetCloudAlbumTask(mDeviceData).start(mDownInfoHelper, info.getSrcId(), new GetCloudAlbumTask.ICloudTaskListener() {
            @Override
            public void onComplete(List<AlbumInfo> l) {
                swipeRefreshLayout.setRefreshing(false);
                hideProgressCircle();
                // 设置数据
                setupData(l);
                checkEmpty(l);
            }
        });
        return;
    }

    /**
     * Lists refreshed through the base class also pass through checkEmpty, so the empty layout and
     * edit button stay in step.
     */
    @Override
    protected void refreshData(List<AlbumInfo> l) {
        super.refreshData(l);
        checkEmpty(l);
    }

    /**
     * Null and empty lists both count as empty: the empty layout shows and editing is switched
     * off.
     */
    private void checkEmpty(List<AlbumInfo> l) {
        if (l == null || l.isEmpty()) {
            showEmpty(true);
            updateEditEnable(false);
        } else {
            showEmpty(false);
            updateEditEnable(true);
        }
    }

    // 展示Empty页面
    private void showEmpty(boolean isEmpty) {
        // Both layouts are reset first; the buy-service layout is never shown here, only the
        // empty-data layout when isEmpty is true.
        layoutEmptyData.setVisibility(View.GONE);
        layoutEmptyToBuy.setVisibility(View.GONE);
        if (isEmpty) {
            layoutEmptyData.setVisibility(View.VISIBLE);
            layoutEmptyToBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Only cloud items can be shared; the share page receives the item's name, thumbnail, file id,
     * download URL as region, and the current camera's srcId.
     */
    @Override
    public void share(AlbumInfo item) {
        super.share(item);
        if (!(item instanceof CloudAlbumInfo)) {
            return;
        }
        CloudAlbumInfo info = (CloudAlbumInfo) item;

        // A local save path is looked up for the item's server URL, though the share page is
        // launched from the cloud fields.
        DownInfoHelper.DownedSaveInfo saveInfo = mDownInfoHelper.getDownloadSavePath(info.getServerUrl());
        String filePath = null;
        if (saveInfo != null) {
            filePath = saveInfo.savePath;
        }

        shareCloudAlbum(getActivity(), info.getPureNameNoExt(), info.getThumbnailUrl(), info.getFileId(), info.getDownUrl(), mCurrentCamera.getSrcId());
    }

    // 跳转到云相册分享页面
    public static void shareCloudAlbum(Context context, String fileName, String fileThumbnailUrl, String fileId, String fileRegion, String srcId) {
        // Starts the share page with the file details as intent extras; fileRegion is stored under
        // ".FILE_REGION".
        Intent intent = new Intent(context, CloudAlbumShareActivity.class);
        intent.putExtra(".FILE_NAME", fileName);
        intent.putExtra(".FILE_THUMBNAIL", fileThumbnailUrl);
        intent.putExtra(".FILE_ID", fileId);
        intent.putExtra(".FILE_REGION", fileRegion);
        intent.putExtra(".src", srcId);

        context.startActivity(intent);
    }

    /**
     * Null until a camera is chosen; the base class uses it to tag requests to this device.
     */
    @Override
    protected String getDeviceId() {
        return mCurrentCamera == null ? null : mCurrentCamera.getSrcId();
    }

    /**
     * Deletes all selected files on the server in one call, then removes local downloads, cache
     * entries and list rows for them.
     */
    private void doDeleteTask(final List<AlbumInfo> deletedList) {
        final List<AlbumInfo> deleteList = deletedList;
        // File ids are joined with commas, e.g. ids a, b and c become "a,b,c".
        StringBuilder ts = new StringBuilder();
        for (AlbumInfo i : deletedList) {
            if (ts.length() != 0)
                ts.append(",");
            ts.append(i.getFileId());
        }

        showProgressCircle(null, getString(R.string.common_connecting_msg), false);

        // The version of the first item is sent for the whole batch, so the list must hold at
        // least one item.
        mDeviceData.deleteFile(mCurrentCamera.getSrcId(),
                ts.toString(), deleteList.get(0).getVersion(), mCurrentCamera.getRegion(), new CLCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(CloudRequestResult result) {
                        if (result != null)
                            Logger.i("deleteFile" + result.toString());
                        hideProgressCircle();
                        // A null result or any non-zero code shows the cannot-delete toast and
                        // keeps the list unchanged.
                        if (result == null || result.getCode() != 0) {
                            UIApiUtils.showNewStyleToast(getActivity(), getResources().getString(R.string.schedule_clip_images_cant_delete_et), Toast.LENGTH_SHORT);
                            return;
                        }
                        //remove down file
                        for (AlbumInfo i : deleteList) {
                            // Each downloaded copy is removed by server URL; a count above zero
                            // means a record was deleted, and failure is only logged.
                            boolean b = DownInfoHelper.delete(i.getServerUrl()) > 0;
                            Logger.i("deleteFiledelete result:" + b);
                        }

                        // The manager returns the dates of groups left empty; a header item is
                        // added for each so removeData also drops those section headers.
                        List<String> groupDateList = AlbumInfoManager.getInstance().delete(isCloudFrag(), deleteList);
                        // Header items are added to the same list passed into delete, so the
                        // caller's list grows here.
                        for (String d : groupDateList) {
                            CloudAlbumInfo info = new CloudAlbumInfo();
                            info.isGroupHead = true;
                            info.groupDate = d;
                            info.setFile_id("");
                            deleteList.add(info);
                        }

                        // 移除删除的item,通知刷新
                        removeData(deleteList);

                        // After removal the empty state is checked against the adapter list, not
                        // the result list.
                        if (list.isEmpty()) {
                            showEmpty(true);
                            updateEditEnable(false);
                        }

                        // Storage is queried again because deleted clips free cloud time.
                        getClipStorage();
                    }
                });
    }

    /**
     * Lets the base class know a swipe refresh is in progress.
     */
    @Override
    protected boolean isRefreshData() {
        return swipeRefreshLayout.isRefreshing();
    }

    /**
     * The base class runs first, then the rename dialog opens for the item.
     */
    @Override
    public void rename(AlbumInfo item) {
        super.rename(item);
        showRenameDialog(item);
        return;
    }

    /**
     * Asks for confirmation with the item count; only the delete button starts the server call and
     * leaves edit mode.
     */
    @Override
    public void delete(final List<AlbumInfo> deletedList) {
        super.delete(deletedList);
        // The count is taken before the dialog, since doDeleteTask may later add header items to
        // this list.
        final int number = deletedList.size();
        Dialog dialog = UIApiUtils.createAlertBuilder(getActivity())
                .setMessage(String.format(getActivity().getResources().getString(R.string.message_delete_dialog_message), number))
                .setPositiveButton(R.string.common_btn_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除
                        doDeleteTask(deletedList);
                        quitEditMode();
                    }
                })
                .setNegativeButton(R.string.common_btn_cancel, null).create();
        dialog.show();
    }

    /**
     * Renames on the server using the item's own camera srcId and region; the list item is only
     * updated after a zero result code.
     */
    protected void renameFile(final AlbumInfo item, final String newName) {
        if (mCurrentCamera == null) {
            return;
        }
        mDeviceData.renameFile(item.getCameraSrcId(), item.getFileId(),
                newName, item.getFullRegion(), new CLCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(CloudRequestResult result) {
                        // A null result is treated as code -1, which falls to the generic
                        // rename-failed toast.
                        if (result == null || result.getCode() != 0) {
                            int code = -1;
                            if (result != null) {
                                code = result.getCode();
                            }
                            // Code 30001 shows the file-not-found toast and 20035 the same-name
                            // toast; any other failure shows the generic one.
                            if (code == 30001) {
                                UIApiUtils.showNewStyleToast(getActivity(), getResources().getString(R.string.record_page_file_not_found_et), Toast.LENGTH_SHORT);
                            } else if (code == 20035) {
                                UIApiUtils.showNewStyleToast(getActivity(), getResources().getString(R.string.ios_same_name_exists), Toast.LENGTH_SHORT);
                            } else {
                                UIApiUtils.showNewStyleToast(getActivity(), getResources().getString(R.string.record_page_rename_failed_et), Toast.LENGTH_SHORT);
                            }
                            return;
                        }
                        // 成功
                        if (item instanceof CloudAlbumInfo) {
                            ((CloudAlbumInfo) item).setFile_name(newName);

                            // The success toast shows only for cloud items, whose name field was
                            // just updated.
                            UIApiUtils.showNewStyleToast(getActivity(), getResources().getString(R.string.rename_success), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * Opens a non-cancelable dialog prefilled with the current name, with the cursor placed at the
     * end of the text.
     */
    private void showRenameDialog(final AlbumInfo albumInfo) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.rename_dialog, null);
        final EditText et_newName = view.findViewById(R.id.rename_dlg_input_new_name);
        et_newName.setTypeface(Typeface.DEFAULT);
        et_newName.setText(albumInfo.getName());

        // On old platform versions the dialog view gets an explicit white background.
        if (SystemUtils.getVersionNO() < 11) {
            view.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_white));
        }

        Dialog dialog = UIApiUtils.createAlertBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_rename))
                .setView(view)
                .setNeedSoftInput(true)
                .setPositiveButton(getResources().getString(R.string.common_rename), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is first marked as staying open, so an empty name leaves it
                        // showing with the toast.
                        UIApiUtils.ShowDialogStaus(dialog, false);

                        String newName = et_newName.getText().toString();
                        // Blank or whitespace-only names are rejected before any request.
                        if (newName == null || newName.trim().equals("")) {
                            UIApiUtils.showNewStyleToast(getActivity(), getResources().getString(R.string.dl_invalid_empty), Toast.LENGTH_SHORT);
                            return;
                        }
                        // A valid name allows the dialog to close again.
                        UIApiUtils.ShowDialogStaus(dialog, true);

                        // An unchanged name only closes the dialog; a changed one starts the
                        // rename and leaves edit mode without waiting for the result.
                        if (!newName.equals(albumInfo.getName())) {
                            renameFile(albumInfo, newName);
                            quitEditMode();
                        }
                        ScreenUtils.hideSoftKeyboard(getActivity(), view);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIApiUtils.ShowDialogStaus(dialog, true);

                        ScreenUtils.hideSoftKeyboard(getActivity(), view);
                        dialog.dismiss();
                    }
                })
                .create();
        // On show, a synthetic down and up touch a few pixels inside the field focus it so the
        // keyboard opens.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Both events share one timestamp and a point offset by 5 pixels from the field's
                // left and top.
                et_newName.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, et_newName.getLeft()
                        + 5, et_newName.getTop() + 5, 0));
                et_newName.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, et_newName.getLeft()
                        + 5, et_newName.getTop() + 5, 0));
                et_newName.setSelection(et_newName.getText().toString().length());
            }
        });
        // Back and outside taps cannot close the dialog, so the buttons are the only ways out and
        // both hide the keyboard.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the queued download request for the item's server URL, or null when none exists or
     * the helper is not yet created.
     */
    @Override
    protected Request getDownRequest(AlbumInfo info) {
        return mDownInfoHelper == null ? null : mDownInfoHelper.isDownloading(info.getServerUrl());
    }

    /**
     * Queues each selected cloud item that is neither already downloaded nor already queued.
     */
    @Override
    protected void download(final List<AlbumInfo> deletedList) {
        super.download(deletedList);
        for (AlbumInfo i : deletedList) {
            if (!(i instanceof CloudAlbumInfo))
                continue;
            CloudAlbumInfo info = (CloudAlbumInfo) i;

            // Downloaded state is checked by the play URL, while queued state goes through
            // getDownRequest with the server URL.
            if (mDownInfoHelper.isDownloaded(info.fileToPlayDownUrl)) {
                continue;
            }

            if (getDownRequest(i) != null) {
                Logger.i("in download queue already:" + info.fileToPlayDownUrl);
                continue;
            }
            // File type 100 maps to download type 1; any other type maps to 0.
            int type = info.getFile_type() == 100 ? 1 : 0;
            DownloadService.downItem(getActivity(), type, info.getPureNameNoExt(), info.fileToPlayDownUrl, info.thumbnailUrl, info.srcId, info.macName);
        }

        return;
    }


    /**
     * Entering edit mode remembers whether the storage bar was showing and hides it; leaving
     * restores it only if it was showing and the service is open.
     */
    @Override
    public void onEditClick() {
        super.onEditClick();
        if (bInEditMode) {
            hasShowStorage = layStorage.getVisibility() == View.VISIBLE;
            layStorage.setVisibility(View.GONE);
        } else {
            if (!bInEditMode && hasShowStorage) {
                if (!serviceNotOpen()) {
                    layStorage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Visibility of the storage bar when edit mode began.
     */
    private boolean hasShowStorage;

    /**
     * With no camera the service counts as not open; for GB devices it depends on being followed,
     * otherwise status 3 or 0 means not open.
     */
    public boolean serviceNotOpen() {
        if (mCurrentCamera == null) {
            return true;
        }
        if (mCurrentCamera.isGBDevice()) {
            return !mCurrentCamera.isFollowed();
        } else {
            return mCurrentCamera.getServiceStatus() == 3 || mCurrentCamera.getServiceStatus() == 0;
        }
    }

    /**
     * Hides the bar and clears its tag so the scroll listener waits for new figures, then fetches
     * used and maximum storage time in seconds for the current camera.
     */
    public void getClipStorage() {
        layStorage.setVisibility(View.GONE);
        layStorage.setTag(null);
        new GetTimelineClipStorageTask(mCurrentCamera.getSrcId(), new GetTimelineClipStorageTask.GetClipStorageCallback() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void onGetClipStorageCompleted(GetTimelineClipStorageTask task, ClipStorageResult result) {
                // A null result, or a fragment no longer attached or whose activity is finishing,
                // leaves the bar hidden.
                if (result != null) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                        return;
                    Logger.i("", "onGetClipStorageCompleted: Max=" + result.getMaxStorageTime() + ", userd=" + result.getUsedStorageTime() + ", deviceId=" + result.getDeviceId());
                    // A maximum of zero or below hides the bar and leaves the tag null.
                    if (result.getMaxStorageTime() > 0) {
                        // Seconds are only dropped when the total exceeds one hour; e.g. max 7200
                        // and used 3725 gives 1 h 2 min 5 s used.
                        boolean showSecond = result.getMaxStorageTime() > 60 * 60l;
                        long usedHour = result.getUsedStorageTime() / (60 * 60l);
                        long usedMin = (result.getUsedStorageTime() - usedHour * 60 * 60) / 60;
                        long usedSecond = result.getUsedStorageTime() - usedHour * 60 * 60 - usedMin * 60;
                        // 超过一小时的总量时，把零头秒数进位到分钟
                        if (showSecond && usedMin > 0 && usedSecond > 0) {
                            // With the example, 2 min 5 s becomes 3 min 0 s, so the used time
                            // shown is 1 h 3 min.
                            usedMin += 1;
                            usedSecond = 0;
                        }
                        // Remaining time is based on the rounded used total, e.g. 7200 - 3780 =
                        // 3420 s, giving 0 h 57 min 0 s left.
                        long usedTotal = usedHour * 60 * 60 + usedMin * 60 + usedSecond;

                        // When used time exceeds the maximum these parts go negative and are
                        // clamped to zero below.
                        long leftHour = (result.getMaxStorageTime() - usedTotal) / (60 * 60);
                        long leftMin = (result.getMaxStorageTime() - usedTotal - leftHour * 60 * 60) / 60;
                        long leftSecond = result.getMaxStorageTime() - usedTotal - leftHour * 60 * 60 - leftMin * 60;
                        if (leftHour <= 0) {
                            leftHour = 0;
                        }
                        if (leftMin <= 0) {
                            leftMin = 0;
                        }
                        if (leftSecond <= 0) {
                            leftSecond = 0;
                        }

                        // The format drops zero parts: hours with optional minutes, else minutes
                        // with optional seconds, else seconds alone; used seconds are not shown
                        // when hours are present.
                        String usedString = "";
                        if (usedHour > 0) {
                            if (usedMin > 0) {
                                usedString = getActivity().getString(R.string.record_page_storage_hour_min, usedHour, usedMin);
                            } else {
                                usedString = getActivity().getString(R.string.record_page_storage_hour, usedHour);
                            }
                        } else {
                            if (usedMin > 0) {
                                if (usedSecond > 0) {
                                    usedString = getActivity().getString(R.string.record_page_storage_min_sec, usedMin, usedSecond);
                                } else {
                                    usedString = getActivity().getString(R.string.record_page_storage_min, usedMin);
                                }
                            } else {
                                usedString = getActivity().getString(R.string.record_page_storage_second, usedSecond);
                            }
                        }
                        // Remaining time may show hours, minutes and seconds together, unlike the
                        // used text.
                        String leftString = "";
                        if (leftHour > 0) {
                            if (leftMin > 0) {
                                if (leftSecond > 0) {
                                    leftString = getActivity().getString(R.string.record_page_storage_hour_min_sec, leftHour, leftMin, leftSecond);
                                } else {
                                    leftString = getActivity().getString(R.string.record_page_storage_hour_min, leftHour, leftMin);
                                }
                            } else {
                                leftString = getActivity().getString(R.string.record_page_storage_hour, leftHour);
                            }
                        } else {
                            if (leftMin > 0) {
                                if (leftSecond > 0) {
                                    leftString = getActivity().getString(R.string.record_page_storage_min_sec, leftMin, leftSecond);
                                } else {
                                    leftString = getActivity().getString(R.string.record_page_storage_min, leftMin);
                                }
                            } else {
                                leftString = getActivity().getString(R.string.record_page_storage_second, leftSecond);
                            }
                        }
                        // The percent is rounded to two decimals first, e.g. 3725 * 100 / 7200 =
                        // 51.736 becomes 51.74.
                        double percentage = result.getUsedStorageTime() == 0 ? 0 : Math.round((result.getUsedStorageTime() * 100.0 / result.getMaxStorageTime()) * 100.00) / 100.00;
                        // Truncated to an int and capped at 100, so the example gives 51 for both
                        // the text and the progress bar.
                        int percent = Math.min((int) percentage, 100);
                        txtStroge.setText(getActivity().getString(R.string.record_page_storage_space_summary2, usedString, leftString, percent) + "%");
                        pgbStroge.setProgress(percent);
                        // The tag marks loaded figures, which lets the scroll and edit handlers
                        // show the bar again.
                        layStorage.setTag("hasData");
                        if (!serviceNotOpen()) {
                            layStorage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        layStorage.setVisibility(View.GONE);
                    }
                }
            }
        }).start();
    }

    /**
     * Closes the download helper so it stops sending events to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownInfoHelper != null) {
            mDownInfoHelper.close();
        }
    }

    /**
     * Same value as getDeviceId: the current camera's srcId, or null before one is chosen.
     */
    @Override
    public String getSrcId() {
        // 获取设备SRCId
        return mCurrentCamera == null ? null : mCurrentCamera.getSrcId();
    }

    /**
     * Handles a device removed elsewhere; a fixed-camera page closes when its camera is removed,
     * and a switchable page asks the user first.
     */
    @Override
    public void removeDevice(String srcId, String name) {
        super.removeDevice(srcId, name);
        if (mCurrentCamera == null)
            return;

        // Removals of other devices on a fixed-camera page are ignored.
        boolean currentPageGO = getActivity().getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        if (!currentPageGO) {
            if (srcId.equals(mCurrentCamera.getSrcId())) {
                getActivity().finish();
            }
        } else {
            if (srcId.equals(mCurrentCamera.getSrcId())) {
                // The dialog is non-cancelable, so the user must confirm before the page reloads
                // or closes.
                Dialog dialog = UIApiUtils.createAlertBuilder(getActivity())
                        .setMessage(String.format(Locale.getDefault(), getString(R.string.message_device_deleted), name))
                        .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no own devices left the activity closes; otherwise the
                                // first sorted device loads and the popup is rebuilt with its
                                // name.
                                if (getOwnDeviceListBySort().size() == 0) {
                                    getActivity().finish();
                                } else {
                                    updateData(0);
                                    initDeviceListPopWindow(true);
                                }
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // Another camera was removed, so only the popup list is rebuilt and the title is
                // kept.
                initDeviceListPopWindow(false);
            }
        }
    }

    /**
     * Own devices in the user's saved order, excluding private shares; indexes here match the
     * popup rows built by getOwnSortName.
     */
    public List<CameraDeviceInfo> getOwnDeviceListBySort() {
        List<CameraDeviceInfo> list = CameraListOrderManager.getInstance().sortCameraList(DeviceManager.getInstance().getDeviceList2());
        List<CameraDeviceInfo> own = new ArrayList<>();
        for (CameraDeviceInfo info : list) {
            if (!info.isPrivateShare())
                own.add(info);
        }
        return own;
    }

    /**
     * Same filter and order as getOwnDeviceListBySort, but returning names for the popup.
     */
    public List<String> getOwnSortName() {
        List<CameraDeviceInfo> list = CameraListOrderManager.getInstance().sortCameraList(DeviceManager.getInstance().getDeviceList2());
        List<String> own = new ArrayList<>();
        for (CameraDeviceInfo info : list) {
            if (!info.isPrivateShare())
                own.add(info.getName());
        }
        return own;
    }

    /**
     * True only when a camera is set, supports the time overlay and has the feature switched on.
     */
    @Override
    protected boolean isOSD() {
        return mCurrentCamera != null && mCurrentCamera.isSupportTimeOSD() && mCurrentCamera.getTimeOSDFeature();
    }

    /**
     * Dropdown list of device names; each row shows the name at its position.
     */
    public static class ListPopu extends SpinnerPopupWindow<String> {

        public ListPopu(Activity context, List<String> datas, int rootId) {
            super(context, datas, rootId);
        }

        @Override
        public void setData(SpinerAdapter.SpinerHolder viewHolder, int postion) {
            TextView tv_reslut = (TextView) viewHolder.getView(R.id.tv_item);
            tv_reslut.setText(datas.get(postion));
        }
    }
}

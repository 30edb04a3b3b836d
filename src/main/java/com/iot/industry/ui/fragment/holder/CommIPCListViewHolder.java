/*
 * Binds one camera entry of a device list to a card with a thumbnail, a name, a status overlay and
 * action buttons for settings, messages, follow, cancel share and power. In compact mode, read
 * from preferences, those buttons give way to a single "more" button whose dialog offers the same
 * actions. onBind drives the work: it sets up the status overlay through reused presenters and
 * picks the overlay state from the camera's display status. It then sets the follow and power
 * icons, sizes the card for one or two columns, loads a cached thumbnail and attaches click
 * handlers that capture the bound camera. Shared cameras fetch a per-share token before opening
 * settings or messages, while owned cameras use the account token. Share cancels, power toggles
 * and, on the follow page, unfollows post DataChangedEvent on EventBus so other screens can
 * refresh.
 */
package com.iot.industry.ui.fragment.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.async.BitFlags;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.IOTUtil;
import com.iot.common.util.ScreenUtils;
import com.iot.common.widget.rv.IDeviceItem;
import com.iot.common.widget.rv.RecyclerViewHolder;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.UpdateInfoManager;
import com.iot.devicecomponents.UpdateProgress;
import com.iot.industry.R;
import com.iot.industry.business.data.DeviceItemCamera;
import com.iot.industry.business.dialog.IpcMoreDialog;
import com.iot.industry.business.favourite.FavouriteViewHolder;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.business.update.CheckCameraUpdateTask;
import com.iot.industry.ui.fragment.ipc.BaseIPCListFragment;
import com.iot.industry.ui.live.DeviceStatusPresenter;
import com.iot.industry.ui.live.adapter.CameraViewHolder2;
import com.iot.industry.view.live.DeviceListImageView;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.bradevio.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.bradevio.iot.IOT;
import com.bradevio.settings.bean.PeopleDetection;
import com.bradevio.settings.bean.Profile;
import com.v2.nhe.common.utils.ThreadManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * classDesc:/摄像头列表的ViewHolder
 */
public class CommIPCListViewHolder extends RecyclerViewHolder<IDeviceItem> {
    /**
     * Used for resources, toasts, dialogs and starting activities. handleCloseClick and
     * handlerFollowResult cast it to Activity, so those paths throw a ClassCastException unless
     * the holder was built with an Activity.
     */
    final Context mContext;
    /**
     * Page this list belongs to. It is compared with the page recorded for an in-progress update,
     * and after an unfollow it decides whether the follow page is told to refresh.
     */
    private final BaseIPCListFragment.PAGE_TYPE mCurrentPageTyp;
    /**
     * Not used directly here; it is handed to the holder presenter on every bind.
     */
    private final CheckCameraUpdateTask.CheckCameraUpateCallback mCheckCameraUpdateCallback;
    private final LinearLayout mIpcListLl;
    private final TextView mDeviceName;
    private final ImageView mIpcMoreIv;
    private final DeviceListImageView mCameraItemIv;
    private final ImageView mTabSettingIv;
    private final ImageView mTabMsgIv;
    private final ImageView mTabFollowIv;
    private final ImageView mTabCancelShareIv;
    private final ImageView mTabCloseIv;
    /**
     * Button row container whose height switches between 36dp in compact mode and 44dp otherwise.
     */
    private final LinearLayout mOpContainerLl;
    /**
     * Root of the status overlay, handed to DeviceStatusPresenter and resized to match the
     * thumbnail on every bind.
     */
    private final View mLayStatus;
    private boolean isFollow = false;


    /**
     * Both presenters are created lazily on the first bind and reused when the holder is recycled
     * for another camera.
     */
    private DeviceStatusPresenter mStatusPresenter;
    private CommIPCListViewHolderPresenter mHolderPresenter;

    /**
     * All view lookups happen once here, so every id must exist in the item layout; the cast for
     * the button container requires it to be a LinearLayout.
     */
    public CommIPCListViewHolder(View itemView, Context context, CheckCameraUpdateTask.CheckCameraUpateCallback checkCameraUpdateCallback, BaseIPCListFragment.PAGE_TYPE currentPageType) {
        super(itemView);
        mContext = context;
        mCurrentPageTyp = currentPageType;
        mCheckCameraUpdateCallback = checkCameraUpdateCallback;
        mIpcListLl = itemView.findViewById(R.id.ipc_list_ll);
        mDeviceName = itemView.findViewById(R.id.ipc_name_tv);
        mIpcMoreIv = itemView.findViewById(R.id.ipc_more_iv);
        mCameraItemIv = itemView.findViewById(R.id.camera_item_iv_thumbail);

        mTabSettingIv = itemView.findViewById(R.id.tab_setting_iv);
        mTabMsgIv = itemView.findViewById(R.id.tab_msg_iv);
        mTabFollowIv = itemView.findViewById(R.id.tab_follow_iv);
        mTabCancelShareIv = itemView.findViewById(R.id.tab_follow_cancel_share);
        mTabCloseIv = itemView.findViewById(R.id.tab_close_iv);
        mOpContainerLl = (LinearLayout) itemView.findViewById(R.id.op_container_Ll);
        mLayStatus = itemView.findViewById(R.id.layStatus);
    }

    @Override
    public void onBind(int position, IDeviceItem item) {
        super.onBind(position, item);
        // A null item returns early and leaves the views showing whatever the previous bind set.
        if (item == null) {
            return;
        }
        // Only camera items are bound; any other IDeviceItem kind is ignored.
        if (item instanceof DeviceItemCamera) {
            final CameraDeviceInfo data = ((DeviceItemCamera) item).mCameraInfo;
            // Order matters: the status view enables or disables the tabs first, the layout step
            // then sets their visibility, and the thumbnail step runs after the layout step so its
            // scale type is the one that sticks.
            updateDeviceStateView(data);
            mDeviceName.setText(data.getName());
            updateFollowState(data);
            handlerShowMulState(data);
            updateDefaultThumbnail(mCameraItemIv, data);
            handleClick(data);
        }
    }

    private void updateDeviceStateView(final CameraDeviceInfo data) {
        if (mStatusPresenter == null) {
            mStatusPresenter = new DeviceStatusPresenter();
        }
        if (mHolderPresenter == null) {
            mHolderPresenter = new CommIPCListViewHolderPresenter();
        }
        // Re-initialised on every bind because the listeners registered below capture the camera
        // for this bind, not the one the holder showed before recycling.
        mHolderPresenter.init(mStatusPresenter, mContext, mCheckCameraUpdateCallback, mCurrentPageTyp);
        mStatusPresenter.setInList(true);
        mStatusPresenter.init(mLayStatus, new DeviceStatusPresenter.OnActionClickListener() {
            @Override
            public boolean onActionClick(View v, CameraViewHolder2.ItemSubClickType type) {
                // Overlay actions are forwarded to the holder presenter together with the bound
                // camera, and returning true marks them handled.
                mHolderPresenter.setOnActionItemClick(v, type, data);
                return true;
            }

            @Override
            public boolean onActionClick(View v, FavouriteViewHolder.ItemSubClickType type) {
                // Favourite-style clicks are not handled on this list, so false reports them as
                // unconsumed.
                return false;
            }
        });
        mStatusPresenter.setOnUpdateChangedListener(new DeviceStatusPresenter.onUpdateChangedListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {

            }

            @Override
            public void onUpdateStart() {
                // Marks the camera as updating and resets the bar to 0 before reading the update
                // manager's state for this srcId.
                data.startUpdate();
                mStatusPresenter.setProgress(0);
                final UpdateProgress.UpdateStatus status = UpdateInfoManager.getInstance().getUpdateInfo(data.getSrcId()).getStatus();
                // If the manager is not yet downloading or installing, the overlay shows either
                // the forced-update prompt or, for an optional update, no status with the tabs
                // re-enabled.
                if (status != UpdateProgress.UpdateStatus.Downloading
                        && status != UpdateProgress.UpdateStatus.Installing) {
                    if (data.isForceUpdate()) {
                        mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate, data.isForceUpdate(), false, data.isPrivateShare(), true);
                    } else {
                        mStatusPresenter.updateStatus(null, false, false, data.isPrivateShare(), true);
                        mTabSettingIv.setEnabled(true);
                        mTabMsgIv.setEnabled(true);
                        mTabCloseIv.setEnabled(true);
                    }
                } else {
                    // Once the update is running, Downloading maps to the downloading overlay and
                    // any other running state maps to installing.
                    mStatusPresenter.updateStatus(status == UpdateProgress.UpdateStatus.Downloading
                                    ? CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning :
                                    CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling,
                            data.isForceUpdate(), false, data.isPrivateShare(), true);
                }
            }
        });
        // Tabs are re-enabled on every bind because a recycled holder may still carry the disabled
        // state from a camera that was updating.
        mTabCloseIv.setEnabled(true);
        mTabSettingIv.setEnabled(true);
        mTabMsgIv.setEnabled(true);
        if (data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffline) {
            mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffline, data.isPrivateShare());
        } else if (data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff) {
            mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff, data.isPrivateShare());
        } else if (data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOnline) {
            mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOnline, data.isPrivateShare());
        } else if (data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate) {
            // When the update tip is not deferred, the has-update overlay is shown. When it is
            // deferred, the overlay falls back to the raw device status: code 4 or 0 shows the
            // turned-off overlay, code 1 shows online, and any other code makes no further call.
            if (!CommIPCListViewHolderPresenter.showUpdateTipNextTime(data.getSrcId())) {
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusHasUpdate, data.isPrivateShare());
            }
            if (CommIPCListViewHolderPresenter.showUpdateTipNextTime(data.getSrcId()) &&
                    (4 == data.getDeviceStatus()
                            || 0 == data.getDeviceStatus())) {
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusTurnOff, false, true, data.isPrivateShare(), true);
            } else if (CommIPCListViewHolderPresenter.showUpdateTipNextTime(data.getSrcId()) &&
                    1 == data.getDeviceStatus()) {
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOnline, data.isPrivateShare());
            }
        } else if (data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate) {
            mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate, data.isPrivateShare());
            mTabSettingIv.setEnabled(false);
            mTabMsgIv.setEnabled(false);
            mTabCloseIv.setEnabled(false);
        } else if (data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                || data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling) {
            // An update recorded as started from a different page type shows this card as
            // off-by-update rather than live progress. For example, an update started on the
            // follow page appears greyed out on another list page, and only its own page shows the
            // download or install percentage.
            if (CommIPCListManager.hasStatusUpdate(data.getSrcId()) && !CommIPCListManager.getHasStatusUpdateValue(data.getSrcId()).equals(mCurrentPageTyp)) {
                mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate, data.isPrivateShare());
            } else {
                final UpdateProgress.UpdateStatus status = UpdateInfoManager.getInstance().getUpdateInfo(data.getSrcId()).getStatus();
                mStatusPresenter.updateStatus(status == UpdateProgress.UpdateStatus.Downloading
                                ? CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                                : CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling,
                        data.isForceUpdate(), false, data.isPrivateShare(), true);
                // Progress is taken from the camera itself, paired with its display status.
                mStatusPresenter.setProgress(data.getUpdateProgress(), data.getDisplayStatus());
            }
            // Settings, messages and power stay disabled for the whole download and install,
            // whichever overlay is shown.
            mTabSettingIv.setEnabled(false);
            mTabMsgIv.setEnabled(false);
            mTabCloseIv.setEnabled(false);
        } else {
            // Any display status not matched above is shown as online.
            mStatusPresenter.updateStatus(CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOnline, data.isPrivateShare());
        }
    }

    //=====================   赋值，赋监听事件  =================================================

    private void updateThumbnail(ImageView thumbnail, Bitmap bp, ImageView.ScaleType scaleType) {
        // The background is black unless the bitmap is exactly 16:9, tested with integer
        // cross-multiplication. A 1920x1080 bitmap gives 17280 == 17280 and gets a transparent
        // background; a 640x480 bitmap gives 5760 != 7680 and gets black bars behind the image. A
        // null bitmap also gets transparent.
        int defaultBg = bp != null && bp.getWidth() * 9 != bp.getHeight() * 16 ? R.color.clr_black : R.color.transparent;
        thumbnail.setBackgroundColor(mContext.getResources().getColor(defaultBg));
        thumbnail.setImageBitmap(bp);
        thumbnail.setScaleType(scaleType);

    }

    private void updateDefaultThumbnail(ImageView thumbnail, final CameraDeviceInfo data) {
        // Thumbnails come only from the in-memory LRU cache keyed by srcId; nothing is fetched
        // here, so a miss shows the default image stretched to fit.
        Bitmap bp = NHEThumbnailManager.getInstace().getBitmapFromLruCache(data.getSrcId());
        if (bp != null) {
            // Cameras whose PTZ feature flags have the bit tested by this BitFlags helper keep
            // their aspect ratio with CENTER_INSIDE; all others are stretched with FIT_XY.
            if (BitFlags.isBitTwoThousandFortyEightSet(data.getPtzFeature())) {
                updateThumbnail(thumbnail, bp, ImageView.ScaleType.CENTER_INSIDE);
            } else {
                updateThumbnail(thumbnail, bp, ImageView.ScaleType.FIT_XY);
            }
        } else {
            thumbnail.setImageResource(R.drawable.equipment_defaultimg_n);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }


    /**
     *   @Desc: 每个item下面的btn的点击事件
     */
    private void handleClick(final CameraDeviceInfo data) {
        //  1进入设置页面
        mTabSettingIv.setOnClickListener(v -> {
            // Without a network connection, a toast is shown and no request or navigation happens.
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(mContext, mContext.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                return;
            }
            // A shared camera needs a token issued for its share id. The token is cached in the
            // share map, then passed to the settings screen.
            if (!TextUtils.isEmpty(data.getShareId())) {
                ApiService.getInstance().getSharedCameraTokenBatch(data.getShareId(), new ApiService.ApiServiceCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        ShareTokenBatch shareTokenBatch = (ShareTokenBatch) obj;
                        // Success is the string code "200". Only a reply carrying exactly one
                        // share entry opens settings; zero or several entries end silently with no
                        // feedback.
                        if (null != shareTokenBatch && "200".equals(shareTokenBatch.getCode())) {
                            List<ShareTokenBatch.ShareData> shareData = shareTokenBatch.getData();
                            if (null != shareData && shareData.size() == 1) {
                                ShareTokenBatch.ShareData first = shareData.get(0);
                                String token = first.getToken();
                                IOTUtil.getInstance().putShareMap(data.getShareId(), token);
                                mContext.startActivity(JumpUtils.createSettingIntent(mContext, data.getSrcId(), token));
                            }
                        }
                    }
                });
            } else {
                // Owned cameras open settings with an empty token.
                mContext.startActivity(JumpUtils.createSettingIntent(mContext, data.getSrcId(), ""));
            }
        });
        //  2进入消息
        mTabMsgIv.setOnClickListener(v -> {
            // Unlike settings and follow, the message tab does not check the network first.
            if (!TextUtils.isEmpty(data.getShareId())) {
                ApiService.getInstance().getSharedCameraTokenBatch(data.getShareId(), new ApiService.ApiServiceCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        ShareTokenBatch shareTokenBatch = (ShareTokenBatch) obj;
                        if (null != shareTokenBatch && "200".equals(shareTokenBatch.getCode())) {
                            List<ShareTokenBatch.ShareData> shareData = shareTokenBatch.getData();
                            if (null != shareData && shareData.size() == 1) {
                                ShareTokenBatch.ShareData first = shareData.get(0);
                                String token = first.getToken();
                                // The share token is stored both as the global setting config and
                                // on the camera before the profile read, so the read and the
                                // message page both see it.
                                IOT.getInstance().setSettingConfig("token", token);
                                data.setToken(token);
                                IOTUtil.getInstance().putShareMap(data.getShareId(), token);
                                // The profile read runs on a ThreadManager worker, so
                                // handlerMsgClick is also called from that worker, after the read,
                                // even when no profile comes back.
                                ThreadManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Profile profile =
                                                (Profile) IOT.getInstance().getCurrentSettingSync(data.getSrcId(), "", -1);
                                        if (profile != null && profile.getGeneral() != null) {
                                            PeopleDetection peopleDetection = profile.getGeneral().getPeopleDetection();
                                            if (peopleDetection != null) {
                                                // People detection counts as supported only when the
                                                // value is "On" and support is "1"; for example,
                                                // "On" with support "0" gives false.
                                                boolean checked = "On".equals(peopleDetection.getValue());
                                                boolean supportHead = ("1".equals(peopleDetection.getSupport()) ? true : false);
                                                data.setSupportPeopleDetection(checked == true && supportHead);
                                            }
                                        }
                                        //处理跳转消息中心事件
                                        handlerMsgClick(data);
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                // Owned cameras use the account token from CloudManager and go straight to the
                // message page on the calling thread.
                IOT.getInstance().setSettingConfig("token", CloudManager.getInstance().getToken());
                data.setToken(CloudManager.getInstance().getToken());
                //处理跳转消息中心事件
                handlerMsgClick(data);
            }
        });
        //  3关注与取消关注
        mTabFollowIv.setOnClickListener(v -> {
            // Following needs the network because it changes group membership on the server.
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(mContext, mContext.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                return;
            }
            handlerFollowResult(data);
        });
        //   4取消分享
        mTabCancelShareIv.setOnClickListener(v -> {
            // Only the positive button cancels the share; the negative button just dismisses the
            // dialog.
            new AlertDialog.Builder(mContext)
                    .setTitle("取消分享")
                    .setMessage("是否确定取消分享")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel call authenticates with the virtual user's store id and
                            // the real user's token, not the camera's share token.
                            String storeId = VirtualUserManager.getInstance().getStoreId();
                            String realUserToken = VirtualUserManager.getInstance().getRealUserToken();
                            String shareId = data.getShareId();
                            String scrId = data.getSrcId();
                            IOT.getInstance().smbCancelShare(realUserToken, storeId, shareId, scrId, new CLCallback<SMBRequestResult>() {
                                @Override
                                public void onResponse(SMBRequestResult response) {
                                    // Code 0 means success and posts an event so lists can drop
                                    // the camera; failures are ignored without feedback.
                                    if (response != null && response.getCode() == 0) {
                                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_CANCEL_SHARE));
                                    }
                                }
                            });

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        });
        //   5设备离线与在线关闭与打开逻辑
        mTabCloseIv.setOnClickListener(v -> {
            handleCloseClick(data);
        });
        //   6更多按钮，弹窗展示上述操作
        mIpcMoreIv.setOnClickListener(v -> {
            // The dialog is built from the access level, the device status, whether the power tab
            // is currently enabled (so the updating state carries over), the GB flag and whether
            // the camera is shared.
            DialogManager.showIpcMoreDialog(mContext, data.getAccessLevel(), data.getDeviceStatus(),
                    mTabCloseIv.isEnabled(), data.isGBDevice(), !TextUtils.isEmpty(data.getShareId()));
            // The tab listener is registered through a static setter on the dialog class, after
            // the dialog is shown, and carries this card's camera.
            IpcMoreDialog.setIIpcTabClickListener(new IpcMoreDialog.IIpcTabClickListener() {
                @Override
                public void onTabFollowClick() {
                    // Follow from the dialog calls the follow logic directly, without the network
                    // check used by the follow tab.
                    handlerFollowResult(data);
                }

                @Override
                public void onTabSettingClick() {
                    // Same flow as the settings tab: network check, share-token fetch for shared
                    // cameras, then the settings screen.
                    if (!NetworkManager.isNetworkConnected()) {
                        UIApiUtils.showNewStyleToast(mContext, mContext.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (!TextUtils.isEmpty(data.getShareId())) {
                        ApiService.getInstance().getSharedCameraTokenBatch(data.getShareId(), new ApiService.ApiServiceCallback() {
                            @Override
                            public void onResponse(Object obj) {
                                ShareTokenBatch shareTokenBatch = (ShareTokenBatch) obj;
                                if (null != shareTokenBatch && "200".equals(shareTokenBatch.getCode())) {
                                    List<ShareTokenBatch.ShareData> shareData = shareTokenBatch.getData();
                                    if (null != shareData && shareData.size() == 1) {
                                        ShareTokenBatch.ShareData first = shareData.get(0);
                                        String token = first.getToken();
                                        IOTUtil.getInstance().putShareMap(data.getShareId(), token);
                                        mContext.startActivity(JumpUtils.createSettingIntent(mContext, data.getSrcId(), token));
                                    }
                                }
                            }
                        });
                    } else {
                        mContext.startActivity(JumpUtils.createSettingIntent(mContext, data.getSrcId(), ""));
                    }
                }

                @Override
                public void onTabMsgClick() {
                    // Same flow as the message tab, except that the share map is filled before the
                    // global token config.
                    if (!TextUtils.isEmpty(data.getShareId())) {
                        ApiService.getInstance().getSharedCameraTokenBatch(data.getShareId(), new ApiService.ApiServiceCallback() {
                            @Override
                            public void onResponse(Object obj) {
                                ShareTokenBatch shareTokenBatch = (ShareTokenBatch) obj;
                                if (null != shareTokenBatch && "200".equals(shareTokenBatch.getCode())) {
                                    List<ShareTokenBatch.ShareData> shareData = shareTokenBatch.getData();
                                    if (null != shareData && shareData.size() == 1) {
                                        ShareTokenBatch.ShareData first = shareData.get(0);
                                        String token = first.getToken();
                                        IOTUtil.getInstance().putShareMap(data.getShareId(), token);
                                        IOT.getInstance().setSettingConfig("token", token);
                                        data.setToken(token);
                                        ThreadManager.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                Profile profile =
                                                        (Profile) IOT.getInstance().getCurrentSettingSync(data.getSrcId(), "", -1);
                                                if (profile != null && profile.getGeneral() != null) {
                                                    PeopleDetection peopleDetection = profile.getGeneral().getPeopleDetection();
                                                    if (peopleDetection != null) {
                                                        boolean checked = "On".equals(peopleDetection.getValue());
                                                        boolean supportHead = ("1".equals(peopleDetection.getSupport()) ? true : false);
                                                        data.setSupportPeopleDetection(checked == true && supportHead);
                                                    }
                                                }
                                                //处理跳转消息中心事件
                                                handlerMsgClick(data);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } else {
                        IOT.getInstance().setSettingConfig("token", CloudManager.getInstance().getToken());
                        data.setToken(CloudManager.getInstance().getToken());
                        //处理跳转消息中心事件
                        handlerMsgClick(data);
                    }
                }

                @Override
                public void onTabCloseClick() {
                    // Power toggling goes through the same method as the tab, including its
                    // network check and progress circle.
                    handleCloseClick(data);
                }

                @Override
                public void onTabCancelShare() {
                    // Same confirmation and cancel-share request as the cancel-share tab.
                    new AlertDialog.Builder(mContext)
                            .setTitle("取消分享")
                            .setMessage("是否确定取消分享")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String storeId = VirtualUserManager.getInstance().getStoreId();
                                    String realUserToken = VirtualUserManager.getInstance().getRealUserToken();
                                    String shareId = data.getShareId();
                                    String scrId = data.getSrcId();
                                    IOT.getInstance().smbCancelShare(realUserToken, storeId, shareId, scrId, new CLCallback<SMBRequestResult>() {
                                        @Override
                                        public void onResponse(SMBRequestResult response) {
                                            if (response != null && response.getCode() == 0) {
                                                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CHANG_CANCEL_SHARE));
                                            }
                                        }
                                    });

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            });
        });


    }

    /**
     * Toggles the camera power setting: device status 1 writes "OffByManual" and any other status
     * writes "On", through setting path 1815 with sub-index 0.
     */
    final void handleCloseClick(final CameraDeviceInfo data) {
        if (!NetworkManager.isNetworkConnected()) {
            UIApiUtils.showNewStyleToast(mContext, mContext.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        // The progress circle is shown before the request and hidden in onEnd whatever the result.
        // A page refresh event is then posted so the list can reload the new state.
        DialogUtils.showProgressCircle((Activity) mContext);
        PurchaseManager.saveSettingByPath(data.getSrcId(), 1815, 0,
                data.getDeviceStatus() == 1 ? "OffByManual" : "On",
                new SaveSettingTask.ISaveSettingCallback() {
                    @Override
                    public void onEnd(String key, int what, int arg1, Object obj, int arg2) {
                        DialogUtils.hideProgressCircle();
                        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_UPDATE_ORG_IPC_PAGE));
                    }
                });
    }

    final void handlerMsgClick(CameraDeviceInfo data) {
        // Relies on the token stored on the camera by the message flows just before this call.
        JumpUtils.jumpToMessagePage(mContext, data.getSrcId(), data.getToken());
    }

    public void updateFollowState(CameraDeviceInfo data) {
        // Access level 1 shows the selected follow icon; any other level shows the plain one.
        mTabFollowIv.setImageResource(data.getAccessLevel() == 1 ? R.drawable.img_follw_select
                : R.drawable.tab_tool_follow);
        // The close icon is chosen by device status 1 or any of the three updating display
        // statuses; all other states show the alternate icon.
        boolean isEnable = (data.getDeviceStatus() == 1 ||
                data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning ||
                data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusUpdateInstalling ||
                data.getDisplayStatus() == CameraDeviceInfo.DeviceStatus.CLDeviceInfoStatusOffByUpdate) ? true : false;
        mTabCloseIv.setImageResource(isEnable ? R.drawable.tab_tool_close
                : R.drawable.img_close_org);
    }

    /**
     * Access level 0 adds the camera to the group saved as the default selection in preferences;
     * any other level removes it from that group.
     */
    final void handlerFollowResult(final CameraDeviceInfo data) {

        String selectedGroup = EncryptPreference.getInstance(mContext, "GeneralInfo").
                getString(".app_default_select_group_id", "");
        DialogUtils.showProgressCircle((Activity) mContext);
        if (data.getAccessLevel() == 0) {
            ApiService.getInstance().smbDeviceAddGroup(selectedGroup, data.getSrcId(), new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object response) {
                    SmbDeviceAddGroupResult smbDeviceAddGroupResult = (SmbDeviceAddGroupResult) response;
                    // Success is the string code "0", and the change is applied to the
                    // DeviceManager copy of the camera found by srcId.
                    if (smbDeviceAddGroupResult != null && "0".equals(smbDeviceAddGroupResult.getCode())) {
                        if (data.getSrcId() != null) {
                            CameraDeviceInfo camera = DeviceManager.getInstance().findDevice(data.getSrcId());
                            if (camera == null) {
                                // If the device is no longer known, the spinner is hidden and
                                // nothing else changes.
                                DialogUtils.hideProgressCircle();
                                return;
                            }
                            // Following sets access level 1 and stores the follow parent value
                            // from MultiDeviceManager as the device version.
                            camera.setAccessLevel(1);
                            camera.setDeviceVersion(MultiDeviceManager.getInstance().getFollowParentMac());
                            updateFollowState(data);
                        }
                    }
                    // Reached on success and failure alike, so the spinner never stays up after a
                    // reply.
                    DialogUtils.hideProgressCircle();
                }
            });
        } else {
            ApiService.getInstance().gbSmbDeleteGroupDevice(selectedGroup, data.getSrcId(), new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object response) {

                    SmbDeleteGroupDeviceResult smbDeleteGroupDeviceResult = (SmbDeleteGroupDeviceResult) response;
                    if (smbDeleteGroupDeviceResult != null && "0".equals(smbDeleteGroupDeviceResult.getCode())) {
                        if (data.getSrcId() != null) {
                            CameraDeviceInfo camera = DeviceManager.getInstance().findDevice(data.getSrcId());
                            if (camera == null) {
                                DialogUtils.hideProgressCircle();
                                return;
                            }
                            // Unfollowing resets the access level and device version, then saves
                            // the device back through updateDevice.
                            camera.setAccessLevel(0);
                            camera.setDeviceVersion("");
                            DeviceManager.getInstance().updateDevice(camera);
                            updateFollowState(data);
                            // Only the follow page is told to refresh, since there the unfollowed
                            // camera should leave the list.
                            if (mCurrentPageTyp.equals(BaseIPCListFragment.PAGE_TYPE.IPC_FOLLOW)) {
                                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CAMERA_INFO_STATE_FOLLOW));
                            }
                        }
                    }
                    DialogUtils.hideProgressCircle();
                }
            });
        }
    }


    //======================================= condition ================================================
    private void handlerShowMulState(CameraDeviceInfo data) {
        // The compact-mode flag comes from encrypted preferences and defaults to the full button
        // row when unset.
        boolean showMul = EncryptPreference.getInstance(mContext, "GeneralInfo")
                .getBoolean(".ipc_show_mul_state", false);
        mIpcMoreIv.setVisibility(showMul ? View.VISIBLE : View.GONE);
        mTabMsgIv.setVisibility(showMul ? View.GONE : View.VISIBLE);
        mTabFollowIv.setVisibility(showMul ? View.GONE : View.VISIBLE);
        mTabSettingIv.setVisibility((!showMul && AppSetting.IS_SUPPORT_SETTING)
                ? View.VISIBLE : View.GONE);
        mTabCancelShareIv.setVisibility((!TextUtils.isEmpty(data.getShareId()) && !showMul
                ? View.VISIBLE : View.GONE));
        // The power tab is always hidden on the card; power is toggled from the overlay or the
        // more dialog.
        mTabCloseIv.setVisibility(View.GONE);

        // Single-column width is the screen width minus two 7dp margins; compact mode fits two
        // columns in the width left after three 10dp gaps. On a 1080px screen where 7dp is 21px
        // and 10dp is 30px, that gives 1038px in one column or 0.5 * (1080 - 90) = 495px in two.
        int width = (ScreenUtils.getDeviceWidth(mContext) - 2 * ScreenUtils.dip2px(mContext, 7));
        int width2 = (int) (0.5 * (ScreenUtils.getDeviceWidth(mContext)
                - 3 * ScreenUtils.dip2px(mContext, 10)));
        width = showMul ? width2 : width;

        // Height keeps 16:9, so 1038px gives 583px and 495px gives 278px after truncation; a width
        // of zero or less gives height 0.
        int height = width > 0 ? (int) (width * 9 / (float) 16) : 0;
        mCameraItemIv.setSize(width, height);
        // Fisheye cameras get CENTER_INSIDE and others FIT_XY here, but updateDefaultThumbnail
        // runs afterwards in onBind and resets the scale type.
        mCameraItemIv.setScaleType(data.isFishEyeCamera() ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);

        // The overlay is sized to match the thumbnail exactly. The casts require the overlay's
        // parent to be a FrameLayout and the button row's parent to be a RelativeLayout.
        FrameLayout.LayoutParams lpStatus = (FrameLayout.LayoutParams) mLayStatus.getLayoutParams();
        lpStatus.width = width;
        lpStatus.height = height;
        RelativeLayout.LayoutParams lpOP = (RelativeLayout.LayoutParams) mOpContainerLl.getLayoutParams();
        lpOP.height = ScreenUtils.dip2px(mContext, showMul ? 36 : 44);
    }
}

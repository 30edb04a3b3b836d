/*
 * Holds one camera from the device list, adding list-specific flags, firmware update handling and
 * a two-way audio talker to CameraInfo. Three static factories build instances from the general,
 * SMB and GB list entries, and each maps that list's service and package fields to expired and
 * followed. Update state is not kept here but in the UpdateInfoManager progress looked up by
 * srcId, so any instance with the same srcId sees the same state. setUpdateInfo sets that progress
 * to waiting, startUpdate sends the request over XMPP, onDownloadProgress moves it to downloading
 * or installing, and setOnline(true) completes it. getDisplayStatus folds update, power, online,
 * schedule and busy state into one DeviceStatus.
 */
package com.iot.devicecomponents;

import android.text.TextUtils;

import com.iot.async.BitFlags;
import com.bradevio.clhttpclient.api.model.DeviceUpdateInfo;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBGetDeviceListResult;
import com.bradevio.clsdk.model.DownloadProgressInfo;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.model.TcpBufferParam;
import com.bradevio.clsdk.model.XmppSettingsRequest;
import com.bradevio.clsdk.model.XmppUpdateRequest;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.fullrelay.AudioTalker;
import com.v2.clsdk.model.CameraInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CameraDeviceInfo extends CameraInfo implements AudioTalkContract.AudioTalkPresenter, Cloneable {
    /**
     * Event id that setUpdateInfo passes to DeviceEventListener listeners, with the new
     * DeviceUpdateInfo as the argument.
     */
    public static final int UPDATE_INFO_EVENT = 19;
    /**
     * Event id that setHDVideo sends only when the HD value actually changes, with the new value
     * as the argument.
     */
    public static final int HD_VIDEO_EVENT = 22;
    public static final long ERROR_CODE_20007 = 20007l;
    public static final int INVALID_VALUE = -1;
    /**
     * Smallest non-zero ratio that setMagicZoomRatio accepts; 0 is also allowed.
     */
    public static final int MIN_MAGIC_ZOOM_RATIO = 1000;
    /**
     * Public and starts at -1; setZoomLevel stores any value without checks.
     */
    public int zoomLevel = -1;
    private final static String TAG = "CameraInfo";
    /**
     * All start false; setOnline(false) clears busy, and the factories set expired and followed
     * from each list's service fields.
     */
    private boolean favorite, busy, scheduled, hidden, locked, followed, packageEnabled, expired;
    private String serverAddress;
    private String accessCode;
    private int cameraIndex;
    private DeviceUpdateInfo updateInfo;
    private int updateStage;
    private long lastUpdateTime;
    private int lastStatusCode;
    private boolean streaming;
    /**
     * Defaults to the text "-1" rather than null.
     */
    private String bindingId = "-1";
    private int accessLevel;
    private int flags;
    /**
     * Holds either 0 or a value of at least MIN_MAGIC_ZOOM_RATIO, because setMagicZoomRatio
     * rejects anything else.
     */
    private int magicZoomRatio = 0;
    private String deviceGroup;
    private String deviceVersion;
    private int serviceLevel;
    private String ownerId;
    private String ipAddress = "";
    /**
     * Created lazily by the first addDownloadTimeoutListener(DeviceEventListener) call; while it
     * is null, notifyListeners does nothing.
     */
    private ArrayList<DeviceEventListener> listeners;
    /**
     * Created and initialised by the first startTalk after construction or after stopTalk, and
     * reused until stopTalk uninitialises it.
     */
    private transient AudioTalker audioTalker;//for AudioTalkPresenter interface.
    /**
     * Session captured by the first startTalk; later startTalk calls keep using it and ignore
     * their own argument until stopTalk runs.
     */
    private transient CLStreamSession streamSession;
    /**
     * True from the first startTalk until stopTalk; it gates both creating a new talker and
     * tearing one down.
     */
    private boolean audioTalkerStarted;//for AudioTalkPresenter interface.
    /**
     * Each constructor resets the same fields after the superclass has read its input, so every
     * entry point starts unfollowed, unexpired, not streaming, with no update stage and no talker;
     * the factories then overwrite what their list provides.
     */
    public CameraDeviceInfo(GetDeviceListResult.EsdDeviceInfo info) {
        super(info);
        deviceVersion = "";
        serviceLevel = 0;
        ipAddress = "";
        packageEnabled = false;
        updateStage = 0;
        lastUpdateTime = 0;
        lastStatusCode = 0;
        streaming = false;
        followed = false;
        expired = false;
        audioTalkerStarted = false;

    }

    public CameraDeviceInfo(SMBGetDeviceListResult.SMBEsdDeviceInfo info) {
        super(info);
        deviceVersion = "";
        serviceLevel = 0;
        ipAddress = "";
        packageEnabled = false;
        updateStage = 0;
        lastUpdateTime = 0;
        lastStatusCode = 0;
        streaming = false;
        followed = false;
        expired = false;
        audioTalkerStarted = false;

    }

    public CameraDeviceInfo(String account) {
        super(account);
        deviceVersion = "";
        serviceLevel = 0;
        ipAddress = "";
        packageEnabled = false;
        updateStage = 0;
        lastUpdateTime = 0;
        lastStatusCode = 0;
        streaming = false;
        followed = false;
        expired = false;
        audioTalkerStarted = false;
    }

    public CameraDeviceInfo(String uid, int type) {
        super(uid, type);
        // The type is logged under the label index.
        CLLog.i(TAG, String.format("CameraInfo account = [%s], index = [%s]", uid, type));
        deviceVersion = "";
        serviceLevel = 0;
        ipAddress = "";
        packageEnabled = false;
        updateStage = 0;
        lastUpdateTime = 0;
        lastStatusCode = 0;
        streaming = false;
        followed = false;
        expired = false;
        audioTalkerStarted = false;
    }

    /**
     * Returns -1 for null, empty or non-numeric text, so callers can tell a parsed 0 from a
     * missing value; for example "0" gives 0, while "" and "abc" give -1.
     */
    private static int parseIntSafe(String intStr) {
        if (TextUtils.isEmpty(intStr)) {
            return -1;
        } else {
            try {
                return Integer.parseInt(intStr);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    /**
     * Returns null for a null entry; otherwise it marks the camera expired when the list's service
     * status is above 2.
     */
    public static CameraDeviceInfo fromEsdDeviceInfo(GetDeviceListResult.EsdDeviceInfo esdDeviceInfo) {
        if (esdDeviceInfo == null) return null;
        CameraDeviceInfo cloudCamera = new CameraDeviceInfo(esdDeviceInfo);
        cloudCamera.setExpired(cloudCamera.getServiceStatus() > 2);
        return cloudCamera;
    }

    /**
     * The GB flag comes from "gb" in the srcId. hasService 0 means expired and 1 means followed.
     * The camera is online only for the text "1".
     */
    public static CameraDeviceInfo fromSmbDeviceInfo(SMBGetDeviceListResult.SMBEsdDeviceInfo smbDeviceInfo) {
        if (smbDeviceInfo == null) return null;
        CameraDeviceInfo cloudCamera = new CameraDeviceInfo(smbDeviceInfo);
        cloudCamera.setIsGBDevice(cloudCamera.getSrcId().contains("gb"));
        cloudCamera.setCameraModelType(smbDeviceInfo.getDeviceType());
        cloudCamera.setExpired(smbDeviceInfo.getHasService() == 0);
        cloudCamera.setFollowed(smbDeviceInfo.getHasService() == 1);
        cloudCamera.setOnline("1".equals(smbDeviceInfo.getOnlineStatus()));

        // An empty or unrecognised status parses to 0 and is stored as 1, so an SMB camera without
        // a known status counts as powered on; "OffByManual" stays 4.
        int deviceStatus = parseDeviceStatus(smbDeviceInfo.getDeviceStatus());
        cloudCamera.setDeviceStatus(deviceStatus == 0 ? 1 : deviceStatus);

        // Access level 1 gets DeviceManager.FOLLOW_TAG as its version text; any other level gets
        // the empty string.
        cloudCamera.setDeviceVersion(cloudCamera.getAccessLevel() == 1 ? DeviceManager.FOLLOW_TAG : "");
        return cloudCamera;
    }

    /**
     * Builds through the String constructor, using deviceId as the account; returns null for a
     * null entry.
     */
    public static CameraDeviceInfo fromGbDeviceInfo(GBGetDeviceListResult.GBDeviceInfo gbDeviceInfo) {
        if (gbDeviceInfo == null) return null;
        // For a non-zero type with no deviceId, the entry's id is first copied into deviceId,
        // which changes the caller's object.
        if (gbDeviceInfo.getType() != 0 && TextUtils.isEmpty(gbDeviceInfo.getDeviceId())) {
            gbDeviceInfo.setDeviceId(gbDeviceInfo.getId());
        }
        CameraDeviceInfo cloudCamera = new CameraDeviceInfo(gbDeviceInfo.getDeviceId());
        cloudCamera.setName(gbDeviceInfo.getName());
        // Online only for the text "available", in any letter case.
        cloudCamera.setOnline("available".equalsIgnoreCase(gbDeviceInfo.getOnlineStatus()));
        cloudCamera.setCameraModelType(gbDeviceInfo.getModel());
        cloudCamera.setToken(gbDeviceInfo.getToken());
        // The star value feeds both the follow type here and the access level below.
        cloudCamera.setFollowType(gbDeviceInfo.getStar());
        cloudCamera.setCreateTime(gbDeviceInfo.getCreateTime());
        cloudCamera.setIsGBDevice(gbDeviceInfo.getDeviceId().contains("gb"));
        cloudCamera.setTimeOSDFeature(true);
        cloudCamera.setSupportTimeOSD(false);
        cloudCamera.setSupportWebsocket(true);
        // The raw GB type becomes this camera's flags.
        cloudCamera.setFlags(gbDeviceInfo.getType());
        // hasPackage 1 marks the camera as followed; for GB devices it also decides expiry below.
        cloudCamera.setFollowed(gbDeviceInfo.getHasPackage() == 1);
        cloudCamera.setAccessLevel(gbDeviceInfo.getStar());
        cloudCamera.setOwnerId(gbDeviceInfo.getEntryId());
        cloudCamera.setShareId(gbDeviceInfo.getChannelId());
        cloudCamera.setDeviceVersion(cloudCamera.getAccessLevel() == 1 ? DeviceManager.FOLLOW_TAG : "");
        // GB devices expire when they have no package. Others expire only when status parses to
        // exactly 0, so an empty or non-numeric status, parsed as -1, leaves them unexpired.
        if (cloudCamera.isGBDevice()) {
            cloudCamera.setExpired(gbDeviceInfo.getHasPackage() != 1);
        } else {
            cloudCamera.setExpired(parseIntSafe(gbDeviceInfo.getStatus()) == 0);
        }
        return cloudCamera;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(int serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean hasPackage() {
        return packageEnabled;
    }

    public void setHasPackage(boolean hasPackage) {
        this.packageEnabled = hasPackage;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    /**
     * True only for code 1, the value parseDeviceStatus gives for "On".
     */
    public boolean isPowerOn() {
        return deviceStatus == 1;
    }

    /**
     * Code 5 is what parseDeviceStatus gives for "OffUpdate".
     */
    public boolean isOffByUpdate() {
        return deviceStatus == 5;
    }

    /**
     * Code 3 is what parseDeviceStatus gives for "OffBySchedule".
     */
    public boolean isTurnedOffBySchedule() {
        return deviceStatus == 3;
    }

    @Override
    public DeviceUpdateInfo getCameraUpdateInfo() {
        return updateInfo;
    }

    public String getBindingId() {
        return bindingId;
    }

    public void setBindingId(String bindingId) {
        this.bindingId = bindingId;
    }

    /**
     * Stores the info and syncs the shared progress for srcId. With an available or forced update,
     * a progress that is not downloading or installing moves to WaitingUpdate, so a running update
     * is not reset. With no update, the progress is replaced by a fresh one. Listeners get
     * UPDATE_INFO_EVENT on every call.
     */
    public void setUpdateInfo(final DeviceUpdateInfo info) {
        this.updateInfo = info;
        UpdateProgress prog = UpdateInfoManager.getInstance().getUpdateInfo(srcId);
        if (isHaveUpdate()) {
            if (prog.getStatus() != UpdateProgress.UpdateStatus.Downloading && prog.getStatus() != UpdateProgress.UpdateStatus.Installing) {
                prog.setStatus(UpdateProgress.UpdateStatus.WaitingUpdate);
                UpdateInfoManager.getInstance().setUpdateInfo(srcId, prog);
            }
        } else {
            UpdateInfoManager.getInstance().setUpdateInfo(srcId, new UpdateProgress(srcId));
        }
        notifyListeners(UPDATE_INFO_EVENT, updateInfo);
    }

    /**
     * Only Available and ForceUpdate count; null info or any other type means no update.
     */
    @Override
    public boolean isHaveUpdate() {
        return updateInfo != null && (updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.Available || updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate);
    }

    @Override
    public boolean isForceUpdate() {
        return updateInfo != null && updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate;
    }

    /**
     * All three must hold: an update exists, its progress is WaitingUpdate, and the camera is
     * online. This matches startUpdate's guard plus the online check.
     */
    public boolean canStartUpdate() {
        return isHaveUpdate() && UpdateInfoManager.getInstance().isWaitingUpdate(srcId) && isOnline();
    }

    public boolean isUpdateDownloading() {
        return isHaveUpdate() && UpdateInfoManager.getInstance().isDownloading(srcId);
    }

    public boolean isUpdateInstalling() {
        return isHaveUpdate() && UpdateInfoManager.getInstance().isInstalling(srcId);
    }

    /**
     * Registers for the events notifyListeners sends. A listener that is already present is not
     * added twice, and the call still returns true.
     */
    public boolean addDownloadTimeoutListener(DeviceEventListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(4);
        }
        if (!listeners.contains(listener)) {
            return listeners.add(listener);
        }
        return true;
    }

    public boolean removeDownloadTimeoutListener(DeviceEventListener listener) {
        // Returns true when the list was never created; otherwise returns the result of
        // ArrayList.remove.
        return listeners != null ? listeners.remove(listener) : true;
    }

    /**
     * The screens pass an update listener: it goes on this device's update progress, whose
     * download daemon reports the download timeout to it.
     */
    public void addDownloadTimeoutListener(UpdateProgress.UpdateListener listener) {
        addUpdateListener(listener);
    }

    public void removeDownloadTimeoutListener(UpdateProgress.UpdateListener listener) {
        removeUpdateListener(listener);
    }

    /**
     * Calls each listener synchronously on the caller's thread, in registration order.
     */
    private void notifyListeners(int event, Object arg) {
        if (listeners != null) {
            for (DeviceEventListener listener : listeners) {
                listener.onDeviceEvent(this, event, arg);
            }
        }
    }

    /**
     * Finish the update process.
     */
    public void finishUpdate() {
        if (updateInfo != null) {
            // Setting the type to NotAvailable makes isHaveUpdate false, which in turn makes the
            // downloading and installing checks false whatever the shared status says.
            updateInfo.setUpdateType(DeviceUpdateInfo.UpdateType.NotAvailable);
        }
        // The shared progress becomes Completed even when there is no update info.
        UpdateInfoManager.getInstance().getUpdateInfo(srcId).setStatus(UpdateProgress.UpdateStatus.Completed);
    }

    /**
     * Update listeners live on the shared progress for srcId, not on this object.
     */
    public void addUpdateListener(UpdateProgress.UpdateListener listener) {
        UpdateInfoManager.getInstance().getUpdateInfo(srcId).addListener(listener);
    }

    public void removeUpdateListener(UpdateProgress.UpdateListener listener) {
        UpdateInfoManager.getInstance().getUpdateInfo(srcId).removeListener(listener);
    }

    /**
     * Read from UpdateInfoManager by srcId, not from this object.
     */
    public int getUpdateProgress() {
        return UpdateInfoManager.getInstance().getProgress(srcId);
    }

    /**
     * Cancel this update progress.
     */
    public void cancelUpdateProgress2() {
        CLLog.i("TestUpdate", "cancelUpdateProgress() operation called");
        UpdateInfoManager.getInstance().cancelUpdate(srcId);
    }

    /**
     * Moves the progress back to waiting only while an update is still available; otherwise does
     * nothing.
     */
    public void restartUpdate() {
        if (isHaveUpdate()) {
            UpdateInfoManager.getInstance().setWaitingUpdate(srcId);
        }
    }

    /**
     * Runs only from WaitingUpdate. The status becomes Downloading before the request goes out, so
     * a second call returns early and the display shows downloading at once.
     */
    public void startUpdate() {
        if (!isHaveUpdate() || getCameraUpdateInfo() == null || !UpdateInfoManager.getInstance().isWaitingUpdate(srcId)) {
            return;
        }
        UpdateInfoManager.getInstance().getUpdateInfo(getSrcId()).setStatus(UpdateProgress.UpdateStatus.Downloading);
        UpdateInfoManager.getInstance().getUpdateInfo(getSrcId()).startDownload();
        sendUpdateToCamera();
    }

    /**
     * Reports the start to the progress, then sends the update URL, service type, new version and
     * checksum in an XMPP update request. A zero response is only logged. One specific error code,
     * when the camera is not powered on at that moment, first sends a settings request and, on
     * success, calls this method again, repeating the start report. Every other response fails the
     * progress with its code.
     */
    private void sendUpdateToCamera() {
        CLLog.i("TestUpdate", "sendUpdateToCamera srcId " + getSrcId());
        UpdateInfoManager.getInstance().getUpdateInfo(getSrcId()).notifyStartUpdate(getSrcId(), -1, getCameraUpdateInfo().getNewServiceVersion(), "");
        XmppUpdateRequest xmppRequest = new XmppUpdateRequest(getCameraUpdateInfo().getUpdateUrl(), getCameraUpdateInfo().getServiceType(), getCameraUpdateInfo().getNewServiceVersion(), getCameraUpdateInfo().getChecksum(), 0);
        // 30 * 1000 ms gives the camera 30 seconds to reply.
        xmppRequest.setTimeout(30 * 1000);
        new XmppRequestTask(CameraDeviceInfo.this, xmppRequest, new XmppRequestTask.XmppCallback() {
            @Override
            public void onXmppMessageCallback(String srcId, IXmppRequest req, IXmppResponse rsp) {
                CLLog.i("TestUpdate", "sendUpdateToCamera srcId " + getSrcId() + " result = " + rsp.getResponse());
                if (rsp.getResponse() == 0) {
                    CLLog.i("TestUpdate", "sendUpdateToCamera success");
                } else if (rsp.getResponse() == -1073741563) {
                    //if the camera is not on, send a settings request and retry the update on success
                    if (!isPowerOn()) {
                        XmppSettingsRequest req2 = new XmppSettingsRequest(1815, 0xFFFFFFFF, 1);
                        // The retry runs in this request's callback, so it happens only after the
                        // settings request has answered with 0.
                        new XmppRequestTask(CameraDeviceInfo.this, req2, new XmppRequestTask.XmppCallback() {
                            @Override
                            public void onXmppMessageCallback(String srcId, IXmppRequest req, IXmppResponse rsp) {
                                if (rsp.getResponse() == 0) {
                                    sendUpdateToCamera();
                                } else {
                                    UpdateInfoManager.getInstance().getUpdateInfo(getSrcId()).fail(rsp.getResponse());
                                }
                            }
                        }).execute();
                    } else {
                        // The same code from a powered-on camera is treated as a plain failure.
                        UpdateInfoManager.getInstance().getUpdateInfo(getSrcId()).fail(rsp.getResponse());
                    }
                } else {
                    UpdateInfoManager.getInstance().getUpdateInfo(getSrcId()).fail(rsp.getResponse());
                }
            }
        }).execute();
    }


    /**
     * Stores the reported progress first, even when it is null, and then derives the status.
     * Downloaded size above 0 and equal to the total means Installing; anything else means
     * Downloading and calls startDownload again. For example, 5/5 gives Installing, while 3/5 and
     * 0/0 give Downloading. A null progress leaves the status unchanged.
     */
    public void onDownloadProgress(DownloadProgressInfo progress) {
        UpdateInfoManager.getInstance().putDownloadInfo(srcId, progress);
        if (progress != null) {
            if (progress.getDownloadedSize() > 0 && (progress.getDownloadedSize() == progress.getTotalSize())) {
                UpdateInfoManager.getInstance().getUpdateInfo(srcId).setStatus(UpdateProgress.UpdateStatus.Installing);
            } else {
                UpdateInfoManager.getInstance().getUpdateInfo(srcId).setStatus(UpdateProgress.UpdateStatus.Downloading);
                UpdateInfoManager.getInstance().getUpdateInfo(srcId).startDownload();
            }
        }
    }

    /**
     * Complete the update process.
     */
    public void completeUpdate() {
        // finishUpdate runs first, so the update type is NotAvailable and the progress is
        // Completed before complete() is called on it.
        finishUpdate();
        UpdateInfoManager.getInstance().getUpdateInfo(srcId).complete();
    }

    /**
     * Cancels the running update through UpdateInfoManager, then sets the progress back to
     * WaitingUpdate so startUpdate and canStartUpdate accept a new attempt.
     */
    public void handleUpdateFailed() {
        CLLog.i("TestUpdate", "updateFailed() be called.");
        cancelUpdateProgress2();
        UpdateInfoManager.getInstance().getUpdateInfo(srcId).setStatus(UpdateProgress.UpdateStatus.WaitingUpdate);
    }

    /**
     * Compares old and new values as text through String.valueOf, which also copes with null,
     * before storing. Listeners get HD_VIDEO_EVENT only on a change: "1" to "0" notifies, "1" to
     * "1" does not.
     */
    @Override
    public void setHDVideo(String hdVideo) {
        boolean isChange = !String.valueOf(getHDVideo()).equals(String.valueOf(hdVideo));
        super.setHDVideo(hdVideo);
        if (isChange) {
            notifyListeners(HD_VIDEO_EVENT, getHDVideo());
        }
    }

    /**
     * True when any entry of the resolution text, written as WxH and separated by "-", has more
     * than 2,000,000 pixels. For "1280x720-1920x1080", 921,600 fails and 2,073,600 passes, so the
     * result is true. Entries that do not split into exactly two parts on "x" are skipped; a
     * non-numeric part throws NumberFormatException.
     */
    public boolean hasHighResolution() {
        if (TextUtils.isEmpty(getResolution())) return false;
        boolean hasHighResolution = false;
        String[] resolutions = getResolution().split("-");
        for (String resolution : resolutions) {
            String[] xyArray = resolution.split("x");
            if (xyArray.length == 2) {
                int area = Integer.valueOf(xyArray[0].trim()) * Integer.valueOf(xyArray[1].trim());
                if (area > 2000000) {
                    hasHighResolution = true;
                    break;
                }
            }
        }
        return hasHighResolution;
    }

    /**
     * Same test as hasHighResolution.
     */
    public boolean isLargeResolution() {
        return hasHighResolution();
    }

    public boolean isPtzSupported() {
        return BitFlags.isBitTwoFiftySixSet(getPtzFeature());
    }

    /**
     * Accepts 0 or any ratio from 1000 up. For example, 1500 is stored, while 999 throws
     * IllegalArgumentException and leaves the old ratio in place.
     */
    public void setMagicZoomRatio(int ratio) {
        if (ratio < MIN_MAGIC_ZOOM_RATIO && ratio != 0) {
            throw new IllegalArgumentException(String.format("Set magic zoom ratio to %s failed, ratio can not " + "be less than %s.", ratio, MIN_MAGIC_ZOOM_RATIO));
        } else {
            magicZoomRatio = ratio;
            CLLog.i(TAG, "Magic zoom ratio: " + magicZoomRatio);
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * Calls the superclass first, so isOnline already returns the new value inside the checks
     * below. Going offline clears busy.
     */
    @Override
    public void setOnline(boolean isOnline) {
        super.setOnline(isOnline);
        CLLog.d(TAG, String.format("setIsOnline, name=[%s], srcId=[%s], new=[%s]", name, srcId, isOnline));
        if (isOnline) {
            //back online while installing an update: finish the update
            if (isUpdateInstalling()) {
                // A camera that reported OffUpdate is set to 1, the On code, before the update is
                // completed.
                if (isOffByUpdate()) {
                    setDeviceStatus(1);

                }
                // isUpdateInstalling had to be checked before this call, because completeUpdate
                // makes isHaveUpdate false.
                completeUpdate();
            }
        } else {
            busy = false;
        }
    }

    @Override
    public boolean allowFullRelay() {
        return super.allowFullRelay();
    }

    /**
     * True for an online camera with an available update that is not downloading, not installing
     * and not off for an update.
     */
    public boolean needsUpdatePrompt() {
        return this.isOnline() && this.isHaveUpdate() && !this.isUpdateDownloading() && !this.isUpdateInstalling() && !this.isOffByUpdate();
    }

    /**
     * Private shares never get the update prompt.
     */
    public boolean shouldPromptUpdate() {
        return this.needsUpdatePrompt() && !this.isPrivateShare();
    }

    public void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Skips null or empty text; any exception from parseComment is printed and then ignored.
     */
    public void parseDeviceComment(String comment) {
        if (!TextUtils.isEmpty(comment)) {
            try {
                parseComment(this, comment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getUpdateStage() {
        return updateStage;
    }

    public void setUpdateStage(int updateStage) {
        this.updateStage = updateStage;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getLastStatusCode() {
        return lastStatusCode;
    }

    public void setLastStatusCode(int lastStatusCode) {
        this.lastStatusCode = lastStatusCode;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /**
     * Checks run in a fixed order and the first match wins: prompt, downloading, installing, off
     * by update, offline or sleep, schedule off, busy, and then online. So a camera that is
     * downloading an update shows downloading even when offline, and an offline camera never shows
     * the prompt, because shouldPromptUpdate requires it to be online.
     */
    public DeviceStatus getDisplayStatus() {
        if (shouldPromptUpdate()) {
            return DeviceStatus.CLDeviceInfoStatusHasUpdate;
        } else if (isUpdateDownloading()) {
            return DeviceStatus.CLDeviceInfoStatusUpdateIsDowning;
        } else if (isUpdateInstalling()) {
            return DeviceStatus.CLDeviceInfoStatusUpdateInstalling;
        } else if (isOffByUpdate()) {
            return DeviceStatus.CLDeviceInfoStatusOffByUpdate;

        } else if (!isOnline()) {
            // An offline camera shows as asleep when its model can sleep and it is either dormant
            // or was seen by WaitTracker within the last 180000 ms.
            if (isSleepCapableModel() && (isDormant() || WaitTracker.getInstance().isRecent(getSrcId()))) {
                return DeviceStatus.CLDeviceInfoStatusSleep;
            }
            return DeviceStatus.CLDeviceInfoStatusOffline;

        } else if (!isScheduleOn()) {
            return DeviceStatus.CLDeviceInfoStatusTurnOff;
        } else if (isBusy()) {
            return DeviceStatus.CLDeviceInfoStatusBusy;
        } else {
            return DeviceStatus.CLDeviceInfoStatusOnline;
        }
    }

    /**
     * Returns the superclass clone, or null if that call throws CloneNotSupportedException.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Models 3 and 4 count as able to sleep.
     */
    public boolean isSleepCapableModel() {
        return getCameraModel() == 3 || getCameraModel() == 3 || getCameraModel() == 4;
    }

    public boolean isSpecialModel() {
        return getCameraModel() == 4;
    }

    /**
     * True only for an offline, sleep-capable camera that is not dormant and was not seen recently
     * by WaitTracker.
     */
    public boolean isSleeping() {
        return isSleepCapableModel() && !isOnline() && !isDormant() && !WaitTracker.getInstance().isRecent(getSrcId());
    }

    /**
     * Two CameraDeviceInfo objects are equal when their srcIds are equal, whatever their other
     * fields hold; any other object falls back to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CameraDeviceInfo) {
            return this.getSrcId().equals(((CameraDeviceInfo) obj).getSrcId());
        } else {
            return super.equals(obj);
        }
    }

    /**
     * The first call after construction or stopTalk creates an AudioTalker, initialises it with
     * this camera's audio format and keeps the given session; later calls reuse both. Every call
     * starts the talker and adds its handle to the stored session, so a call after stopAudioTalker
     * resumes without reinitialising.
     */
    @Override
    public void startTalk(CLStreamSession streamSession, long recoverAudio) {
        if (!audioTalkerStarted) {
            CLLog.d("testAudioTalker", "startAudioTalker initAudioTalk start");
            audioTalker = new AudioTalker();
            audioTalker.init(getAudioFormat(), recoverAudio);
            CLLog.d("testAudioTalker", "startAudioTalker init end");
            this.streamSession = streamSession;
            audioTalkerStarted = true;
            CLLog.d("testAudioTalker", "startAudioTalker initAudioTalk end");
        }
        if (audioTalker != null) {
            audioTalker.start(recoverAudio);
            CLLog.d("testAudioTalker", "startAudioTalker start");
        }
        if (this.streamSession != null && audioTalker != null) {
            this.streamSession.addAudioBuf(audioTalker.getAudioTalkerHandle());
            CLLog.d("testAudioTalker", "startAudioTalker add buffer end");
        }
    }

    /**
     * Pauses talking: it stops the talker and removes its buffer from the session, but leaves the
     * talker initialised and audioTalkerStarted true, so startTalk can resume it.
     */
    @Override
    public void stopAudioTalker() {
        CLLog.d("testAudioTalker", "stopAudioTalker");
        if (audioTalker != null) {
            audioTalker.stop();
        }
        if (streamSession != null) {
            streamSession.removeAudioBuf();
        }
    }

    /**
     * Full teardown, and a no-op unless startTalk has run. It removes the buffer, stops and
     * uninitialises the talker, and clears the flag so the next startTalk builds a new talker.
     */
    @Override
    public void stopTalk() {
        if (!audioTalkerStarted) return;
        CLLog.d("testAudioTalker", "destroyAudioTalker");
        if (streamSession != null) {
            streamSession.removeAudioBuf();
        }
        if (audioTalker != null) {
            audioTalker.stop();
            audioTalker.uninit();
        }

        audioTalkerStarted = false;
    }

    /**
     * Returns 0 until a talker has been created.
     */
    @Override
    public long getTalkDecibel() {
        if (audioTalker != null) {
            return audioTalker.getDecibel();
        }
        return 0;
    }

    /**
     * Active only for new service status 1 or 2.
     */
    public boolean isServiceActive() {
        return (getServiceStatusNew() == 2 || getServiceStatusNew() == 1);
    }

    public String getStreamChannel() {
        return TcpBufferParam.getStreamChannel(false, getCameraModel());
    }

    /**
     * The device type is the model id the device list gives (the SMB list calls it deviceType).
     */
    public String getDeviceType() {
        return getCameraModelType();
    }

    /**
     * Read from the device list's deviceAbilities each time.
     */
    public DeviceSubInfo getDeviceSubInfo() {
        return DeviceSubInfo.parse(getDeviceAbilities());
    }

    /**
     * Maps status text to codes, ignoring case: On is 1, OffBySchedule 3, OffByManual 4 and
     * OffUpdate 5. Null, empty or any other text gives 0.
     */
    public static int parseDeviceStatus(String statusStr) {
        int status = 0;
        if (TextUtils.isEmpty(statusStr)) {
            return status;
        }
        if (statusStr.equalsIgnoreCase("On")) {
            status = 1;
        } else if (statusStr.equalsIgnoreCase("OffBySchedule")) {
            status = 3;
        } else if (statusStr.equalsIgnoreCase("OffByManual")) {
            status = 4;
        } else if (statusStr.equalsIgnoreCase("OffUpdate")) {
            status = 5;
        }
        return status;
    }


    /**
     * Values returned by getDisplayStatus; its check order decides which value wins when several
     * apply.
     */
    public enum DeviceStatus {
        CLDeviceInfoStatusOnline,
        CLDeviceInfoStatusOffline,
        CLDeviceInfoStatusOffByUpdate,
        CLDeviceInfoStatusHasUpdate,
        CLDeviceInfoStatusUpdateIsDowning,
        CLDeviceInfoStatusUpdateInstalling,
        CLDeviceInfoStatusTurnOff,
        CLDeviceInfoStatusBusy,
        CLDeviceInfoStatusUnUsed,
        CLDeviceInfoStatusSleep
    }


    /**
     * What the device says about itself in the device list's deviceAbilities JSON: manufacturer and
     * module ids, firmware version and attached peripherals. Keys that are missing, or text that
     * is not a JSON object, leave 0 and "".
     */
    public static class DeviceSubInfo {
        private int manufacturerId;
        private int moduleId;
        private String firmwareVersion = "";
        private String peripheralInfo = "";

        static DeviceSubInfo parse(String deviceAbilities) {
            DeviceSubInfo info = new DeviceSubInfo();
            if (!TextUtils.isEmpty(deviceAbilities)) {
                try {
                    // optInt also yields 0 for a value that cannot be read as a number.
                    JSONObject json = new JSONObject(deviceAbilities);
                    info.manufacturerId = json.optInt("manufacturerId");
                    info.moduleId = json.optInt("moduleId");
                    info.firmwareVersion = json.optString("firmwareVersion");
                    info.peripheralInfo = json.optString("peripheralInfo");
                } catch (JSONException e) {
                    CLLog.e(TAG, "deviceAbilities is not a JSON object", e);
                }
            }
            return info;
        }

        public int getManufacturerId() {
            return manufacturerId;
        }

        public int getModuleId() {
            return moduleId;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public String getPeripheralInfo() {
            return peripheralInfo;
        }
    }

    /**
     * Receives what notifyListeners sends: the camera, an event id such as UPDATE_INFO_EVENT or
     * HD_VIDEO_EVENT, and that event's argument.
     */
    public interface DeviceEventListener {
        void onDeviceEvent(CameraDeviceInfo deviceInfo, int event, Object arg);
    }

}

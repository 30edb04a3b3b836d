/*
 * An abstract activity for device screens that receives DeviceManager events. For each event it
 * stores in isSelfMessage whether the event came from this screen, by comparing the event's srcId
 * with getSrcId() while ignoring case. DeviceManager.setListener is called on every resume. Two
 * events act on the match: offLineDevice asks DeviceManager for a server refresh of the current
 * refresh model, and removeDevice finishes the screen when its own device is removed. Entry,
 * channel and parent MAC are read from MultiDeviceManager each time they are asked for, not stored
 * here.
 */
package com.privivel.delegate.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privivel.delegate.network.NetworkManager;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceListener;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseDeviceActivity extends BaseAppActivity
        implements NetworkManager.INetworkStatusListener, DeviceListener {

    /**
     * 子类需要重写的方法 ,获取实体id 判断是否为自己发出的http请求返回
     *
     * @return 返回当前子类需要使用的srcId
     */
    public abstract String getSrcId();

    /**
     * Wall-clock milliseconds of the last onStop; 0 until the screen has been stopped once.
     */
    public long time;
    // 当前http请求的srcId是否属于自己
    public boolean isSelfMessage = false;
    /**
     * Starts true and is set true again by onNewIntent; nothing here sets it false.
     */
    public boolean isFirstEnter = true;
    public boolean isNotificationEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already added this listener; onDestroy below removes it again.
        NetworkManager.addListener(this);
    }

    @Override
    public void onNetworkStatusChanged(boolean connectedFlag) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen registers it with DeviceManager again.
        DeviceManager.getInstance().setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        time = System.currentTimeMillis();
    }

    /**
     * 返回Entryid
     *
     * @return
     */
    public String getEntryId() {
        return MultiDeviceManager.getInstance().getEntryId();
    }

    /**
     * 返回channelid
     *
     * @return
     */
    public String getChannelParentId() {
        return MultiDeviceManager.getInstance().getChannelId();
    }

    /**
     * 返回parentmac
     *
     * @return
     */
    public String getParentMac() {
        return MultiDeviceManager.getInstance().getParentMac();
    }

    /**
     * Null info is ignored; otherwise DeviceManager receives the updated device.
     */
    public void updateCameraInfo(CameraDeviceInfo info) {
        if (info != null) {
            DeviceManager.getInstance().updateDevice(info);
        }
    }

    @Override
    public void onLineDevice(CameraDeviceInfo info) {
        String srcId = getSrcId();
        // info.getSrcId() must not be null or this throws. Because the compare ignores case, "ABC"
        // matches "abc", and a null getSrcId() simply gives false.
        if (info.getSrcId().equalsIgnoreCase(srcId)) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void offLineDevice(CameraDeviceInfo info, boolean onlyUI) {
        String srcId = getSrcId();
        if (info.getSrcId().equalsIgnoreCase(srcId)) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
        // Refreshes when getSrcId() is empty or the event is this screen's, and only if onlyUI is
        // false. Example: screen srcId "a1", event srcId "A1", onlyUI false leads to a refresh;
        // with onlyUI true there is none.
        if ((TextUtils.isEmpty(srcId) || isSelfMessage) && !onlyUI) {
            // Entry, channel and parent MAC come from MultiDeviceManager's current refresh model,
            // not from the info object that triggered the refresh.
            DeviceManager.getInstance().notifyServerChange(DeviceManager.DeviceChangeType.TYPE_SERVER, VirtualUserManager.getInstance().getRealUserToken()
                    , VirtualUserManager.getInstance().getStoreId(), MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(), MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(), MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(), 0L);
        }
    }

    @Override
    public void turnOnDevice(CameraDeviceInfo info) {
        String srcId = getSrcId();
        if (info.getSrcId().equalsIgnoreCase(srcId)) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void turnOffDevice(CameraDeviceInfo info) {
        String srcId = getSrcId();
        if (info.getSrcId().equalsIgnoreCase(srcId)) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void addDevice(String srcId) {
        // Here the compare runs the other way: the event's srcId is the receiver, so a null
        // argument throws, while a null getSrcId() gives false.
        if (srcId.equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void removeDevice(String srcId, String did, boolean onlyUi) {
        if (srcId.equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
        // Finishes only on this screen's own removal that is not UI-only, and not while already
        // finishing, so a repeated event does not call finish twice.
        if (isSelfMessage && !isFinishing() && !onlyUi) {
            finish();
        }
    }

    @Override
    public void serviceChange(CameraDeviceInfo name) {
        String srcId = getSrcId();
        if (name.getSrcId().equalsIgnoreCase(srcId)) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void updatingStatus(CameraDeviceInfo info, int stauts) {
        if (info.getSrcId().equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void downloadProgress(CameraDeviceInfo info) {
        if (info.getSrcId().equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void magicZoom(CameraDeviceInfo info) {
        if (info.getSrcId().equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void isCameraBusy(CameraDeviceInfo info) {
        if (info.getSrcId().equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void updatingCamera(CameraDeviceInfo info, XmppUpdateResponse response) {
        // The match uses the srcId of the XmppUpdateResponse, not of the camera info.
        if (response.getSrcId().equalsIgnoreCase(getSrcId())) {
            isSelfMessage = true;
        } else {
            isSelfMessage = false;
        }
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> ipcamList, DataSource source) {
    }

    @Override
    public void addDeviceError(JSONObject jsonObject) {

    }

    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType messageType, Object o, Map<String, String> map) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance counts as a first entry again.
        isFirstEnter = true;
    }
}

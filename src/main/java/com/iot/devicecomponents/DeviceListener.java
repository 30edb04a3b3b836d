/*
 * Callback contract for device list and device state changes: list refreshes tagged with their
 * DataSource, update download and status, online, power, busy, zoom and service changes, device
 * removal and addition, add errors, and raw camera messages.
 */
package com.iot.devicecomponents;

import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DeviceListener {
    /**
     * dataSource tells where the list came from: CACHE, DB, SERVER or NOTEXIST.
     */
    void notifyDeviceChange(List<CameraDeviceInfo> devices, DataSource dataSource);

    void downloadProgress(CameraDeviceInfo cloudCamera);

    void updatingCamera(CameraDeviceInfo cloudCamera, XmppUpdateResponse response);

    void updatingStatus(CameraDeviceInfo cloudCamera, int status);

    void offLineDevice(CameraDeviceInfo deleteCamera, boolean removeTempShare);

    void onLineDevice(CameraDeviceInfo onLineCamera);

    void turnOnDevice(CameraDeviceInfo cloudCamera);

    void turnOffDevice(CameraDeviceInfo cloudCamera);

    void isCameraBusy(CameraDeviceInfo cloudCamera);

    void magicZoom(CameraDeviceInfo cloudCamera);

    void serviceChange(CameraDeviceInfo cloudCamera);

    void removeDevice(String deviceSrcId, String type, boolean updateComment);

    void addDevice(String newDeviceSrcId);

    void addDeviceError(JSONObject rspObj);

    void onCameraMessage(OnCameraMessageListener.MessageType messageType, Object error, Map<String, String> extras);

}

/*
 * Receives three kinds of event: a typed message with its payload and string parameters, and a
 * camera going online or offline with its source and peer ids. MessageType names the kinds of
 * payload that data carries.
 */
package com.bradevio.clsdk.protocol;

import java.util.Map;

/**
 * Told of messages from cameras and the cloud, and of cameras coming online or going offline.
 * CLMessageManager calls it on the main thread.
 */
public interface OnCameraMessageListener {

    void onCameraMessage(MessageType messageType, Object data, Map<String, String> parameter);

    void onCameraOnline(String srcId, String peerId, Object data);

    void onCameraOffline(String srcId, String peerId, Object data);

    enum MessageType {
        Setting,
        UpdatingCamera,
        DownloadProgress,
        AddNewCamera,
        AddNewCameraError,
        DeleteCamera,
        CameraMessage,
        KickOffLine,
        ServiceExpired,
        ServiceUpgraded,
        ChangePassword,
        RemoveAccount,
        BatteryStatusNotify,
        IotDeviceOperation
    }
}

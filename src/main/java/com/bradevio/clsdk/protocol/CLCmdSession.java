/*
 * Declares the command channel the SDK uses to control devices by id: PTZ, alarm, firmware update,
 * Wi-Fi, snapshot and log requests, plus raw sends and connection control. The session router
 * hands out an implementation of it from getCommandSession and forwards network-status changes to
 * it through setNetworkStatus.
 */
package com.bradevio.clsdk.protocol;

import com.bradevio.clsdk.model.BeanAct;
import com.bradevio.clsdk.model.CLXDeviceWifiInfo;
import com.bradevio.clsdk.model.GetCameraWiFiListResult;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.model.PtzPositionInfo;
import com.arcsoft.fullrelayjni.SDCardInfo;

import java.util.List;

public interface CLCmdSession extends CLSession {
    int gbMediaCtrl(String deviceId, double speed, String action);

    int gbPTZCtrl(String deviceId, int direction, int speed, String presetPosId);

    int gbSendStartPlay(String deviceId, String time);

    boolean isConnected();

    void setDeviceCall(String deviceId, boolean isCalling);

    int startCameraUpdate(String deviceId, String version, int crc, String fullFileName, String filePathName, int mode);

    void reconnect();

    /**
     * There are two send paths. This one targets a given handle and message code, can wait, and
     * reports success as a boolean; the overload below takes only the bytes and returns an int.
     */
    boolean sendData(long handle, byte[] data, int msgCode, boolean wait);

    int sendData(byte[] data);

    long get4GSIMFlowBytesCurMonth(String deviceId);

    long get4GSignalStrength(String deviceId);

    /**
     * Overrides a declaration inherited through CLSession, narrowing nothing but restating the
     * signature here.
     */
    @Override
    int[] getPtzPosition(String deviceId);

    String getWifiStrength(String deviceId);

    long getHandle();

    int setDeviceSnapshot(String deviceId, String savePath, int width, int height, boolean needSmall);

    IXmppResponse captureDeviceLog(String deviceId, int logType);

    IXmppResponse setDeviceSelfDef(String deviceId, Object obj);

    IXmppResponse sendMessageTo(String to, int obv, int msgType, Object msg);

    int setDeviceAcoustoOptic(String deviceId, int status);

    int setDeviceAlarm(String deviceId, int mode);

    int setDeviceFrighten(String deviceId, List<BeanAct> list);

    String getDoorbellPowerStatus(String deviceId);

    int wakeupDevice(String deviceId, int mode);

    int setDevicePTZAutoCruisePos(String deviceId, List<PtzPositionInfo> list);

    int setDevicePTZAutoCruise(String deviceId, boolean start);

    int bindGateway(String subDeviceId, String gatewayDeviceId);

    String getDeviceLiveCount(String deviceId);

    int clearDemolitionsAlarm(String deviceId);

    int getSDCardInfo(String deviceId, SDCardInfo.SDCardUsage usage);

    GetCameraWiFiListResult getCameraWiFiList(String deviceId);

    int setCameraWiFiInfo(String deviceId, CLXDeviceWifiInfo xDeviceWifiInfo);

    void updateRelayIPAndPort(String ip, int port);

    /**
     * CLSessionRouter.setNetworkStatus forwards its flag straight to this method on the websocket
     * session.
     */
    void setNetworkStatus(boolean status);
}

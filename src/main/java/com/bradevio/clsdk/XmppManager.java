/*
 * Builds, through static factory methods, the XmppSettingsRequest objects that query or change
 * camera settings, and three JSON strings for media-speed, PTZ and live-start control. Most
 * builders fill a request with a fixed pair of leading values, an optional argument and a channel,
 * then set a 30000 timeout; a few set 0 and several leave the timeout as constructed. No state is
 * held, so calls can come in any order and each returns a new request. setPtzPosition is the
 * single entry for PTZ movement and dispatches by PTZ type to five private builders.
 */
package com.bradevio.clsdk;

import com.bradevio.clsdk.model.BeanAct;
import com.bradevio.clsdk.model.CLXDeviceWifiInfo;
import com.bradevio.clsdk.model.PtzPositionInfo;
import com.bradevio.clsdk.model.XmppSettingsRequest;
import com.bradevio.clsdk.protocol.IXmppRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppManager {

    public static XmppSettingsRequest bindGateway(String serial, String bindCode, int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x80, bindCode, channel);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest deviceLog(String serialNumber, int logType, int channel) {
        // Unlike the other builders, the second value is -1 and logType travels as the argument.
        XmppSettingsRequest request = new XmppSettingsRequest(0xf100, -1, logType, channel);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest getDevicePTZAutoCruise(boolean isAutoCruise, int channel) {
        // The flag is sent as an int: true becomes 1, false becomes 0; getDeviceCall maps its flag
        // the same way.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xa1, isAutoCruise ? 1 : 0, channel);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest getDevicePTZAutoCruisePos(List<PtzPositionInfo> snArray, int channel) {
        // Uses the list-and-channel constructor, so no leading value pair is given here; how an
        // empty or null list is handled is decided by that constructor.
        XmppSettingsRequest request = new XmppSettingsRequest(snArray, channel);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest getDeviceCall(boolean status, int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xa0, status ? 1 : 0, channel);
        // Timeout is 0 here instead of the 30000 most builders use; setCameraWiFiInfo,
        // setDeviceAlarm and the private PTZ builders also use 0.
        request.setTimeout(0);
        return request;
    }

    public static IXmppRequest get4GSignalStrength(String serial) {
        // No timeout is set, so the request keeps whatever the constructor gives it;
        // get4GFlowBytesCurMonth, getCameraWiFiList, formatSDCard and switchLed do the same.
        return new XmppSettingsRequest(0x700, 0x83);
    }

    public static IXmppRequest get4GFlowBytesCurMonth(String serial) {
        return new XmppSettingsRequest(0x700, 0xa2);
    }

    public static IXmppRequest getCameraWiFiList(String serial, int channelNo) {
        return new XmppSettingsRequest(0x700, 0x10, channelNo);
    }

    public static XmppSettingsRequest clearDemolitionsAlarm(String serial, int channel) {
        // The argument is fixed at 1, so callers only choose the channel.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xe0, 1, channel);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest formatSDCard(String serial, int channel) {
        return new XmppSettingsRequest(0x701, 0x57, channel);
    }

    public static String getGBMediaCtrl(String serial, double speed) {
        // With org.json, putting a null serial removes the device_id mapping, so a null serial
        // yields a string without that key.
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", serial);
            // A NaN or infinite speed makes put throw JSONException; the exception is only
            // printed, so for speed = Double.NaN the returned string holds just device_id.
            json.put("scale_ctrl", speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getGBPTZCtrl(String serial, int type, int speed) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", serial);
            json.put("ptz_ctrl", type);
            json.put("speed", speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getGBStarPlay(String serial) {
        JSONObject json = new JSONObject();
        try {
            // The serial is stored under live_gb28181 itself, with no device_id entry, unlike the
            // other two JSON builders.
            json.put("live_gb28181", serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static XmppSettingsRequest getDoorbellPowerStatus(String serial, int channelNo) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x6a, channelNo);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest getDeviceLiveCount(int channelNo) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x98, channelNo);
        request.setTimeout(30000);
        // This is the only builder that sets a channel type; 1 is applied after construction.
        request.setChannelType(1);
        return request;
    }

    public static XmppSettingsRequest getPtzPosition(String serial, int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x51, channel);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest getSDCardInfo() {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x55);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest getWifiStrength(int channelNo) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x6d, channelNo);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setAntiflickerFrequency(int value) {
        // No channel parameter is taken, so -1 fills the channel slot; setImageRotate,
        // setMotionSensitivity, setPirSensitivity, setPirStatus, setSDCardRecordDuration,
        // setSDCardRecordMode and switchLed do the same.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x24, value, -1);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setCameraWiFiInfo(String serial, CLXDeviceWifiInfo wifiInfo, int channelNo) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x11, wifiInfo, channelNo);
        request.setTimeout(0);
        return request;
    }

    public static XmppSettingsRequest setDeviceAcoustoOptic(int status, int channelNo) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x64, status, channelNo);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setDeviceAlarm(int onOff, int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xa5, onOff, channel);
        request.setTimeout(0);
        return request;
    }

    public static XmppSettingsRequest setDeviceFrighten(List<BeanAct> value, int channelNo) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xdf, value, channelNo);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setDeviceSelfDef(Object value, int channelNo) {
        // value is declared as Object, so Java picks the constructor overload for Object at
        // compile time whatever the runtime type is.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x47, value, channelNo);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setDeviceSnapshot(String serial, int width, int height, boolean isHd, int channelNo) {
        // Width, height, serial and the HD flag all go into one constructor call together with the
        // channel.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xae, width, height, serial, isHd, channelNo);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setImageRotate(int arg) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x17, arg, -1);
        request.setTimeout(30000);
        return request;
    }

    /**
     * 移动侦测灵敏度
     *
     * @param sensitivity 灵敏度
     */
    public static XmppSettingsRequest setMotionSensitivity(int sensitivity) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x0f, sensitivity, -1);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setPirSensitivity(int sensitivity) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x66, sensitivity, -1);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setPirStatus(int status) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x6b, status, -1);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setPtzPosition(String serialNumber, CLXPTZType ptzType, int value, int[] positionXY, int channel) {
        // Switching on a null ptzType throws NullPointerException. positionXY is read only for
        // CLXPTZTypeSetPosition, which needs at least two elements, x at index 0 and y at index 1.
        switch (ptzType) {
            case CLXPTZTypeDoOnce:
                return ptzOneStep(serialNumber, value, channel);
            case CLXPTZTypeDoContinuos:
                return ptzContinuous(serialNumber, value, channel);
            case CLXPTZTypeStopContinuos:
                return stopContinuousPtz(serialNumber, channel);
            case CLXPTZTypeResetPosition:
                return resetPtzPosition(serialNumber, channel);
            case CLXPTZTypeSetPosition:
                return moveToPtzPosition(serialNumber, positionXY[0], positionXY[1], channel);
        }
        // Reached for any type not listed above, so callers must be ready for a null request.
        return null;
    }

    public static XmppSettingsRequest setSDCardRecordDuration(int arg) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xa7, arg, -1);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest setSDCardRecordMode(int arg) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x5b, arg, -1);
        request.setTimeout(30000);
        return request;
    }

    public static XmppSettingsRequest switchLed(int value) {
        return new XmppSettingsRequest(0x701, 0x13, value, -1);
    }

    private static XmppSettingsRequest ptzOneStep(String serialNumber, int value, int channel) {
        // Reset shares these leading values and sends 0, so ptzOneStep with value 0 builds the
        // same request as resetPtzPosition.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x05, value, channel);
        request.setTimeout(0);
        return request;
    }

    private static XmppSettingsRequest ptzContinuous(String serialNumber, int value, int channel) {
        // Stop reuses these leading values with value 0, so passing value 0 here builds the same
        // request as stopContinuousPtz.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x52, value, channel);
        request.setTimeout(0);
        return request;
    }

    private static XmppSettingsRequest stopContinuousPtz(String serialNumber, int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x52, 0, channel);
        request.setTimeout(0);
        return request;
    }

    private static XmppSettingsRequest resetPtzPosition(String serialNumber, int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x05, 0, channel);
        request.setTimeout(0);
        return request;
    }

    private static XmppSettingsRequest moveToPtzPosition(String serialNumber, int x, int y, int channel) {
        // The five-argument constructor carries x and y; the second value matches getPtzPosition's
        // while the first differs.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x51, x, y, channel);
        request.setTimeout(0);
        return request;
    }

}

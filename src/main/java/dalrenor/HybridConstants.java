/*
 * Shared constants for the hybrid layer: JSON key names for Wi-Fi and device fields, the log tag,
 * a development flag, the error-text builder and the ways a device can be added.
 */
package dalrenor;

public class HybridConstants {

    public static final String CLXHybridKeySSID = "ssid";
    public static final String CLXHybridKeyBSSID = "bssid";
    public static final String CLXHybridKeyMode = "mode";
    public static final String CLXHybridKeyBConnected = "bConnected";
    public static final String CLXHybridKeySignal = "signal";
    public static final String CLXHybridKeyEncryption = "encryption";
    public static final String CLXHybridKeyDeviceID = "deviceId";
    public static final String CLXHybridKeyDeviceName = "deviceName";
    public static final String CLXHybridKeySerialNumber = "serial";
    public static final String CLXHybridKeyMacAddress = "mac";
    public static final String CLXHybridKeyIsAdded = "isAdded";

    public static String LOG_TAG = "CLXHybridModule: ";

    public static Boolean IS_DEV = true;

    /**
     * Produces the enum name, then " code: ", then the constant's hashCode, e.g.
     * "ReceiveSuccessButNativeNotListen code: " followed by that number.
     */
    public static String createErrorInfo(ErrorCode errorCode) {
        return errorCode.name() + " code: " + errorCode.hashCode();
    }

    /**
     * HybridMethods.addDevice maps each value to its outgoing message name, e.g. AddByWire to
     * "addDeviceByWire".
     */
    public enum AddDeviceType {
        AddByScan,
        AddByRadio,
        AddByWire,
        AddByApLink,
    }
}

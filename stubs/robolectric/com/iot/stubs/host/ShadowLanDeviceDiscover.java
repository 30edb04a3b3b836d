package com.iot.stubs.host;

import com.google.gson.JsonObject;
import com.iot.stubs.camera.ApCamera;
import com.quarevex.discoverjni.LanDeviceDiscover;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native LAN discovery: the camera stand-ins
 * on this machine (ApCamera.onThisMachine, at 127.0.0.1) answer the broadcast search and a device
 * info request sent to this machine, through the callback the app set. Other addresses get no
 * answer; the other native calls stay no-ops.
 */
@Implements(LanDeviceDiscover.class)
public class ShadowLanDeviceDiscover {

    private static final String THIS_MACHINE = "127.0.0.1";
    private static final int INFO_PORT = 2048;

    @Implementation
    protected long Lan_device_discover_createUdpSendHanle() {
        return 1;
    }

    @Implementation
    protected void Lan_device_discover_getDeviceListByBroadcast(long handle) {
        for (ApCamera camera : ApCamera.onThisMachine()) {
            if (LanDeviceDiscover.callback != null) {
                LanDeviceDiscover.callback.APGetDeviceListCallBack(deviceInfo(camera).toString(), THIS_MACHINE, 0);
            }
        }
    }

    @Implementation
    protected String Lan_device_discover_getDeviceInfoByUnicast(long handle, String address, int port) {
        if (!THIS_MACHINE.equals(address) || port != INFO_PORT) {
            return null;
        }
        for (ApCamera camera : ApCamera.onThisMachine()) {
            if (LanDeviceDiscover.callback != null) {
                LanDeviceDiscover.callback.APGetDeviceInfoNotifyCallBack(camera.getMac(), camera.getModel(),
                        camera.joined() != null ? "1" : "0", THIS_MACHINE, 0, 0, 0);
            }
        }
        return ApCamera.onThisMachine().isEmpty() ? null : deviceInfo(ApCamera.onThisMachine().get(0)).toString();
    }

    /** {"deviceInfo":{"ip","mac","port"}} as the discovery reports a camera. */
    private static JsonObject deviceInfo(ApCamera camera) {
        JsonObject info = new JsonObject();
        info.addProperty("ip", THIS_MACHINE);
        info.addProperty("mac", camera.getMac());
        info.addProperty("port", INFO_PORT);
        JsonObject result = new JsonObject();
        result.add("deviceInfo", info);
        return result;
    }
}

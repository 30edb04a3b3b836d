/*
 * Parses the JSON text that arrives from the native TCP buffer and forwards it to
 * CLMessageManager's listeners. processTCPBufferCommon sends anything with msgContent to
 * processCameraMessage, and otherwise maps the "type" name onto PUSHED_TYPES. processCameraMessage
 * picks the listener type from whether the content answers a request or carries a request code.
 * processConnectionMessage separately reports online changes. Both entry points go through parse,
 * so empty or malformed text is dropped with at most a log line instead of throwing.
 */
package com.v2.nhe.xmpp;

import android.text.TextUtils;

import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.model.CameraMessageInfo;
import com.bradevio.clsdk.model.DownloadProgressInfo;
import com.bradevio.clsdk.model.XmppResponse;
import com.bradevio.clsdk.model.XmppSettingsRequest;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.p2p.PeerMessage;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.v2.nhe.common.CLLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON messages pushed through the native TCP buffer into camera messages for
 * CLMessageManager. A pushed message reads {"type": name of one of PUSHED_TYPES, "from": sender,
 * "deviceid": camera, "content": text}; a connection message reads {"deviceid", "peerid",
 * "online": true|false}; a camera's own message reads {"from": camera, "session", "msgContent":
 * {...}}, with "response" in the content when it answers a request.
 */
public class MessageProcessor {

    /**
     * Firmware download progress a camera pushes: {"downloaded", "total", "code"} bytes.
     */
    private static final int REQUEST_DOWNLOAD_PROGRESS = 0x1003;

    /**
     * The pushed messages whose data is the camera id or the text; AddNewCameraError carries the
     * whole message.
     */
    private static final OnCameraMessageListener.MessageType[] PUSHED_TYPES = {
            OnCameraMessageListener.MessageType.AddNewCamera,
            OnCameraMessageListener.MessageType.AddNewCameraError,
            OnCameraMessageListener.MessageType.DeleteCamera,
            OnCameraMessageListener.MessageType.ServiceExpired,
            OnCameraMessageListener.MessageType.ServiceUpgraded,
            OnCameraMessageListener.MessageType.KickOffLine,
            OnCameraMessageListener.MessageType.ChangePassword,
            OnCameraMessageListener.MessageType.RemoveAccount
    };

    /**
     * True when msg was a pushed message of a known type and the listeners were told of it.
     */
    public static boolean processTCPBufferCommon(String msg, String tag) {
        // Null covers both empty text and text that is not a JSON object, so the caller simply
        // gets false.
        JSONObject json = parse(msg, tag);
        if (json == null) {
            return false;
        }
        // Tested before "type", so a camera's own message is never looked up among PUSHED_TYPES.
        // It always returns true, even when processCameraMessage drops it because msgContent is
        // not an object.
        if (json.has("msgContent")) {
            processCameraMessage(json, tag);
            // The unparsed text also goes to the origin listeners, keyed by sender; optString
            // yields "" when "from" is missing.
            CLMessageManager.getInstance().notifyCameraOriginMessage(json.optString("from"), msg);
            return true;
        }
        // A missing "type" reads as "", which matches no enum name, so such a message returns
        // false without any notice.
        OnCameraMessageListener.MessageType type = messageType(json.optString("type"));
        if (type == null) {
            return false;
        }
        Object data;
        // AddNewCameraError passes the whole JSONObject; every other type passes one string. For
        // example, {"type":"DeleteCamera","deviceid":"c1","content":"x"} yields "c1". Without
        // deviceid it yields the content text, or "" if that is missing too.
        if (type == OnCameraMessageListener.MessageType.AddNewCameraError) {
            data = json;
        } else {
            data = json.has("deviceid") ? json.optString("deviceid") : json.optString("content");
        }
        CLLog.d(tag, "process " + type + " message: " + data);
        CLMessageManager.getInstance().notifyCameraMessage(type, data, null);
        CLMessageManager.getInstance().notifyCameraOriginMessage(json.optString("from"), msg);
        return true;
    }

    /**
     * Reports a camera coming online or going offline; other messages are ignored.
     */
    public static void processConnectionMessage(String msg, String tag) {
        JSONObject json = parse(msg, tag);
        // Messages without an "online" member, and text that is not JSON, are dropped silently,
        // since this method has no result to report them.
        if (json == null || !json.has("online")) {
            return;
        }
        CLMessageManager manager = CLMessageManager.getInstance();
        // optBoolean reads anything it cannot take as true as false, so such a message reports the
        // camera offline. The manager's own online map and listener are passed back into it.
        manager.notifyCameraOnlineStatus(json.optString("deviceid"), json.optString("peerid"), json,
                json.optBoolean("online"), manager.getOnlineCameraMap(), manager.getMessageListener());
    }

    /**
     * An answer goes to the listeners as a Setting (or, for a firmware update, UpdatingCamera)
     * message; a state the camera pushes as DownloadProgress or CameraMessage.
     */
    private static void processCameraMessage(JSONObject json, String tag) {
        String from = json.optString("from");
        JSONObject content = json.optJSONObject("msgContent");
        OnCameraMessageListener.MessageType type;
        Object data;
        // A msgContent that is not an object leaves nothing to dispatch, yet the caller still
        // reports the message as handled.
        if (content == null) {
            return;
        }
        // The answer is parsed from the whole envelope, not from msgContent, so XmppResponse.parse
        // also sees "from" and "session".
        if (content.has("response")) {
            XmppResponse response = XmppResponse.parse(from, json);
            // The subclass parse returns decides the type: an XmppUpdateResponse goes out as
            // UpdatingCamera, and anything else, null included, goes out as Setting.
            type = response instanceof XmppUpdateResponse
                    ? OnCameraMessageListener.MessageType.UpdatingCamera
                    : OnCameraMessageListener.MessageType.Setting;
            data = response;
        } else {
            // -1 stands for a missing or non-numeric code; unless it equals one of the codes
            // tested below, it ends in the last branch.
            int request = content.optInt("request", -1);
            JSONObject params = content.optJSONObject("requestParams");
            // Missing requestParams become an empty object, so the reads below return 0 or null
            // instead of throwing a NullPointerException.
            if (params == null) {
                params = new JSONObject();
            }
            // For example, params {"downloaded":512,"total":2048,"code":0} give
            // DownloadProgressInfo(from, 512, 2048, 0); any missing field reads as 0.
            if (request == REQUEST_DOWNLOAD_PROGRESS) {
                type = OnCameraMessageListener.MessageType.DownloadProgress;
                data = DownloadProgressInfo.parse(from, params.optLong("downloaded"),
                        params.optLong("total"), params.optInt("code"));
            } else if (request == PeerMessage.UserCmd.CMD_PushStubStatus
                    || request == PeerMessage.UserCmd.CMD_PushIPCameraTime) {
                // Status and time pushes carry their payload in params "value", passed on as
                // whatever JSON value it holds, or null when it is absent.
                type = OnCameraMessageListener.MessageType.CameraMessage;
                data = new CameraMessageInfo(from, request, params.opt("value"));
            } else {
                type = OnCameraMessageListener.MessageType.CameraMessage;
                // Every other code, -1 included, is parsed from the full message as a request the
                // camera sends.
                data = XmppSettingsRequest.parse(from, json);
            }
        }
        CLLog.d(tag, "process camera message " + type + " from " + from + ": " + data);
        CLMessageManager.getInstance().notifyCameraMessage(type, data, null);
    }

    private static JSONObject parse(String msg, String tag) {
        // Null and "" return null without a log line, unlike malformed text below.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            return new JSONObject(msg);
        } catch (JSONException e) {
            // A JSON array or a bare string also lands here, because the text must be an object.
            CLLog.d(tag, "not a JSON message: " + msg);
            return null;
        }
    }

    private static OnCameraMessageListener.MessageType messageType(String name) {
        // Exact, case-sensitive match on the enum name, so only the eight listed types are
        // accepted, whatever else MessageType holds.
        for (OnCameraMessageListener.MessageType type : PUSHED_TYPES) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}

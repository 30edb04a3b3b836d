/*
 * Parses a camera answer once, in the constructor, into a session and a MessageContent, and parse
 * picks the subclass that fits the answer. Text that does not start with '{', or that fails to
 * parse, leaves the defaults: session -1, request and subrequest -1, and no params. The raw text
 * is kept for toString.
 */
package com.bradevio.clsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera's answer, {"session", "msgContent": {"response", "request", "subRequest",
 * "responseParams": {"value", "message", ...}}}, or a local outcome made from a code and the text
 * of the request it concerns (whose session and codes it then reports).
 */
public class XmppResponse implements IXmppResponse {
    private static final int REQUEST_GET = 0x700;
    private static final int REQUEST_SET = 0x701;
    private static final int SUB_PTZ_POSITION = 0x51;

    private int response;
    private int session = -1;
    private String content;
    /**
     * Never null; it starts with -1 codes so an unparsed answer still reports -1.
     */
    protected MessageContent msgContent = new MessageContent();
    protected String srcId;

    /**
     * Request codes and parameters of an answer.
     */
    public static class MessageContent {
        int request = -1;
        int subrequest = -1;
        ResponseParams responseParams;

        /**
         * What the camera answered: a number, a text, and any further fields.
         */
        public static class ResponseParams {
            /**
             * value is -1 when the key is missing or not a number; message is null only when the
             * key is absent.
             */
            long value;
            String message;
            /**
             * The whole responseParams object, so subclasses can read fields beyond value and
             * message.
             */
            JSONObject params;

            public long getValue() {
                return value;
            }
        }
    }

    public XmppResponse(int response, String content) {
        this.response = response;
        this.content = content;
        // The result code comes only from the response argument, never from the text, so parse
        // passes in the answer's own code.
        if (content != null && content.trim().startsWith("{")) {
            try {
                read(new JSONObject(content));
            } catch (JSONException e) {
                // plain text
            }
        }
    }

    /**
     * An answer that came from srcId, typed by what it answers: update, PTZ position, setting or
     * other.
     */
    public static XmppResponse parse(String srcId, JSONObject message) {
        // A missing msgContent is treated as empty, so every code reads -1 and the plain
        // XmppResponse is chosen.
        JSONObject content = message.optJSONObject("msgContent");
        if (content == null) {
            content = new JSONObject();
        }
        int code = content.optInt("response", -1);
        int request = content.optInt("request", -1);
        XmppResponse response;
        // Order matters: the PTZ sub-request is tested before the get/set codes, so
        // {"request":0x700,"subRequest":0x51} becomes an XmppPtzResponse, not an
        // XmppSettingsResponse.
        if (request == XmppUpdateRequest.REQUEST_UPDATE) {
            // Each subclass gets the whole message text and parses it again in its constructor,
            // which fills the session and codes.
            response = new XmppUpdateResponse(code, message.toString());
        } else if (content.optInt("subRequest", -1) == SUB_PTZ_POSITION) {
            response = new XmppPtzResponse(code, message.toString());
        } else if (request == REQUEST_GET || request == REQUEST_SET) {
            response = new XmppSettingsResponse(code, message.toString());
        } else {
            response = new XmppResponse(code, message.toString());
        }
        // srcId is set after construction, since the constructors take only the code and text.
        response.srcId = srcId;
        return response;
    }

    private void read(JSONObject json) {
        // The session is read even when msgContent is missing, so the answer can still be matched
        // to its request.
        session = json.optInt("session", -1);
        JSONObject content = json.optJSONObject("msgContent");
        if (content == null) {
            return;
        }
        msgContent.request = content.optInt("request", -1);
        msgContent.subrequest = content.optInt("subRequest", -1);
        JSONObject params = content.optJSONObject("responseParams");
        if (params != null) {
            MessageContent.ResponseParams responseParams = new MessageContent.ResponseParams();
            responseParams.value = params.optLong("value", -1);
            responseParams.message = params.has("message") ? params.optString("message") : null;
            responseParams.params = params;
            msgContent.responseParams = responseParams;
        }
    }

    @Override
    public int getResponse() {
        return response;
    }

    @Override
    public int getResponseRequest() {
        return msgContent.request;
    }

    @Override
    public int getResponseSubrequest() {
        return msgContent.subrequest;
    }

    @Override
    public int getSession() {
        return session;
    }

    /**
     * Null when the answer carried no parameters.
     */
    public MessageContent.ResponseParams getResponseParams() {
        return msgContent.responseParams;
    }

    @Override
    public String toString() {
        return "XmppResponse{response=" + response + ", content=" + content + "}";
    }
}

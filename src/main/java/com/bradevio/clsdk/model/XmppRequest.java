package com.bradevio.clsdk.model;

import com.bradevio.clsdk.protocol.IXmppRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the camera requests. A request travels as {"session", "reqid", "msgContent": {"request",
 * "subRequest", "requestParams": {...}}}; the camera echoes the session in its answer. The
 * answer is awaited for 30 s, the session's default, unless a timeout is set (0: none awaited).
 */
public abstract class XmppRequest implements IXmppRequest {
    private static final AtomicInteger SESSIONS = new AtomicInteger();

    protected int session;
    protected String reqId;
    protected long timeout = 30000;
    /**
     * The camera a request came from, for requests a camera sends to the app.
     */
    protected String srcId;

    protected XmppRequest() {
        session = SESSIONS.incrementAndGet();
        reqId = UUID.randomUUID().toString();
    }

    @Override
    public String getReqId() {
        return reqId;
    }

    @Override
    public int getSession() {
        return session;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean needResponse() {
        return timeout > 0;
    }

    /**
     * Request code as written in the message.
     */
    @Override
    public int getRequest() {
        return messageContent().optInt("request", -1);
    }

    @Override
    public int getSubrequest() {
        return messageContent().optInt("subRequest", -1);
    }

    public String getSrcId() {
        return srcId;
    }

    /**
     * The fields every request carries; subclasses add "msgContent".
     */
    protected JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("session", session);
            json.put("reqid", reqId);
        } catch (JSONException e) {
            // keys and values are never null
        }
        return json;
    }

    private JSONObject messageContent() {
        try {
            JSONObject content = new JSONObject(toJsonString()).optJSONObject("msgContent");
            if (content != null) {
                return content;
            }
        } catch (JSONException e) {
            // no content
        }
        return new JSONObject();
    }
}

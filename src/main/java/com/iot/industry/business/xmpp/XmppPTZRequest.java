/*
 * Builds an XMPP request that carries a pan-tilt-zoom command. The constructor sets the timeout
 * and the request code, and stores the sub-request, speed and angle in nested holders.
 * toJsonString then adds these values to the base request's JSON under a msgContent object.
 */
package com.iot.industry.business.xmpp;

import com.bradevio.clsdk.model.XmppRequest;
import com.v2.nhe.common.CLLog;

import org.json.JSONObject;

public class XmppPTZRequest extends XmppRequest {
    /**
     * the message content
     */
    private MessageContent msgContent = new MessageContent();
    /**
     * Passed to the base class's setTimeout in place of its default.
     */
    private static final int DEFAULT_TIMEOUT = 50000;

    public XmppPTZRequest(int subRequest, int speed, int turn_angle) {
        super.setTimeout(DEFAULT_TIMEOUT);

        msgContent.request = 0x701;
        msgContent.subrequest = subRequest;
        // Speed is sent as requestParams.value and the turn angle as requestParams.angle.
        msgContent.requestParams.setValue(speed);
        msgContent.requestParams.setAngle(turn_angle);
    }

    @Override
    public String toJsonString() {
        JSONObject jobj = super.toJsonObject();
        try {
            JSONObject msgContentObj = new JSONObject();
            msgContentObj.put("request", msgContent.request);
            msgContentObj.put("subRequest", msgContent.subrequest);
            msgContentObj.put("requestParams", msgContent.requestParams.parseParams());
            jobj.put("msgContent", msgContentObj);
        } catch (Exception e) {
            CLLog.info("XmppSettingsRequest", e, "toJsonString");
        }
        return jobj.toString();
    }

    private class RequestParams {
        private int value;
        private int angle;

        public void setValue(int value) {
            this.value = value;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        /**
         * Returns null only when building the object throws. org.json's put with a null value
         * removes the key, so requestParams would then be missing.
         */
        public Object parseParams() {
            try {
                JSONObject requestParam = new JSONObject();
                requestParam.putOpt("value", value);
                requestParam.putOpt("angle", angle);
                return requestParam;
            } catch (Exception e) {
                CLLog.info("XmppSettingsRequest", e, "parseParams");
            }
            return null;
        }
    }

    private class MessageContent {
        /**
         * -1 marks a value not yet set; the outer constructor overwrites both.
         */
        private int request = -1;
        private int subrequest = -1;
        private RequestParams requestParams = new RequestParams();

        public int getRequest() {
            return request;
        }

        public int getSubrequest() {
            return subrequest;
        }
    }

}

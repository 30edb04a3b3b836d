/*
 * Fields shared by every tracking message: event time, session actionId, status code, phone type,
 * end time, request id, and the event key that lets a message report itself.
 * CLGPManager.getEventMsg fills the first fields and the key, and send passes the message back to
 * CLGPManager.onEvent.
 */
package com.iot.industry.business.fulllink.model;

import com.iot.industry.IPCamApplication;
import com.iot.industry.business.fulllink.CLGPManager;

public class CLGPBaseMessage {
    /**
     * 统计事件。
     **/
    private long clackTime;

    /**
     * 生命周期ID。
     **/
    private String actionId;

    /**
     * 执行结果状态码 0表示成功 。
     **/
    private int statusCode = 0;

    /**
     * 手机类型。
     **/
    private String phoneType;

    /**
     * Zero means unset, and onEvent replaces it with the report time.
     */
    private long endTime;

    private String requestID;
    /**
     * The event id set by getEventMsg. A message built with new has none, so send passes a null
     * key and onEvent drops the message.
     */
    private String tempEventId;


    public long getClackTime() {
        return clackTime;
    }

    public void setClackTime(long clackTime) {
        this.clackTime = clackTime;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getTempEventId() {
        return tempEventId;
    }

    public void setTempEventId(String tempEventId) {
        this.tempEventId = tempEventId;
    }

    public void send() {
        String key = getTempEventId();
        setTempEventId(null);
        // The key is read and cleared before reporting, so a second send on the same object has no
        // key and is ignored.
        CLGPManager.getInstance().onEvent(IPCamApplication.getContext(), key, this);
    }

    public void send(String key) {
        String tempId = getTempEventId();
        setTempEventId(null);
        // Here the argument is the request id for ProtoLogManager, while the event key still comes
        // from the stored temp id.
        CLGPManager.getInstance().onEvent(IPCamApplication.getContext(), tempId, this, key);
    }
}

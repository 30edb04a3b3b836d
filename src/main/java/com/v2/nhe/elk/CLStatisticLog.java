/*
 * A plain holder filled through setters before it is sent. logType can be set but has no getter
 * here, while contents and reqId can be both written and read.
 */
package com.v2.nhe.elk;

/**
 * One statistics event: its type, its contents (a DeviceAction for PROTOBUF logs) and the request
 * id it is reported under.
 */
public class CLStatisticLog {
    private CLStatisticType logType;
    private Object contents;
    private String reqId;

    public void setLogType(CLStatisticType logType) {
        this.logType = logType;
    }

    public Object getContents() {
        return contents;
    }

    public void setContents(Object contents) {
        this.contents = contents;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }
}

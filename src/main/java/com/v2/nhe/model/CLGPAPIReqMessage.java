/*
 * The fields have setters but no getters here. They are filled one by one and then travel with the
 * message as a CLGPBaseMessage.
 */
package com.v2.nhe.model;

import com.iot.industry.business.fulllink.model.CLGPBaseMessage;

/**
 * Full-link event 70010: one cloud API call, with the host (region), path, request body and answer.
 */
public class CLGPAPIReqMessage extends CLGPBaseMessage {
    private String region;
    private String path;
    private String body;
    private String msg;

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

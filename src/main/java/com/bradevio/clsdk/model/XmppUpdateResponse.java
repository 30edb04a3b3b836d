/*
 * Wraps a firmware update report so that its inherited srcId can be read.
 */
package com.bradevio.clsdk.model;

/**
 * A camera's report on a firmware update it was asked for.
 */
public class XmppUpdateResponse extends XmppResponse {

    public XmppUpdateResponse(int response, String content) {
        super(response, content);
    }

    public String getSrcId() {
        return srcId;
    }
}

/*
 * Describes a camera command by its request and subrequest codes, a session number for matching
 * the answer, a timeout, and the JSON text sent to the camera.
 */
package com.bradevio.clsdk.protocol;

/**
 * A command for a camera. The camera answers with an IXmppResponse carrying the same session and
 * request code; a timeout of 0 or less means no answer is awaited.
 */
public interface IXmppRequest {

    /**
     * Id of this request in the full-link log.
     */
    String getReqId();

    int getRequest();

    int getSubrequest();

    /**
     * Number that ties the camera's answer to this request.
     */
    int getSession();

    long getTimeout();

    void setTimeout(long timeout);

    boolean needResponse();

    /**
     * The request as the camera receives it.
     */
    String toJsonString();
}

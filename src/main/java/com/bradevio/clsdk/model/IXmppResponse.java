/*
 * Common view of camera answers, giving the result code, the answered request codes and the
 * session used for matching.
 */
package com.bradevio.clsdk.model;

/**
 * A camera's answer to an IXmppRequest, or the local outcome when no answer came.
 */
public interface IXmppResponse {

    /**
     * Result code: 0 for success.
     */
    int getResponse();

    /**
     * Request code of the request answered.
     */
    int getResponseRequest();

    /**
     * Sub-request code of the request answered.
     */
    int getResponseSubrequest();

    /**
     * Session of the request answered.
     */
    int getSession();
}

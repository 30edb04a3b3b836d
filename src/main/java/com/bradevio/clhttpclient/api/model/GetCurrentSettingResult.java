/*
 * Adds the setting profile to the ESD failflag; content is raw XML that the caller must parse.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the device settings request: {failflag, failmsg, content}, content being the camera's
 * setting profile as XML.
 */
public class GetCurrentSettingResult extends EsdRequestResult {

    private String content;

    public String getContent() {
        return content;
    }
}

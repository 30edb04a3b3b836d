/*
 * Base of the ESD answers; GetCurrentSettingResult extends it with the settings content.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a service (purchase/ESD server) request: failflag 0 is success.
 */
public class EsdRequestResult {

    private int failflag;

    public int getFailflag() {
        return failflag;
    }
}

/*
 * Adapter that gives the HTTP client library its IDns view of the SDK's service addresses by
 * forwarding each getter to CLDNS.
 */
package com.v2.nhe;

import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.v2.nhe.dns.CLDNS;

/**
 * The service addresses handed to the request modules. Each getter asks CLDNS at call time, so a
 * taken-over global domain answer reaches modules made before it.
 */
public class Dns implements IDns {

    private Dns() {
    }

    /**
     * Each call makes a new instance, but instances hold no state, so all of them give the same
     * answers.
     */
    public static IDns createInstance() {
        return new Dns();
    }

    @Override
    public String getCloudServer() {
        // May be null when there is neither a taken-over domain for the service nor an
        // iot.cloud.url property.
        return CLDNS.getCloudServer();
    }

    @Override
    public String getPurchaseServer() {
        return CLDNS.getPurchaseServer();
    }

    @Override
    public String getSoulServer() {
        return CLDNS.getSoulServer();
    }
}

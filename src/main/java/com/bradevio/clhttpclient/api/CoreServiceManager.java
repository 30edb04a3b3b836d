/*
 * A stateless, eagerly created singleton whose one method passes the secret and the JSON params
 * unchanged to SignUtils.signQuery; BaseRequestWrapper reaches it through its own
 * signatureWithMD5V1.
 */
package com.bradevio.clhttpclient.api;

import com.bradevio.signing.SignUtils;

/**
 * Signing helpers shared by the SDK (request bodies and signed download URLs).
 */
public class CoreServiceManager {

    private static final CoreServiceManager INSTANCE = new CoreServiceManager();

    private CoreServiceManager() {
    }

    public static CoreServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * MD5 (hex) of secret followed by &key=value for every field of the JSON params, in key order.
     */
    public String signatureWithMD5V1(String secret, String params) {
        return SignUtils.signQuery(secret, params);
    }
}

package com.bradevio.clhttpclient.api.impl.fd;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.fd.IFd;

import org.json.JSONObject;

/**
 * Face detection requests (none are made yet; the module holds its configuration).
 */
public class Fd extends BaseRequestWrapper implements IFd {

    private Fd(IDns dns, BaseConfiguration config) {
        mDns = dns;
        mConfig = config;
    }

    public static IFd createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Fd(dns, config);
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        JSONObject params = new JSONObject();
        put(params, "client_id", config.getValue(BaseConfiguration.KEY_PRODUCT_KEY));
        put(params, "token", config.getValue(BaseConfiguration.KEY_TOKEN));
        return params;
    }

    @Override
    public boolean setConfig(String key, String value) {
        return setConfigParams(key, value);
    }
}

package com.bradevio.clhttpclient.api.impl.fr;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.fr.IFr;

import org.json.JSONObject;

/**
 * Face recognition requests (none are made yet; the module holds its configuration).
 */
public class Fr extends BaseRequestWrapper implements IFr {

    private Fr(IDns dns, BaseConfiguration config) {
        mDns = dns;
        mConfig = config;
    }

    public static IFr createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Fr(dns, config);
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

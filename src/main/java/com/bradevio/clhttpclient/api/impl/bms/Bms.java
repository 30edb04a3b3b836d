package com.bradevio.clhttpclient.api.impl.bms;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.bms.IBms;

/**
 * Industry (bms) requests (none are made yet; the module holds its configuration).
 */
public class Bms extends BaseRequestWrapper implements IBms {

    private Bms(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static IBms createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Bms(dns, config);
    }
}

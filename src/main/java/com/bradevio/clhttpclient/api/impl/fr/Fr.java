/*
 * Only builds the face recognition module: the private constructor hands dns and config to
 * BaseRequestWrapper, and createRequest is the sole way to get an instance, typed as IFr so that
 * callers see only the interface.
 */
package com.bradevio.clhttpclient.api.impl.fr;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.fr.IFr;

/**
 * Face recognition requests (none are made yet; the module holds its configuration).
 */
public class Fr extends BaseRequestWrapper implements IFr {

    private Fr(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static IFr createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Fr(dns, config);
    }
}

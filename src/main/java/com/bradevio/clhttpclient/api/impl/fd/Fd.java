/*
 * Only builds the face detection module: the private constructor hands dns and config to
 * BaseRequestWrapper, and createRequest is the sole way to get an instance, typed as IFd so that
 * callers see only the interface.
 */
package com.bradevio.clhttpclient.api.impl.fd;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.fd.IFd;

/**
 * Face detection requests (none are made yet; the module holds its configuration).
 */
public class Fd extends BaseRequestWrapper implements IFd {

    private Fd(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static IFd createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Fd(dns, config);
    }
}

/*
 * Only builds the operation module: the private constructor hands dns and config to
 * BaseRequestWrapper, and createRequest is the sole way to get an instance, typed as IOperation so
 * that callers work only with the interface.
 */
package com.bradevio.clhttpclient.api.impl.operation;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.operation.IOperation;

/**
 * Operation (start page, advert) requests (none are made yet; the module holds its configuration).
 */
public class Operation extends BaseRequestWrapper implements IOperation {

    private Operation(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static IOperation createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Operation(dns, config);
    }
}

/*
 * Only builds the purchase module: the private constructor hands dns and config to
 * BaseRequestWrapper, and createRequest is the sole way to get an instance, typed as IPurchase so
 * that callers work only with the interface.
 */
package com.bradevio.clhttpclient.api.impl.purchase;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.purchase.IPurchase;

/**
 * Purchase service requests (none are made yet; the module holds its configuration).
 */
public class Purchase extends BaseRequestWrapper implements IPurchase {

    private Purchase(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static IPurchase createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Purchase(dns, config);
    }
}

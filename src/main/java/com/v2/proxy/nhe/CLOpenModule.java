/*
 * A request wrapper built through createRequest, which stores the given dns and configuration in
 * the base class's fields. It supplies no common parameters and creates device data from that same
 * dns and configuration.
 */
package com.v2.proxy.nhe;

import android.support.annotation.NonNull;

import com.bradevio.cldevicedata.CLDeviceData;
import com.bradevio.cldevicedata.CdsType;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.IDns;

import org.json.JSONObject;

public class CLOpenModule extends BaseRequestWrapper implements IOpenModule {
    private CLOpenModule(IDns dns, BaseConfiguration config) {
        mDns = dns;
        mConfig = config;
    }

    public static CLOpenModule createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new CLOpenModule(dns, config);
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration loadConfig) {
        return null;
    }

    @Override
    public IDeviceData createDeviceData() {
        // The device-data object is built by the cldevicedata library's own proxy handler, using
        // the stored dns and config and the DYNAMIC type.
        return new com.bradevio.cldevicedata.impl.CLInvocationHandler().createInstance(CLDeviceData.class, mDns, mConfig, CdsType.DYNAMIC);
    }
}

/*
 * createInstance builds the one OssDeviceData target and returns a dynamic proxy that has this
 * handler, so every call on the returned object lands in invoke. All proxies from one handler
 * share its target field, so calling createInstance again on the same handler also redirects the
 * proxies it returned earlier.
 */
package com.bradevio.cldevicedata.impl;

import com.bradevio.cldevicedata.CLDeviceData;
import com.bradevio.cldevicedata.CdsType;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes the device data API: a proxy of the interfaces of the given class whose calls run on the
 * request object for the storage kind. For DYNAMIC that is OssDeviceData, which finds a camera's
 * region by name, storage URL or storage server and so serves both kinds.
 */
public class CLInvocationHandler implements InvocationHandler {
    /**
     * Null until createInstance runs, so an invoke before that fails with a null pointer from the
     * reflective call.
     */
    private IDeviceData target;

    public IDeviceData createInstance(Class<CLDeviceData> clazz, IDns dns, BaseConfiguration config, CdsType type) {
        target = new OssDeviceData(dns, config);
        // getInterfaces lists only the interfaces that clazz itself declares, here IDeviceData, so
        // the proxy implements that interface but is not a CLDeviceData.
        return (IDeviceData) Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // The method belongs to IDeviceData, which the target implements, so the reflective
            // call reaches the OssDeviceData implementation.
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so that callers see the exception OssDeviceData
            // threw, as if they had called it directly.
            throw e.getCause();
        }
    }
}

/*
 * Serves DeviceApi calls through a dynamic proxy that forwards each call to a stored
 * implementation chosen by method signature. createProxy builds a new DeviceImpl, keeps it in the
 * static deviceService field and the instances list, then refreshes the static signature-to-target
 * map from every stored instance. invoke looks the signature up and calls the method reflectively.
 * Any exception is printed and replaced by a default value for the return type.
 */
package com.bradevio.request.device;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.utils.ProxyUtils;
import com.bradevio.api.device.DeviceApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceServiceProxy implements InvocationHandler {
    public static DeviceApi deviceService;
    /**
     * Grows by one on every createProxy call. Later instances are mapped last, so they take over
     * shared signatures in methodTargets.
     */
    static List<Object> instances = new ArrayList();
    static Map<String, Object> methodTargets = new HashMap();

    public static DeviceApi createProxy(Class<?> intf, IDns dnsResolver, BaseConfiguration configuration) {
        deviceService = new DeviceImpl(dnsResolver, configuration);
        instances.add(deviceService);
        // Map every public method signature to the instance that implements it
        for (Object object : instances) {
            Method[] methods = object.getClass().getMethods();
            for (Method method : methods) {
                String signature = ProxyUtils.getMethodSignature(method);
                methodTargets.put(signature, object);
            }
        }
        // Whatever intf is, the calls land on a DeviceImpl. The proxy implements only the
        // interfaces intf declares directly, which for DeviceImpl is DeviceApi.
        return (DeviceApi) Proxy.newProxyInstance(intf.getClassLoader(), intf.getInterfaces(), new DeviceServiceProxy());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            String signature = ProxyUtils.getMethodSignature(method);
            Object target = methodTargets.get(signature);
            // An unknown signature gives a null target, so the reflective call throws and falls
            // through to the default values.
            return method.invoke(target, args);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to a default value for the method's return type
            if (String.class == method.getReturnType()) {
                return "";
            }
            if (Integer.TYPE == method.getReturnType()) {
                return 0;
            }
            if (Boolean.TYPE == method.getReturnType()) {
                return false;
            }
            if (Long.TYPE == method.getReturnType()) {
                return 0L;
            }
            if (Short.TYPE == method.getReturnType()) {
                return (short) 0;
            }
            return null;
        }
    }
}

/*
 * Builds a dynamic proxy that routes each HotMapApi call to a registered handler. create registers
 * a new SecurityImpl in a static list. It indexes every public method of every handler by
 * signature and returns a proxy over the given class's interfaces. invoke finds the handler by
 * signature and returns a default value when the call fails. All this state is static, so every
 * create call shares and grows one registry.
 */
package com.bradevio.api.security;

import com.bradevio.api.hotmap.HotMapApi;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.utils.ProxyUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceProxy implements InvocationHandler {

    public static HotMapApi instance;
    static List<Object> handlers = new ArrayList<>();
    //这里运用 Map方法 保存对应的方法
    static Map<String,Object> methodMap = new HashMap<>();

    public static HotMapApi create(Class<?> clazz, IDns dnsResolver, BaseConfiguration config) {
        instance = new SecurityImpl(dnsResolver,config);
        // The list keeps each instance ever created. The loop re-puts all of them in order, so the
        // newest instance wins for any signature they share.
        handlers.add(instance);
        Object proxyInstance = null;

        for (Object handler : handlers) {
            Method[] methods = handler.getClass().getMethods();
            for(Method method : methods){
                String methodSignature = ProxyUtils.getMethodSignature(method);
                methodMap.put(methodSignature,handler);
            }
        }

        proxyInstance = Proxy.newProxyInstance(clazz.getClassLoader(),
                clazz.getInterfaces(),
                new ServiceProxy());

        return (HotMapApi) proxyInstance;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            // A signature missing from the map gives a null target, which makes method.invoke
            // throw and run the fallback below.
            Object result = method.invoke(methodMap.get
                    (ProxyUtils.getMethodSignature(method)), args);
            return result;
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including an exception thrown inside the handler, is swallowed here.
            // String gives an empty string, int, long and short give zero, boolean gives false,
            // and anything else gives null.
            if (String.class == method.getReturnType()){
                return "";
            }
            if (int.class == method.getReturnType()){
                return 0;
            }
            if (boolean.class == method.getReturnType()){
                return false;
            }
            if (long.class == method.getReturnType()){
                return 0L;
            }
            if (short.class == method.getReturnType()){
                return (short) 0;
            }
            return null;
        }

    }

}

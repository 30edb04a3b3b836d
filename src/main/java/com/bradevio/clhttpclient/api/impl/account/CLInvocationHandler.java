/*
 * createInstance builds a Session, an Option and a History on the same dns and config. It records,
 * for each public method signature, which of them owns that method, and returns a proxy of
 * IAccount. invoke finds the owner by the signature of the called method and calls the same public
 * method on it. The map and mSession are static, so a second createInstance rebuilds the routing
 * for every proxy made before it and replaces the session that setConfig uses.
 */
package com.bradevio.clhttpclient.api.impl.account;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.account.IAccount;
import com.bradevio.clhttpclient.api.protocol.account.ISession;
import com.bradevio.clhttpclient.utils.ProxyUtils;
import com.v2.nhe.common.CLLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the account module: a proxy of IAccount whose calls go, by method signature, to the
 * Session, Option or History object that has the method.
 */
public class CLInvocationHandler implements InvocationHandler {

    private static final String TAG = "AccountInvocationHandler";

    /**
     * Public and static; it is set by the last createInstance, and setConfig fails with a null
     * pointer if that has not run yet.
     */
    public static ISession mSession;

    private static final Map<String, Object> sMethodMap = new HashMap<>();

    public static IAccount createInstance(Class<Account> clazz, IDns dns, BaseConfiguration config) {
        mSession = new Session(dns, config);
        // The lock keeps a rebuild from running while invoke reads the shared map.
        synchronized (sMethodMap) {
            sMethodMap.clear();
            // Later objects overwrite earlier ones on equal signatures, so a method all three
            // have, such as toString inherited from Object, routes to History, which is added
            // last.
            for (Object object : new Object[]{mSession, new Option(dns, config), new History(dns, config)}) {
                for (Method method : object.getClass().getMethods()) {
                    sMethodMap.put(ProxyUtils.getMethodSignature(method), object);
                }
            }
        }
        return (IAccount) Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(), new CLInvocationHandler());
    }

    /**
     * The three parts share one configuration, so setting it through one sets it for all.
     */
    public static boolean setConfig(String key, String value) {
        return mSession.setConfig(key, value);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object target;
        synchronized (sMethodMap) {
            target = sMethodMap.get(ProxyUtils.getMethodSignature(method));
        }
        // An IAccount method that no part has fails here at call time, not when the proxy is
        // built.
        if (target == null) {
            CLLog.e(TAG, "no account part has " + method.getName());
            throw new UnsupportedOperationException(method.getName());
        }
        try {
            // Looks the method up again on the target's class instead of invoking method directly,
            // because method belongs to IAccount and the target need not implement that interface.
            return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception so the caller sees what the part itself threw.
            throw e.getCause();
        }
    }
}

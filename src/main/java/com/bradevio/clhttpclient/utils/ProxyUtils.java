/*
 * Builds a text key for a reflected method from its name and the runtime names of its parameter
 * types, so a proxy can route a call by matching keys.
 */
package com.bradevio.clhttpclient.utils;

import java.lang.reflect.Method;

/**
 * Keys methods for the signature-routed proxies.
 */
public class ProxyUtils {

    private ProxyUtils() {
    }

    /**
     * Name and erased parameter types, e.g. "gbLogin(java.lang.String,...,com.x.CLCallback)";
     * the same for an interface method and the implementing class's method.
     */
    public static String getMethodSignature(Method method) {
        StringBuilder sb = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Class.getName gives "int" for a primitive and "[Ljava.lang.String;" for a String[],
            // so overloads that differ only in array or primitive types still get distinct keys.
            sb.append(types[i].getName());
        }
        return sb.append(')').toString();
    }
}

/*
 * Routes every call made on a proxy to a registered object with a public method of the same return
 * type, name and parameter types, compared by simple class names. register rebuilds the key table
 * after each addition and invoke reads it on every call, so registration order decides who owns a
 * shared key.
 */
package com.iot.industry.business.hybirdbridge.protocol;

import com.iot.common.logger.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description 动态代理，按方法签名将协议调用分发到已注册的实现
 */
public class HyBirdProxyHandler implements InvocationHandler {

    private List<Object> sdkList = new ArrayList<>();
    private Map<String, Object> sdkMap = new HashMap<>();

    public static IAbilityProtocol init(HyBirdProxyHandler handler, Class<?> clazz) {
        IAbilityProtocol protocol = (IAbilityProtocol) Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(), handler);
        return protocol;
    }

    /**
     * description 注入协议实现
     */
    public void register(Object o) {
        // Every registered object is rescanned on each call, in list order, so the last registered
        // owner of a key keeps it; getMethods includes inherited public methods such as toString
        // and equals, so those proxy calls go to that object too.
        sdkList.add(o);
        Logger.i("-----------------------");
        for (Object object : sdkList) {
            Method[] method = object.getClass().getMethods();
            for (Method m : method) {
                sdkMap.put(getMethodSignature(m), object);
            }

            Logger.i(String.format("action=[%s], class=[%s]", "register", object));
        }
    }

    /**
     * Example: a void method pushPage taking a HybridBridgeDataModel gives the key
     * "void_pushPage_HybridBridgeDataModel"; types that share a simple name in different packages
     * produce the same key.
     */
    public String getMethodSignature(Method method) {
        StringBuilder sb = new StringBuilder();
        Class<?> returnType = method.getReturnType();
        sb.append(returnType.getSimpleName());
        sb.append("_");
        sb.append(method.getName());
        Class<?>[] parameterTypes = method.getParameterTypes();
        for (Class<?> parameterType : parameterTypes) {
            sb.append("_");
            sb.append(parameterType.getSimpleName());
        }
        return sb.toString();
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
        Object object = sdkMap.get(getMethodSignature(method));
        return method.invoke(object, objects);
    }

    public void onDestroy() {
        sdkList.clear();
        sdkMap.clear();
    }
}

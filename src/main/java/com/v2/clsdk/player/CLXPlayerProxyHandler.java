/*
 * Builds a dynamic proxy for CLXPlayerController that routes each call by a text signature. The
 * constructor creates one controller implementation and records the signature of each of its
 * public methods, inherited ones included. A call whose signature was recorded goes to that
 * controller; any other call goes to the media player the controller holds at that moment. When no
 * player exists, the call is logged and a placeholder value is returned.
 */
package com.v2.clsdk.player;

import android.content.Context;

import com.v2.clsdk.util.CLLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class CLXPlayerProxyHandler implements InvocationHandler {

    private static final String TAG = "CLXPlayerInvocationHandler";
    CLXPlayerControllerImpl controllerImpl;
    Map<String, Object> ctrlImplMap = new HashMap<>();

    public CLXPlayerProxyHandler(Context context, CLXPlayerControllerInterface.SurfaceViewInitCallback callback) {
        controllerImpl = new CLXPlayerControllerImpl(context, callback);
        // getMethods also lists the public methods of Object, so equals, hashCode and toString on
        // the proxy reach the controller.
        Method[] clazz = controllerImpl.getClass().getMethods();
        for (Method method : clazz) {
            String sign = getMethodSignature(method);
            ctrlImplMap.put(sign, controllerImpl);
        }
    }

    public static CLXPlayerController getController(Context context, CLXPlayerControllerInterface.SurfaceViewInitCallback callback) {
        return (CLXPlayerController) Proxy.newProxyInstance(CLXPlayerController.class.getClassLoader(),
                new Class[]{CLXPlayerController.class}, new CLXPlayerProxyHandler(context, callback));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String method_s = getMethodSignature(method);
        Object implObj = ctrlImplMap.get(method_s);
        if (implObj != null) {
            return method.invoke(implObj, args);
        }

        // The player is looked up on every call, so calls start reaching a player as soon as the
        // controller holds one.
        CLXPlayer player = controllerImpl.getMediaPlayer();
        if (player != null) {
            return method.invoke(player, args);
        }

        CLLog.e(TAG, "CLXPlayer is null, please check the initialization code, error method=" + getMethodSignature(method));
        // Numeric primitives get -1 and boolean gets false; any other type, void included, gets
        // null.
        Class<?> returnClass = method.getReturnType();
        if (returnClass == int.class) {
            return -1;
        } else if (returnClass == long.class) {
            return -1L;
        } else if (returnClass == float.class) {
            return -1f;
        } else if (returnClass == double.class) {
            return -1d;
        } else if (returnClass == boolean.class) {
            return false;
        } else {
            return null;
        }
    }

    /**
     * The key joins the return type, the name and the parameter types, all by simple name, with
     * underscores, e.g. void seek(int) gives "void_seek_int". Types that share a simple name
     * across packages produce the same key.
     */
    public static String getMethodSignature(Method method) {
        StringBuilder sb = new StringBuilder();
        sb.append(method.getReturnType().getSimpleName()).append("_").append(method.getName());
        for (Class<?> clz : method.getParameterTypes()) {
            sb.append("_").append(clz.getSimpleName());
        }
        return sb.toString();
    }
}

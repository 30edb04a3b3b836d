/*
 * getController builds a dynamic proxy for CLXPlayerController, and every call on it lands in
 * invoke. invoke looks for a public method with the same name and parameter types, first on its
 * own controller, then on the player that controller currently returns, and calls the first match
 * by reflection. When neither has one, it logs and returns a neutral value instead of throwing.
 */
package com.v2.nhe.player;

import android.content.Context;

import com.v2.nhe.common.CLLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Joins the controller and the current player behind one CLXPlayerController: a call goes to
 * CLXPlayerControllerImpl when it has a public method of that name and parameter types, otherwise
 * to the player the controller currently holds.
 */
public class CLXPlayerProxyHandler implements InvocationHandler {

    private static final String TAG = "CLXPlayerInvocationHandler";
    private final CLXPlayerControllerImpl controllerImpl;

    public CLXPlayerProxyHandler(Context context, CLXPlayerControllerInterface.SurfaceViewInitCallback callback) {
        // The controller is created here and never replaced, so one proxy always talks to the same
        // controller.
        controllerImpl = new CLXPlayerControllerImpl(context, callback);
    }

    public static CLXPlayerController getController(Context context, CLXPlayerControllerInterface.SurfaceViewInitCallback callback) {
        return (CLXPlayerController) Proxy.newProxyInstance(CLXPlayerController.class.getClassLoader(),
                new Class[]{CLXPlayerController.class}, new CLXPlayerProxyHandler(context, callback));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The controller is searched first, so it wins when both objects have the same signature.
        Method target = findMethod(controllerImpl, method);
        if (target != null) {
            return call(target, controllerImpl, args);
        }

        // The player is read on each call, so a player created later is reached without a new proxy.
        CLXPlayer player = controllerImpl.getMediaPlayer();
        if (player != null) {
            target = findMethod(player, method);
            if (target != null) {
                return call(target, player, args);
            }
        }

        CLLog.e(TAG, "CLXPlayer is null, please check the initialization code, error method=" + method.getName());
        // A proxy method with a primitive return type cannot return null, so int, long, float and
        // double get -1 of their type and boolean gets false. Object and void returns get null.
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
        }
        return null;
    }

    private static Method findMethod(Object target, Method method) {
        try {
            // getMethod finds only public methods, inherited ones included, and needs the exact
            // parameter types. A method taking Integer instead of int would not match.
            return target.getClass().getMethod(method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object call(Method target, Object obj, Object[] args) throws Throwable {
        try {
            return target.invoke(obj, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper, so callers of the proxy see the target's own
            // exception.
            throw e.getCause();
        }
    }
}

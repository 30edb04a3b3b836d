/*
 * Builds the SDK's HTTP request modules and exposes them behind a single dynamic proxy. initSDK
 * initialises CLSDK, creates every module with one shared dns and configuration, and keeps them in
 * static fields. It then indexes each public method of each object by signature in sdkMap. invoke
 * looks up the called method's signature and forwards the call by reflection to the object that
 * owns it. setConfig pushes a key and value to CLSDK and to eight of the modules. All state is
 * static, so initSDK must run before invoke or setConfig.
 */
package com.v2.proxy.nhe;

import android.content.Context;

import com.bradevio.api.security.SecurityImpl;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.impl.bms.Bms;
import com.bradevio.clhttpclient.api.impl.common.Common;
import com.bradevio.clhttpclient.api.impl.fd.Fd;
import com.bradevio.clhttpclient.api.impl.fr.Fr;
import com.bradevio.clhttpclient.api.impl.notification.Notification;
import com.bradevio.clhttpclient.api.impl.operation.Operation;
import com.bradevio.clhttpclient.api.impl.purchase.Purchase;
import com.bradevio.clhttpclient.api.impl.smb.Smb;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.protocol.account.IAccount;
import com.bradevio.clhttpclient.api.protocol.bms.IBms;
import com.bradevio.clhttpclient.api.protocol.common.ICommon;
import com.bradevio.clhttpclient.api.protocol.device.IDevice;
import com.bradevio.clhttpclient.api.protocol.fd.IFd;
import com.bradevio.clhttpclient.api.protocol.fr.IFr;
import com.bradevio.clhttpclient.api.protocol.notification.INotification;
import com.bradevio.clhttpclient.api.protocol.operation.IOperation;
import com.bradevio.clhttpclient.api.protocol.purchase.IPurchase;
import com.bradevio.clhttpclient.api.protocol.smb.ISmb;
import com.bradevio.clhttpclient.utils.ProxyUtils;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.request.device.DeviceImpl;
import com.bradevio.settings.impl.Settings;
import com.bradevio.settings.protocol.ISettings;
import com.v2.nhe.CLSDK;
import com.v2.nhe.Dns;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.dns.CLDNS;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches calls on the SDK protocol proxy to the SDK object that provides a method with the same signature.
 */
public class CLInvocationHandler implements InvocationHandler {

    /**
     * Order matters: sdkMap is filled in this list's order, so when two objects share a signature,
     * the later one overwrites the earlier.
     */
    static List<Object> sdkList = new ArrayList<>();
    /**
     * Keyed by the signature string from ProxyUtils, with the object that answers it as the value;
     * every invoke reads it.
     */
    static Map<String, Object> sdkMap = new HashMap<>();

    /**
     * These module fields stay null until initSDK assigns them, so calling setConfig earlier
     * throws a NullPointerException.
     */
    public static IAccount mAccount;
    public static IDevice mDevice;
    public static IFr mFr;
    public static INotification mNotification;
    public static IOperation mOperation;
    public static IPurchase mPurchase;
    public static ISettings mSettings;
    public static IOpenModule mOpenModule;
    public static ICommon mCommon;
    public static ISmb mSmb;
    public static IFd mFd;
    public static IBms mBms;

    public static SDKProtocol initSDK(Class<?> sdkProtocolClass, Context context, String productKey, String productSecret, CLDNS.ServerEnv serverEnv) {
        CLSDK.init(context, productKey, productSecret, serverEnv);
        IDns dns = Dns.createInstance();
        // The getters ask CLSDK on each call rather than copying the values now, so they report
        // whatever CLSDK holds when the configuration reads them.
        BaseConfiguration.BaseConfigDataSource baseConfigDataSource = new BaseConfiguration.BaseConfigDataSource() {
            @Override
            public String getProductKey() {
                return CLSDK.getProductKey();
            }

            @Override
            public String getProductSecret() {
                return CLSDK.getProductSecret();
            }
        };

        // This one configuration object is passed to every module created below.
        BaseConfiguration configuration = BaseConfiguration.createConfig(baseConfigDataSource, FlowUtils.getFlowInfo(context), FlowUtils.mUserAgent, SessionDef.getSelfSrcId(context));
        mAccount = com.bradevio.clhttpclient.api.impl.account.Account.createRequest(dns, configuration);
        mCommon = Common.createRequest(dns, configuration);
        mDevice = com.bradevio.clhttpclient.api.impl.device.Device.createRequest(dns, configuration);
        mFr = Fr.createRequest(dns, configuration);
        mNotification = Notification.createRequest(dns, configuration);
        mOperation = Operation.createRequest(dns, configuration);
        mPurchase = Purchase.createRequest(dns, configuration);
        mSettings = Settings.createRequest(dns, configuration);
        mOpenModule = CLOpenModule.createRequest(dns, configuration);
        mSmb = Smb.createRequest(dns, configuration);
        mFd = Fd.createRequest(dns, configuration);
        mBms = Bms.createRequest(dns, configuration);
        // Hands the device module to CLSDK.
        CLSDK.setDeviceApi(mDevice);

        // These first three objects are kept in no field, so they are reachable only through
        // sdkMap.
        sdkList.add(DeviceImpl.create(dns, configuration));
        sdkList.add(SecurityImpl.create(dns, configuration));
        sdkList.add(CLSDK.getInstance());
        sdkList.add(mAccount);
        sdkList.add(mCommon);
        sdkList.add(mFr);
        sdkList.add(mDevice);
        sdkList.add(mNotification);
        sdkList.add(mOperation);
        sdkList.add(mPurchase);
        sdkList.add(mSettings);
        sdkList.add(mOpenModule);
        sdkList.add(mSmb);
        sdkList.add(mFd);
        sdkList.add(mBms);

        // getMethods also returns inherited public methods, such as toString from Object, which
        // every entry has; those signatures end up mapped to the last entry, mBms. A second
        // initSDK call appends to the list and rebuilds the map over all of it, so the newest
        // objects win.
        for (Object object : sdkList) {
            Method[] methods = object.getClass().getMethods();
            for (Method m : methods) {
                String sig = ProxyUtils.getMethodSignature(m);
                sdkMap.put(sig, object);
            }
        }

        // The proxy implements the interfaces that sdkProtocolClass directly extends or
        // implements. Each call on it goes to invoke of a new handler that reads the shared static
        // map.
        return (SDKProtocol) Proxy.newProxyInstance(sdkProtocolClass.getClassLoader(), sdkProtocolClass.getInterfaces(), new CLInvocationHandler());
    }

    public static boolean setConfig(String key, String value) {
        CLSDK.setAPIConfig(key, value);
        // The && chain stops at the first module that returns false. For example, if mFr returns
        // false, mNotification through mSmb are never called and the result is false. CLSDK always
        // receives the value first, and mCommon, mOpenModule, mFd and mBms are not passed it.
        boolean isOk = mAccount.setConfig(key, value);
        isOk = isOk && mDevice.setConfig(key, value);
        isOk = isOk && mFr.setConfig(key, value);
        isOk = isOk && mNotification.setConfig(key, value);
        isOk = isOk && mOperation.setConfig(key, value);
        isOk = isOk && mPurchase.setConfig(key, value);
        isOk = isOk && mSettings.setConfig(key, value);
        isOk = isOk && mSmb.setConfig(key, value);
        return isOk;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            String sig = ProxyUtils.getMethodSignature(method);
            // If no object has this signature, object is null and the call below throws a
            // NullPointerException, which is caught.
            Object object = sdkMap.get(sig);
            // method belongs to SDKProtocol, which the module objects do not implement, so the
            // object's own method of the same name and parameter types is the one invoked.
            Object result = object.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(object, args);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // on failure fall back to a default value of the method's return type
        Class<?> returnType = method.getReturnType();
        // For example, a failed String method returns "", an int method 0 and a boolean method
        // false; any return type not listed gets null.
        if (String.class == returnType) {
            return "";
        } else if (int.class == method.getReturnType()) {
            return 0;
        } else if (boolean.class == method.getReturnType()) {
            return false;
        } else if (long.class == method.getReturnType()) {
            return 0L;
        } else if (short.class == method.getReturnType()) {
            return (short) 0;
        }
        return null;
    }

}

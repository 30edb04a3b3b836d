/*
 * Builds a java.lang.reflect proxy that fans the add-device protocol out to several presenters.
 * init registers the normal presenter and six type-specific ones. register rebuilds a map from a
 * text signature of each public method to the presenter that owns it. invoke computes the same
 * signature for the called interface method and runs it on that presenter.
 */
package com.iot.industry.business.hybirdbridge.ability.add;

import android.content.Context;

import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeAPPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeBoxPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeIOTPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeNormalPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeQRCodePresenter;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeSmartLinkPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeWiredPresenter;
import com.iot.industry.business.hybirdbridge.protocol.AbilityProtocolManager;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddProxyHandler implements InvocationHandler {


    private List<Object> sdkList = new ArrayList<Object>();

    /**
     * Keys join the return type, the method name and the parameter simple names with underscores;
     * each value is the presenter that answers that key.
     */
    private Map<String ,Object> sdkMap = new HashMap<String, Object>();


    public static AbilityProtocolManager.IAddProtocol init(Context context,IUIProtocol iuiProtocol,Class<?> proxyCls){
        AddProxyHandler proxyHandler = new AddProxyHandler();
        // The normal presenter is registered first, so a type-specific presenter registered later
        // overrides it for any shared signature. Every add type has its presenter here.
        AddTypeNormalPresenter normal =  new AddTypeNormalPresenter(context,iuiProtocol);
        proxyHandler.register(normal);
        proxyHandler.initPresenter(normal,new AddTypeAPPresenter(context,iuiProtocol));
        proxyHandler.initPresenter(normal,new AddTypeQRCodePresenter(context,iuiProtocol));
        proxyHandler.initPresenter(normal,new AddTypeSmartLinkPresenter(context,iuiProtocol));
        proxyHandler.initPresenter(normal,new AddTypeWiredPresenter(context,iuiProtocol));
        proxyHandler.initPresenter(normal,new AddTypeIOTPresenter(context,iuiProtocol));
        proxyHandler.initPresenter(normal,new AddTypeBoxPresenter(context,iuiProtocol));
        // getInterfaces returns only the interfaces that the given class declares directly, which
        // for createAdd are those of AddProtocolPresenter.
        return (AbilityProtocolManager.IAddProtocol) Proxy.newProxyInstance(proxyCls.getClassLoader(),proxyCls.getInterfaces(),proxyHandler);
    }

    private void initPresenter(AddTypeNormalPresenter presenter,IdestroyPresenter iDestroy){
            presenter.registerDestoryListener(iDestroy);
            register(iDestroy);
    }

    /**
     * Every registered object is walked again in order on each call, so for a signature shared by
     * several presenters the last one registered wins. This also applies to the public Object
     * methods such as hashCode and toString, which all end up on AddTypeBoxPresenter.
     */
    public void register(Object object){
        sdkList.add(object);
        for (Object sdk : sdkList){
            for (Method method : sdk.getClass().getMethods()){
                sdkMap.put(getMethodSignature(method),sdk);
            }
        }
    }

    /**
     * For addDeviceStart(HybridBridgeDataModel) this yields
     * void_addDeviceStart_HybridBridgeDataModel. Because simple names are used, same-named types
     * from different packages give the same key.
     */
    public String getMethodSignature(Method method){
        StringBuilder sb = new StringBuilder();
        sb.append(method.getReturnType().getSimpleName());
        sb.append("_"+method.getName());
        for (Class parameterType : method.getParameterTypes()){
            sb.append("_"+parameterType.getSimpleName());
        }
        return sb.toString();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // When no presenter has the signature, the target is null and Method.invoke throws
        // NullPointerException. A target that is not an instance of the method's declaring type
        // gives IllegalArgumentException. A presenter's own exception arrives wrapped in
        // InvocationTargetException, which the proxy rethrows as UndeclaredThrowableException
        // unless the interface method declares it.
        return method.invoke(sdkMap.get(getMethodSignature(method)),args);
    }
}

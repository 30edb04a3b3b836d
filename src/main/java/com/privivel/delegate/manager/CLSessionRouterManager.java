/*
 * Connects or disconnects the shared session router. When AppSetting.IS_BUSINESS_VERSION is set,
 * the connect call takes username, password, unified id and token from VirtualUserManager's top
 * user. Otherwise it takes them from the CloudManager account as it stands at call time. The
 * product key comes from the app settings in both cases.
 */
package com.privivel.delegate.manager;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.manager.VirtualUserManager;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clsdk.session.CLSessionRouter;

public class CLSessionRouterManager {

    public static void sessionRouterConnect() {
        CLSessionRouter.getInstance().connect(
                AppSetting.IS_BUSINESS_VERSION ?
                        VirtualUserManager.getInstance().getTopUsername() :
                        CloudManager.getInstance().getAccount(),
                AppSetting.IS_BUSINESS_VERSION ?
                        VirtualUserManager.getInstance().getTopPassword() :
                        CloudManager.getInstance().getPassword(),
                AppSetting.IS_BUSINESS_VERSION ?
                        VirtualUserManager.getInstance().getTopUnifiedId() :
                        CloudManager.getInstance().getUnifiedId(),
                AppSetting.IS_BUSINESS_VERSION ?
                        VirtualUserManager.getInstance().getTopToken() :
                        CloudManager.getInstance().getToken(),
                AppSetting.oem.getProductKey());
    }

    public static void sessionRouterDisConnect() {
        CLSessionRouter.getInstance().disconnect();
    }
}

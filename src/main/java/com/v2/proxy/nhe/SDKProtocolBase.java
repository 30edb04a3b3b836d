/*
 * Joins the Account, Device, IOpenModule and SDKInfo contracts, adding logout and registration of
 * camera-message listeners.
 */
package com.v2.proxy.nhe;

import com.bradevio.clsdk.protocol.OnCameraMessageListener;

public interface SDKProtocolBase extends Account,Device, IOpenModule,SDKInfo {

    void logout();

    void registerCameraMessageListener(OnCameraMessageListener listener);

    void unRegisterCameraMessageListener(OnCameraMessageListener listener);

}

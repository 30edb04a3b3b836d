/*
 * Declares the calls an add-device flow must support: stopping checks, teardown, reacting to
 * network changes, and returning JSON data through a bridge callback.
 */
package com.iot.industry.business.adddevice.function;

import dalrenor.web.webviewjavascriptbridge.CallBackFunction;

import org.json.JSONObject;

public interface IAddDeviceFunction {
    void stopCheck();

    void onDestroy();

    void onNetworkStatusChanged(boolean isConnected);

    void setData2App(CallBackFunction function, JSONObject param);
}

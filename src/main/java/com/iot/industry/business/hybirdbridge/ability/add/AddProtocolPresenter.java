/*
 * Supplies the add-device protocol object for the hybrid bridge. createAdd returns a dynamic
 * proxy, and AddProxyHandler routes each call on it to one of its registered add-type presenters
 * by method signature. The class itself is only passed as a Class object, so its interfaces decide
 * which methods the proxy exposes. Its empty method bodies are not what the proxy runs, because no
 * instance of this class is registered with the handler.
 */
package com.iot.industry.business.hybirdbridge.ability.add;

import android.content.Context;

import dalrenor.HybridBridgeDataModel;

import com.iot.industry.business.hybirdbridge.protocol.AbilityProtocolManager;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;

public class AddProtocolPresenter implements AbilityProtocolManager.IAddProtocol{

    /**
     * Returns the proxy, not an instance of this class. Each call builds a new handler and seven
     * new presenters from the given context and UI protocol, so two calls give two independent
     * sets of presenters.
     */
    public static AbilityProtocolManager.IAddProtocol createAdd(Context context,IUIProtocol iuiProtocol){
        return AddProxyHandler.init(context,iuiProtocol,AddProtocolPresenter.class);
    }

    @Override
    public void addDeviceCancelConfirm(HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceStart(HybridBridgeDataModel model) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void goDeviceUnbind(HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceWays(HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceStatus(HybridBridgeDataModel model) {

    }

    /**
     * Unlike the other methods, this one takes its own Context and IUIProtocol. Its routing key in
     * the proxy therefore ends with those two parameter types after the data model type.
     */
    @Override
    public void addDevicesById(Context context,IUIProtocol iUIProtocol,HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceByApLink(HybridBridgeDataModel model) {

    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {

    }

    @Override
    public void getWIFIList(HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceByScan(HybridBridgeDataModel model) {

    }

    @Override
    public void bibiButtonClick(HybridBridgeDataModel model) {

    }

    @Override
    public void getQrcodeStr(HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceByRadio(HybridBridgeDataModel model) {

    }

    @Override
    public void addDeviceByWire(HybridBridgeDataModel model) {

    }

    @Override
    public void qrcodeScan(HybridBridgeDataModel model) {

    }

    @Override
    public void qrcodeScanResult(HybridBridgeDataModel model) {

    }

    @Override
    public void currentWIFI(HybridBridgeDataModel model) {

    }

    @Override
    @Deprecated
    public void openPageToApLink(HybridBridgeDataModel model) {

    }

    @Override
    public void setDeviceName(HybridBridgeDataModel model) {

    }

    @Override
    public void getNvrList(HybridBridgeDataModel model) {

    }

    @Override
    public void addIot(HybridBridgeDataModel model) {

    }

    @Override
    public void addIotCancel(HybridBridgeDataModel model) {

    }

    @Override
    public void addIot2Nvr(HybridBridgeDataModel model) {

    }

    @Override
    public void checkNetworkStatus(HybridBridgeDataModel model) {

    }

    @Override
    public void stopCheckNetworkStatus(HybridBridgeDataModel model) {

    }

    @Override
    public void fishEyeSetting(HybridBridgeDataModel model) {

    }
}

/*
 * Adapter that takes bridge requests and forwards each request's data payload to an IUIProtocol
 * implementation, one protocol call per request. It holds no state besides that protocol; the
 * context argument is not kept.
 */
package com.iot.industry.business.hybirdbridge.ability;

import android.content.Context;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridCallBack;

import com.iot.industry.business.hybirdbridge.protocol.AbilityProtocolManager;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;

public class NormalPresenter implements AbilityProtocolManager.IBaseProtocol {

    /**
     * Must be non-null, since every forwarding method calls it without a check.
     */
    private IUIProtocol mProtocol;

    public NormalPresenter(Context context,IUIProtocol protocol){
        this.mProtocol = protocol;
    }
    @Override
    public void pushPage(HybridBridgeDataModel request) {
       // Like every forwarding method except getPageParams, this expects a non-null request.
       mProtocol.pushPage(request.data);

    }

    @Override
    public void closePage(HybridBridgeDataModel request) {
       mProtocol.closePage(request.data);
    }

    @Override
    public void closeToPage(HybridBridgeDataModel request) {
        mProtocol.closeToPage(request.data);
    }

    @Override
    public void newPage(HybridBridgeDataModel request) {
        mProtocol.newPage(request.data);
    }

    @Override
    public void returnPage(HybridBridgeDataModel request) {
        mProtocol.returnPage(request.data);
    }

    @Override
    public void setPageTitle(HybridBridgeDataModel request) {
        mProtocol.setPageTitle(request.data);
    }

    @Override
    public void openPage(HybridBridgeDataModel request) {
        mProtocol.openPage(request.data);
    }

    @Override
    public void openWebPage(HybridBridgeDataModel request) {
        // Routed to the same openPage call as openPage, so the protocol receives both kinds of
        // request identically.
        mProtocol.openPage(request.data);
    }

    @Override
    public void changeGobackType(HybridBridgeDataModel request) {

    }

    @Override
    public void setTheme(HybridBridgeDataModel request) {

        mProtocol.setTheme(request.data);
    }

    @Override
    public void adjustScreen(HybridBridgeDataModel request) {
        mProtocol.adjustScreen(request.data);
    }

    @Override
    public void closeAllPages(HybridBridgeDataModel request) {
        mProtocol.closeAllPages(request.data);
    }

    @Override
    public void saveCameraNam(HybridBridgeDataModel request) {

    }

    @Override
    public void toPurchase(HybridBridgeDataModel request) {
        mProtocol.toPurchase(request.data);
    }

    @Override
    public void goBuyServiceTrial(HybridBridgeDataModel request) {
        mProtocol.goBuyServiceTrial(request.data);
    }

    @Override
    public void getPageParams(final HybridBridgeDataModel request) {
        // Unlike the other methods, this passes request.methods rather than data, and forwards
        // null when the request itself is null.
        mProtocol.getPageParams(request == null? null : request.methods);
    }

    @Override
    public void receiveData(String methodName, HybridCallBack callBack) {

    }

}

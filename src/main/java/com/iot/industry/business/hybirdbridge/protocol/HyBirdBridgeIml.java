/*
 * Receives each call the hybrid page makes through the HybridListener callbacks and forwards most
 * of them, unchanged, to one dynamic proxy built by HyBirdProxyHandler. The constructor registers
 * the adapter, then the normal, add and setting presenters with that handler, so each forwarded
 * call runs on whichever registered object last declared a method with the same signature.
 * addDeviceStart registers a default add presenter when none is held, and receiveData also parses
 * the raw payload for logging. onDestroy releases the handler and the held presenters, after which
 * the object must not be called again.
 */
package com.iot.industry.business.hybirdbridge.protocol;

import android.content.Context;
import android.os.Bundle;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridCallBack;
import dalrenor.HybridListener;

import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestReturn;
import com.iot.common.logger.Logger;
import com.iot.industry.business.hybirdbridge.ability.NormalPresenter;
import com.iot.industry.business.hybirdbridge.ability.SettingPresenter;
import com.iot.industry.business.hybirdbridge.ability.add.AddProtocolPresenter;
import com.iot.industry.business.hybirdbridge.util.HyLog;

/**
 * description: 混合页面桥接协议处理
 */
public class HyBirdBridgeIml implements HybridListener {

    public String mParentMac;

    private IUIProtocol mUIProtocol;
    /**
     * The proxy that every forwarding callback calls; it has no logic of its own and looks up its
     * target in mProxyHandler on each call. It is null after onDestroy.
     */
    private IAbilityProtocol mProtocol;
    /**
     * Held as well as registered, so onDestroy can release the add presenter and addDeviceStart
     * can tell whether one is already registered.
     */
    private AbilityProtocolManager.IAddProtocol mAddProtocolPresenter;
    /**
     * Held so onDestroy can release the setting presenter directly.
     */
    private AbilityProtocolManager.ISettingProtocol mSettingProtocolPresenter;
    /**
     * Owns the signature table the proxy dispatches through; cleared and set to null in onDestroy.
     */
    private HyBirdProxyHandler mProxyHandler;
    private Context mContext;


    public HyBirdBridgeIml(Context context, Bundle bundle, IUIProtocol uiProtocol, String parentMac) {
        mContext = context;
        mUIProtocol = uiProtocol;
        mParentMac = parentMac;
        mProxyHandler = new HyBirdProxyHandler();
        // The proxy implements the interfaces HyBirdAdapter itself declares, and init casts it to
        // IAbilityProtocol. Lookups happen at call time, so objects registered after this line are
        // still reached.
        mProtocol = HyBirdProxyHandler.init(mProxyHandler, HyBirdAdapter.class);
        // Registration order matters: a later presenter that declares a method with the same
        // signature replaces the earlier one as its target.
        // The adapter's empty bodies take the calls that no presenter below serves (the
        // purchase ones), which the page then gets no answer to.
        mProxyHandler.register(new HyBirdAdapter());
        // Registered after the adapter, so each method it shares with the adapter by signature now
        // runs here instead.
        mProxyHandler.register(new NormalPresenter(mContext, mUIProtocol));
        // The field has no initializer, so this check always passes when reached from the
        // constructor.
        if (mAddProtocolPresenter == null) {
            mAddProtocolPresenter = AddProtocolPresenter.createAdd(mContext, mUIProtocol);
            mProxyHandler.register(mAddProtocolPresenter);
        }

        if (mSettingProtocolPresenter == null) {
            // Registered last, so its methods take over any same-signature method of the adapter,
            // normal or add presenter. It gets the UI protocol, the incoming bundle and the
            // operation source id read from that same UI protocol.
            mSettingProtocolPresenter = new SettingPresenter(mUIProtocol, bundle, mUIProtocol.getOperationSrcId());
            mProxyHandler.register(mSettingProtocolPresenter);
            // Formats this bridge and the setting presenter with toString, so one log line ties
            // the two instances together.
            Logger.i(String.format("action=[%s], class=[%s], protocol=[%s]",
                    "init setting", this, mSettingProtocolPresenter));
        }
    }

    /**
     * Returns false on every path, whether or not the payload parses; apart from forwarding, its
     * only work is logging.
     */
    @Override
    public boolean receiveData(String data, HybridCallBack callBack) {
        HyLog.i("receiveData:" + data);

        // Forwarded before parsing, so the registered target sees every payload, including those
        // parseH5ReturnData yields null for.
        mProtocol.receiveData(data, callBack);
        CLH5RequestReturn requestReturn = CLH5Protocol.parseH5ReturnData(data);
        if (requestReturn == null) {
            return false;
        }

        // The action is matched ignoring case, so "Message" or "MESSAGE" also logs the detail
        // info.
        if ("message".equalsIgnoreCase(requestReturn.getAction())) {
            Logger.d(requestReturn.getDetailInfo().toString());
        }

        return false;
    }

    /**
     * Has no body, so this call never reaches the proxy or any presenter; the same holds for each
     * other empty callback below.
     */
    @Override
    public void backHome(HybridBridgeDataModel model) {
    }

    @Override
    public void pushPage(HybridBridgeDataModel model) {
        mProtocol.pushPage(model);
    }

    @Override
    public void addDeviceCancelConfirm(HybridBridgeDataModel model) {
        mProtocol.addDeviceCancelConfirm(model);
    }

    @Override
    public void closePage(HybridBridgeDataModel model) {
        // Logs this bridge's toString so the close can be matched to the instance that received
        // it.
        Logger.i("HyBirdBridgeIml", "closePage:" + this);
        mProtocol.closePage(model);
    }

    @Override
    public void changeGobackType(HybridBridgeDataModel model) {
        mProtocol.changeGobackType(model);
    }

    @Override
    public void closeToPage(HybridBridgeDataModel model) {
        mProtocol.closeToPage(model);
    }

    @Override
    public void getQrcodeStr(HybridBridgeDataModel model) {
        mProtocol.getQrcodeStr(model);
    }

    @Override
    public void newPage(HybridBridgeDataModel model) {
        mProtocol.newPage(model);
    }

    @Override
    public void toNativePage(HybridBridgeDataModel model) {
    }

    @Override
    public void returnPage(HybridBridgeDataModel model) {
        // String.format calls toString on the proxy, and the proxy routes that call too: register
        // maps every public method, toString included, so this logs the setting presenter, the
        // last one registered, rather than the proxy.
        Logger.i(String.format("action=[%s], class=[%s], protocol=[%s]", "returnPage", this, mProtocol));
        mProtocol.returnPage(model);
    }

    @Override
    public void setPageTitle(HybridBridgeDataModel model) {
        mProtocol.setPageTitle(model);
    }

    @Override
    public void addCompleted(HybridBridgeDataModel model) {
    }

    @Override
    public void addDevicesById(HybridBridgeDataModel model) {
        // Unlike the other callbacks it passes the context and UI protocol along with the model,
        // so the target needs a method with all three parameter types for the signature lookup to
        // match.
        mProtocol.addDevicesById(mContext, mUIProtocol, model);
    }

    @Override
    public void checkChildDevice(HybridBridgeDataModel model) {
    }

    @Override
    public void adjustScreen(HybridBridgeDataModel model) {
        mProtocol.adjustScreen(model);
    }

    @Override
    public void purchaseStart(HybridBridgeDataModel model) {
    }

    @Override
    public void setTheme(HybridBridgeDataModel model) {
        mProtocol.setTheme(model);
    }

    @Override
    public void deviceSettingStart(HybridBridgeDataModel model) {
    }

    @Override
    public void addDeviceStart(HybridBridgeDataModel model) {
        Logger.i("HyBirdAdapter>>>>>addDeviceStart");
        // After the constructor this field is always set, so this branch runs only once it has
        // been cleared; the default AddProtocolPresenter registered here becomes the latest owner
        // of its signatures.
        if (null == mAddProtocolPresenter) {
            mAddProtocolPresenter = new AddProtocolPresenter();
            mProxyHandler.register(mAddProtocolPresenter);
        }

        mProtocol.addDeviceStart(model);
    }

    @Override
    public void openPage(HybridBridgeDataModel model) {
        mProtocol.openPage(model);
    }

    @Override
    public void addDeviceWays(HybridBridgeDataModel model) {
        mProtocol.addDeviceWays(model);
    }

    @Override
    public void openWebPage(HybridBridgeDataModel model) {
        // Routed to the same openPage method as the openPage callback, so both end at one target.
        mProtocol.openPage(model);
    }

    @Override
    public void qrcodeScanResult(HybridBridgeDataModel model) {
        mProtocol.qrcodeScanResult(model);
    }

    @Override
    public void currentWIFI(HybridBridgeDataModel model) {
        Logger.i("HyBirdAdapter>>>>>currentWIFI");
        mProtocol.currentWIFI(model);
    }

    @Override
    public void getCurrentWifiInfo(HybridBridgeDataModel model) {
    }

    @Override
    public void goRootWIFI(HybridBridgeDataModel model) {
    }

    @Override
    public void logout(HybridBridgeDataModel model) {
    }

    @Override
    public void needUpdateService(HybridBridgeDataModel model) {
    }

    @Override
    public void addDeviceByScan(HybridBridgeDataModel model) {
        mProtocol.addDeviceByScan(model);
    }

    @Override
    public void addDeviceByRadio(HybridBridgeDataModel model) {
        mProtocol.addDeviceByRadio(model);
    }

    @Override
    public void qrcodeScan(HybridBridgeDataModel model) {
        mProtocol.qrcodeScan(model);
    }

    @Override
    public void addDeviceByWire(HybridBridgeDataModel model) {
        mProtocol.addDeviceByWire(model);
    }

    @Override
    public void getNvrList(HybridBridgeDataModel model) {
        mProtocol.getNvrList(model);
    }

    @Override
    public void addIot2Nvr(HybridBridgeDataModel model) {
        mProtocol.addIot2Nvr(model);
    }

    @Override
    public void addIot(HybridBridgeDataModel model) {
        mProtocol.addIot(model);
    }

    @Override
    public void addIotCancel(HybridBridgeDataModel model) {
        mProtocol.addIotCancel(model);
    }

    @Override
    public void switchCruiseMode(HybridBridgeDataModel model) {
    }

    @Override
    public void switchVideoAdjust(HybridBridgeDataModel model) {
    }

    @Override
    public void goDeviceUnbind(HybridBridgeDataModel model) {
        mProtocol.goDeviceUnbind(model);
    }

    @Override
    public void fishEyeSetting(HybridBridgeDataModel model) {
        mProtocol.fishEyeSetting(model);
    }

    @Override
    public void openPageToApLink(HybridBridgeDataModel model) {
        mProtocol.openPageToApLink(model);
    }

    @Override
    public void closeAllPages(HybridBridgeDataModel model) {
        mProtocol.closeAllPages(model);
    }

    @Override
    public void bibiButtonClick(HybridBridgeDataModel model) {
        mProtocol.bibiButtonClick(model);
    }

    @Override
    public void addDeviceByApLink(HybridBridgeDataModel model) {
        mProtocol.addDeviceByApLink(model);
    }

    @Override
    public void getWIFIList(HybridBridgeDataModel model) {
        mProtocol.getWIFIList(model);
    }

    @Override
    public void setDeviceName(HybridBridgeDataModel model) {
        mProtocol.setDeviceName(model);
    }

    @Override
    public void checkNetworkStatus(HybridBridgeDataModel model) {
        mProtocol.checkNetworkStatus(model);
    }

    @Override
    public void stopCheckNetworkStatus(HybridBridgeDataModel model) {
        mProtocol.stopCheckNetworkStatus(model);
    }

    @Override
    public void toPurchase(HybridBridgeDataModel model) {
        mProtocol.toPurchase(model);
    }

    @Override
    public void saveSetting(HybridBridgeDataModel model) {
        mProtocol.saveSetting(model);
    }

    @Override
    public void sdCardStatus(HybridBridgeDataModel model) {
        mProtocol.sdCardStatus(model);
    }

    @Override
    public void sdCardFormat(HybridBridgeDataModel model) {
        mProtocol.sdCardFormat(model);
    }

    @Override
    public void cameraScanWifiList(HybridBridgeDataModel model) {
        mProtocol.cameraScanWifiList(model);
    }

    @Override
    public void deleteDevice(HybridBridgeDataModel model) {
        mProtocol.deleteDevice(model);
    }

    @Override
    public void rebootDevice(HybridBridgeDataModel model) {
        mProtocol.rebootDevice(model);
    }

    @Override
    public void updateFirmware(HybridBridgeDataModel model) {
        mProtocol.updateFirmware(model);
    }

    @Override
    public void pageCanGoBack(HybridBridgeDataModel model) {
        mProtocol.pageCanGoBack(model);
    }

    @Override
    public void unSubShare(HybridBridgeDataModel model) {
    }

    @Override
    public void addDoorBell(HybridBridgeDataModel model) {
        mProtocol.addDoorBell(model);
    }

    @Override
    public void indicatorLight(HybridBridgeDataModel model) {
        mProtocol.indicatorLight(model);
    }

    @Override
    public void statusLight(HybridBridgeDataModel model) {
        mProtocol.statusLight(model);
    }

    @Override
    public void recordTime(HybridBridgeDataModel model) {
        mProtocol.recordTime(model);
    }

    @Override
    public void PIRSensitivity(HybridBridgeDataModel model) {
        mProtocol.PIRSensitivity(model);
    }

    @Override
    public void PIRStatus(HybridBridgeDataModel model) {
        mProtocol.PIRStatus(model);
    }

    @Override
    public void bellRing(HybridBridgeDataModel model) {
        mProtocol.bellRing(model);
    }

    @Override
    public void talkVolume(HybridBridgeDataModel model) {
        mProtocol.talkVolume(model);
    }

    @Override
    public void viewTimeline(HybridBridgeDataModel model) {
    }

    @Override
    public void goBuyServiceTrial(HybridBridgeDataModel model) {
        mProtocol.goBuyServiceTrial(model);
    }

    @Override
    public void purchaseSuccess(HybridBridgeDataModel model) {
        mProtocol.purchaseSuccess(model);
    }

    @Override
    public void callMenuList(HybridBridgeDataModel model) {
        mProtocol.callMenuList(model);
    }

    @Override
    public void getPageParams(HybridBridgeDataModel model) {
        mProtocol.getPageParams(model);
    }

    @Override
    public void getCurrentSetting(HybridBridgeDataModel model) {
        mProtocol.getCurrentSetting(model);
    }

    @Override
    public void useScene(HybridBridgeDataModel model) {
        mProtocol.useScene(model);
    }

    @Override
    public void renameDevice(HybridBridgeDataModel model) {
        mProtocol.renameDevice(model);
    }

    @Override
    public void canSetting(HybridBridgeDataModel model) {
        mProtocol.canSetting(model);
    }

    @Override
    public void getOnLine(HybridBridgeDataModel model) {
        mProtocol.getOnLine(model);
    }

    @Override
    public void getTimezoneOffset(HybridBridgeDataModel model) {
        mProtocol.getTimezoneOffset(model);
    }

    @Override
    public void cloudFormat(HybridBridgeDataModel model) {
        mProtocol.cloudFormat(model);
    }

    /**
     * Must be the last call on this object, since afterwards mProxyHandler and mProtocol are null
     * and every forwarding callback and addDeviceStart depend on them.
     */
    public void onDestroy() {
        // Clearing the handler first empties its signature table, so the proxy has no target left
        // while the presenters are being destroyed.
        mProxyHandler.onDestroy();
        mProxyHandler = null;

        if (null != mAddProtocolPresenter) {
            // Presenters are destroyed through the held references, not the proxy; the adapter and
            // the normal presenter are held nowhere here and are only dropped from the handler's
            // lists.
            mAddProtocolPresenter.onDestroy();
        }
        mAddProtocolPresenter = null;


        if (null != mSettingProtocolPresenter) {
            mSettingProtocolPresenter.onDestroy();
        }
        mSettingProtocolPresenter = null;

        mProtocol = null;
    }
}

/*
 * Declares what the bridge and its presenters need from the hosting page: navigation and title
 * calls taking a string, a message sender, and getters for page and device values. HyBirdBridgeIml
 * hands one instance to each presenter it creates and reads getOperationSrcId for the setting
 * presenter.
 */
package com.iot.industry.business.hybirdbridge.protocol;

import dalrenor.HybridBridge;
import dalrenor.HybridMethods;

import com.iot.industry.business.hybirdbridge.ability.add.iml.AddTypeWiredPresenter;

/**
 * description 协议和ui控制必须的逻辑方法
 */
public interface IUIProtocol {

    void adjustScreen(String str);

    void closePage(String str);

    void closeAllPages(String str);

    void closeToPage(String str);

    void newPage(String str);

    void pushPage(String str);

    void openPage(String str);

    void returnPage(String str);

    void setPageTitle(String str);

    void setTheme(String str);

    void sendMsg(String str);

    String getOperationSrcId();

    String getDeviceType();

    String getCameraName();

    boolean setCameraName();

    boolean isChangeWiFiMode();

    String getToken();

    String getPk();

    HybridBridge getBridge();

    void getPageParams(HybridMethods methods);

    String getScreenName();

    void goBuyServiceTrial(String str);

    void setUpScanUI(AddTypeWiredPresenter.IScanResultCallBack iScanResultCallBack, float screenDensity);

    void showCancelAlert();

    void toPurchase(String str);
}

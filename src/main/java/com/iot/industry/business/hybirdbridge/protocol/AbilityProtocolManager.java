/*
 * Groups the bridge calls a hybrid page can make into nested interfaces for purchase, device
 * settings, adding devices and page handling. Almost every call takes the page's
 * HybridBridgeDataModel; onDestroy and receiveData are the exceptions. The add interface only
 * merges the add-type protocols, so one implementer can answer every add call.
 */
package com.iot.industry.business.hybirdbridge.protocol;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridCallBack;

import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;

public interface AbilityProtocolManager {
  /**
   * Purchase calls: the page asks for the menu list and reports a completed purchase.
   */
  public interface IPurchaseProtocol {
    void callMenuList(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void purchaseSuccess(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);
  }

  /**
   * Device-setting calls, one per setting action on the page. Every member except onDestroy
   * receives the bridge model.
   */
  public interface ISettingProtocol {
    void PIRSensitivity(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void cameraScanWifiList(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void canSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void cloudFormat(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void deleteDevice(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void getCurrentSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void getOnLine(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void getTimezoneOffset(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    /**
     * The only member here without a model, so it carries no page data.
     */
    void onDestroy();

    void pageCanGoBack(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void rebootDevice(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void recordTime(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void renameDevice(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void saveSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void sdCardFormat(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void sdCardStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void updateFirmware(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void useScene(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    /**
     * Doorbell-related calls follow: ringing, adding a doorbell, and the PIR, volume and light
     * settings.
     */
    void bellRing(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void addDoorBell(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void PIRStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void talkVolume(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void statusLight(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void indicatorLight(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);
  }

  /**
   * Declares no methods of its own. It joins the seven add-type protocols, including
   * WiredProtocol, which AddTypeWiredPresenter implements.
   */
  interface IAddProtocol extends IAddTypeProtocol.SmartLinkProtocol, IAddTypeProtocol.IOTProtocol,
      IAddTypeProtocol.QRCodeProtocol, IAddTypeProtocol.APProtocol, IAddTypeProtocol.BoxProtocol,
      IAddTypeProtocol.BaseProtocol, IAddTypeProtocol.WiredProtocol {


  }

  /**
   * Page-level calls: moving between pages, theme, screen and title, plus purchase and trial entry
   * points.
   */
  interface IBaseProtocol {
    /**
     * Unlike the other calls, this takes a key and a callback instead of a bridge model.
     */
    void receiveData(String key, HybridCallBack hybridCallBack);

    void returnPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void pushPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void closePage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void setTheme(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void adjustScreen(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void setPageTitle(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void newPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void openPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void getPageParams(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void changeGobackType(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    /**
     * closeToPage and closeAllPages sit beside closePage as calls that close more than one page.
     */
    void closeToPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void closeAllPages(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void openWebPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void saveCameraNam(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void toPurchase(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);

    void goBuyServiceTrial(HybridBridgeDataModel clxHybridBridgeProtocolDataModel);
  }
}

/*
 * Implements every IAbilityProtocol method with an empty body, so each bridge call on it returns
 * at once and changes nothing. A subclass can extend it and override only the calls it handles,
 * while the rest stay no-ops. It keeps no state, and no method calls back into the model it
 * receives.
 */
package com.iot.industry.business.hybirdbridge.protocol;

import android.content.Context;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridCallBack;

/**
 * Has no fields, so instances share nothing and need no setup or teardown.
 */
public class HyBirdAdapter implements IAbilityProtocol{
  @Override
  public void addDevicesById(Context mContext, IUIProtocol mUIProtocol, HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void setDeviceName(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * The add-device calls from here to getNvrList call no method on the model, so no reply reaches
   * the page.
   */
  @Override
  public void currentWIFI(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceStart(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void checkNetworkStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * Takes a bare boolean instead of a model, and ignores it too.
   */
  @Override
  public void onNetworkStatusChanged(boolean s) {

  }

  @Override
  public void stopCheckNetworkStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceCancelConfirm(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void bibiButtonClick(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceWays(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addIot(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addIotCancel(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addIot2Nvr(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDoorBell(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getNvrList(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * The purchase and device-setting calls start here and are just as empty.
   */
  @Override
  public void callMenuList(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void purchaseSuccess(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void canSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getOnLine(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getCurrentSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void saveSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void recordTime(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void PIRSensitivity(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void deleteDevice(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getWIFIList(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getTimezoneOffset(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void cameraScanWifiList(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void sdCardFormat(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void cloudFormat(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void renameDevice(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void updateFirmware(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void sdCardStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void rebootDevice(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void useScene(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }


  @Override
  public void bellRing(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void talkVolume(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void statusLight(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void indicatorLight(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void PIRStatus(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void pageCanGoBack(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void fishEyeSetting(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void goDeviceUnbind(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
  }

  /**
   * The scan calls are empty here. AddTypeWiredPresenter.qrcodeScan and qrcodeScanResult have
   * working bodies for the same names.
   */
  @Override
  public void qrcodeScan(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceByScan(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getQrcodeStr(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void qrcodeScanResult(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceByApLink(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * setTheme begins the page-display calls named in AbilityProtocolManager.IBaseProtocol, which
   * here do nothing.
   */
  @Override
  public void setTheme(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void adjustScreen(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void openPageToApLink(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void setPageTitle(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void changeGobackType(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void returnPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void closePage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void newPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void openPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void getPageParams(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void closeToPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void closeAllPages(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void openWebPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void saveCameraNam(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * The callback is never invoked, so a caller waiting on it for the key's data gets no answer.
   */
  @Override
  public void receiveData(String key, HybridCallBack cb) {

  }

  @Override
  public void pushPage(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * A no-op here; the wired bind and checks run in AddTypeWiredPresenter.addDeviceByWire.
   */
  @Override
  public void addDeviceByWire(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  @Override
  public void addDeviceByRadio(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * Releases nothing, since the adapter holds nothing.
   */
  @Override
  public void onDestroy() {

  }

  @Override
  public void toPurchase(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }

  /**
   * Like toPurchase above, this ignores its model and starts nothing.
   */
  @Override
  public void goBuyServiceTrial(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {

  }
}

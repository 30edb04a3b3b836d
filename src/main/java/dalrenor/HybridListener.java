/*
 * Contract the host app implements to serve messages arriving through HybridBridge. receiveData
 * sees each raw message first and can claim it by returning true. Otherwise the bridge uses
 * reflection to call the method whose name equals the message's action. It passes a
 * HybridBridgeDataModel carrying the raw text, the "data" member, the resolved name and a
 * per-message HybridMethods for replying. The method names are therefore part of the message
 * protocol: renaming one, or changing its single parameter type, means messages with that action
 * no longer reach it.
 */
package dalrenor;

public interface HybridListener {
    /**
     * 业务处理不属于 CLXHybridModule 范畴，请自己实现回调
     */
    boolean receiveData(String data, HybridCallBack clxCallBack);

    /**
     * Matched case-sensitively against the action text: an action of "toNativePage" lands here,
     * while "ToNativePage" fails with NoSuchMethodException.
     */
    void toNativePage(HybridBridgeDataModel dataModel);
    void canSetting(HybridBridgeDataModel dataModel);
    void setTheme(HybridBridgeDataModel dataModel);
    void qrcodeScanResult(HybridBridgeDataModel dataModel);
    void logout(HybridBridgeDataModel dataModel);
    void getPageParams(HybridBridgeDataModel dataModel);
    void setPageTitle(HybridBridgeDataModel dataModel);
    void pageCanGoBack(HybridBridgeDataModel dataModel);
    /**
     * The answer can be sent with HybridMethods.getCurrentWifiInfo on dataModel.methods, which
     * replies under this same name.
     */
    void getCurrentWifiInfo(HybridBridgeDataModel dataModel);
    void goBuyServiceTrial(HybridBridgeDataModel dataModel);
    void getOnLine(HybridBridgeDataModel dataModel);
    void updateFirmware(HybridBridgeDataModel dataModel);
    void qrcodeScan(HybridBridgeDataModel dataModel);
    /**
     * HybridMethods.getNvrList answers with an nvrList array under this name.
     */
    void getNvrList(HybridBridgeDataModel dataModel);
    void addIot2Nvr(HybridBridgeDataModel dataModel);
    void goRootWIFI(HybridBridgeDataModel dataModel);
    void bellRing(HybridBridgeDataModel dataModel);
    void PIRStatus(HybridBridgeDataModel dataModel);
    void PIRSensitivity(HybridBridgeDataModel dataModel);
    void callMenuList(HybridBridgeDataModel dataModel);
    void bibiButtonClick(HybridBridgeDataModel dataModel);
    void addIot(HybridBridgeDataModel dataModel);
    void currentWIFI(HybridBridgeDataModel dataModel);
    void getWIFIList(HybridBridgeDataModel dataModel);
    void statusLight(HybridBridgeDataModel dataModel);
    void indicatorLight(HybridBridgeDataModel dataModel);
    void cameraScanWifiList(HybridBridgeDataModel dataModel);
    void addCompleted(HybridBridgeDataModel dataModel);
    void sdCardStatus(HybridBridgeDataModel dataModel);
    void sdCardFormat(HybridBridgeDataModel dataModel);
    void adjustScreen(HybridBridgeDataModel dataModel);
    void setDeviceName(HybridBridgeDataModel dataModel);
    void changeGobackType(HybridBridgeDataModel dataModel);

    /**
     * Results go out through HybridMethods.checkNetworkStatus under the same action name.
     */
    void checkNetworkStatus(HybridBridgeDataModel dataModel);
    void stopCheckNetworkStatus(HybridBridgeDataModel dataModel);
    void talkVolume(HybridBridgeDataModel dataModel);
    void checkChildDevice(HybridBridgeDataModel dataModel);

    void addDeviceStart(HybridBridgeDataModel dataModel);
    void goDeviceUnbind(HybridBridgeDataModel dataModel);
    void deviceSettingStart(HybridBridgeDataModel dataModel);
    void cloudFormat(HybridBridgeDataModel dataModel);
    void closeAllPages(HybridBridgeDataModel dataModel);
    void closePage(HybridBridgeDataModel dataModel);
    void closeToPage(HybridBridgeDataModel dataModel);
    void addDeviceWays(HybridBridgeDataModel dataModel);
    void unSubShare(HybridBridgeDataModel dataModel);
    void getQrcodeStr(HybridBridgeDataModel dataModel);
    void addDevicesById(HybridBridgeDataModel dataModel);
    void fishEyeSetting(HybridBridgeDataModel dataModel);
    void switchCruiseMode(HybridBridgeDataModel dataModel);
    void newPage(HybridBridgeDataModel dataModel);
    void pushPage(HybridBridgeDataModel dataModel);
    /**
     * These four names equal the message names HybridMethods.addDevice emits for the four
     * AddDeviceType values.
     */
    void addDeviceByScan(HybridBridgeDataModel dataModel);
    void addDeviceByWire(HybridBridgeDataModel dataModel);
    void addDeviceByRadio(HybridBridgeDataModel dataModel);
    void addDeviceByApLink(HybridBridgeDataModel dataModel);
    void addDoorBell(HybridBridgeDataModel dataModel);
    /**
     * HybridMethods.getTimezoneOffset replies with an offsetList array under this name.
     */
    void getTimezoneOffset(HybridBridgeDataModel dataModel);
    void returnPage(HybridBridgeDataModel dataModel);
    void addDeviceCancelConfirm(HybridBridgeDataModel dataModel);
    void useScene(HybridBridgeDataModel dataModel);
    void viewTimeline(HybridBridgeDataModel dataModel);
    void openPage(HybridBridgeDataModel dataModel);
    void openPageToApLink(HybridBridgeDataModel dataModel);
    void openWebPage(HybridBridgeDataModel dataModel);
    void saveSetting(HybridBridgeDataModel dataModel);
    void rebootDevice(HybridBridgeDataModel dataModel);
    void switchVideoAdjust(HybridBridgeDataModel dataModel);
    void backHome(HybridBridgeDataModel dataModel);
    void recordTime(HybridBridgeDataModel dataModel);
    void getCurrentSetting(HybridBridgeDataModel dataModel);
    void renameDevice(HybridBridgeDataModel dataModel);
    void purchaseStart(HybridBridgeDataModel dataModel);
    void purchaseSuccess(HybridBridgeDataModel dataModel);
    void toPurchase(HybridBridgeDataModel dataModel);
    void deleteDevice(HybridBridgeDataModel dataModel);
    void needUpdateService(HybridBridgeDataModel dataModel);
    void addIotCancel(HybridBridgeDataModel dataModel);
}

/*
 * Splits the add-device protocol into one callback group per way of adding a device, plus a base
 * group shared by all of them. Each method that AddProtocolPresenter overrides appears in exactly
 * one nested interface, with the same name, return type and parameters. That match is what lets
 * AddProxyHandler's signature lookup route a proxy call to whichever presenter implements the
 * method.
 */
package com.iot.industry.business.hybirdbridge.ability.add;

import android.content.Context;

import dalrenor.HybridBridgeDataModel;

import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;

public interface IAddTypeProtocol {

    /**
     * This is the only group whose add call receives a Context and an IUIProtocol on every call.
     */
    interface BoxProtocol{
        void addDevicesById(Context context, IUIProtocol iUIProtocol, HybridBridgeDataModel model);
        void addDeviceStatus(HybridBridgeDataModel model);
    }

    interface IOTProtocol{
        //第三方IOT接入
        void addIot(HybridBridgeDataModel model);
        //取消IOT接入
        void addIotCancel(HybridBridgeDataModel model);
        //IPC 绑定NVR
        void addIot2Nvr(HybridBridgeDataModel model);
    }

    interface QRCodeProtocol{
        //扫描二维码，获取二维码信息后开始配置设备wifi
        void addDeviceByScan(HybridBridgeDataModel model);
        //用户输入二维码后点击提交按钮提交二维码字符串，开始配置设备wifi
        void bibiButtonClick(HybridBridgeDataModel model);
        //二维码模式：获取二维码字符串
        void getQrcodeStr(HybridBridgeDataModel model);
    }

    interface APProtocol{
        void getWIFIList(HybridBridgeDataModel model);
        void addDeviceByApLink(HybridBridgeDataModel model);
        /**
         * Takes a connectivity flag instead of a data model, so its routing key ends in _boolean.
         */
        void onNetworkStatusChanged(boolean isConnected);
    }

    interface SmartLinkProtocol{
        void addDeviceByRadio(HybridBridgeDataModel model);
    }

    interface WiredProtocol{
        void addDeviceByWire(HybridBridgeDataModel model);
        void qrcodeScan(HybridBridgeDataModel model);
        void qrcodeScanResult(HybridBridgeDataModel model);
    }

    /**
     * None of these methods has a counterpart in the type-specific groups. onDestroy is the only
     * one here that takes no parameter.
     */
    interface BaseProtocol{
        //取消设备添加
        void addDeviceCancelConfirm(HybridBridgeDataModel model);
        //开始添加设备
        void addDeviceStart(HybridBridgeDataModel model);
        //添加设备方式列表
        void addDeviceWays(HybridBridgeDataModel model);
        //解绑设备
        void goDeviceUnbind(HybridBridgeDataModel model);
        //设置设备名字
        void setDeviceName(HybridBridgeDataModel model);
        //生命周期
        void onDestroy();
        //跳转WiFi配置页面
        void openPageToApLink(HybridBridgeDataModel model);
        void currentWIFI(HybridBridgeDataModel model);
        void getNvrList(HybridBridgeDataModel model);
        void checkNetworkStatus(HybridBridgeDataModel model);//检查网络
        void stopCheckNetworkStatus(HybridBridgeDataModel model);//取消检查网络
        void fishEyeSetting(HybridBridgeDataModel model);
    }

}

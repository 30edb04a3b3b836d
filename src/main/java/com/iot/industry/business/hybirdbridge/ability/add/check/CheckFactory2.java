/*
 * Picks the checker for an add. The WiFi-change checker is used whenever isChangeWifi is set;
 * otherwise the device type decides, with 1000 getting the gateway checker and unlisted types the
 * IoT checker.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

public class CheckFactory2{

    public static BaseCheckPresenter2 getPresenter(int type,boolean isChangeWifi){
        if (isChangeWifi){
            return new CheckCameraChangeWiFiPresenter2();
        }
        switch (type){
            // camera device types
            case 99:
            case 1001:
            case 1002:
                return new CheckCameraPresenter2();
            // gateway device type
            case 1000:
                return new CheckGatewayPresenter2();
            default:
                return new CheckIOTPresenter2();
        }
    }

}

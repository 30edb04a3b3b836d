/*
 * Integer constants for pan-tilt control of the panoramic lens: one configuration type number,
 * plus the command values sent with it for reset, four move directions and stop. Reset and stop
 * both use the value 0.
 */
package com.iot.industry.business.constant;

public class ConfigMessage {


    public static class ConfigType {
        /**云台控制-全景镜头*/
        public static final int CONFIGURATION_DEVICE_PTZ_PANO = 153;
    }

    /**云台控制-全景镜头-相关配置值*/
    public static class PtzConfigValue {

        /**全景镜头复位*/
        public static final int VALUE_LENS_PAN_RESET = 0;

        /**全景镜头左移*/
        public static final int VALUE_LENS_PAN_LEFT = 1;

        /**全景镜头右移*/
        public static final int VALUE_LENS_PAN_RIGHT = 2;

        /**全景镜头上移*/
        public static final int VALUE_LENS_PAN_UP = 3;

        /**全景镜头下移*/
        public static final int VALUE_LENS_PAN_DOWN = 4;
        /**全景镜头手动转动停止*/
        public static final int VALUE_LENS_PAN_CONTINUE_STOP = 0;
    }
}

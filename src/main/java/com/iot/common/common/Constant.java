/*
 * Holds shared constants, among them Intent_Action_Prefix, the "." that Common prepends to most of
 * its keys.
 */
package com.iot.common.common;

public class Constant {

    // web 协议版本
    public static final String WEB_PROTOCOL_VERSION = "9";
    /*****************************************************常量******************************************/
    /**
     * action前缀
     */
    public final static String Intent_Action_Prefix = ".";
    /**
     * 分享取消
     **/
    public static final int REQUESTCODE_SHARE_CANCEL = 1;
}

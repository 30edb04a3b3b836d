/*
 * Holds the action name of the local broadcast sent when a push token arrives.
 */
package com.huawei.android.hms.agent;

public class HwCommon {
    public static final String PUSH_TOKEN_HUAWEI = ".PUSH_TOKEN_HUAWEI";
}

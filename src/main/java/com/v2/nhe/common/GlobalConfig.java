/*
 * Mutable public static flags, both false by default, read by the code that runs the features they
 * switch.
 */
package com.v2.nhe.common;

/**
 * Switches that the SDK reads at run time. ALLOW_FULLRELAY lets every camera use the full relay
 * (not only those with a relay service); CONFIGHM makes SmartLink provisioning pass config
 * mode 2 instead of 1.
 */
public class GlobalConfig {

    public static boolean ALLOW_FULLRELAY = false;

    public static boolean CONFIGHM = false;
}

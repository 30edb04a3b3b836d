/*
 * Maps the CLDNS server environment to this package's own enum and gives the fixed relay channel
 * name used when choosing relay entries.
 */
package com.v2.clsdk.config;

import com.v2.nhe.dns.CLDNS;

/**
 * Server settings as the older clsdk classes read them: the environment the SDK was started in
 * (taken from CLDNS) and the relay channel this client uses.
 */
public class ServerAddress {

    /**
     * Relay entries of a device list are tagged with a channel name; this client takes the entry
     * tagged with this one.
     */
    private static final String CHANNEL_NAME = "relay";

    public enum Environment {
        Pro, ProInt, Stg, StgInt
    }

    /**
     * The environment CLDNS was initialised with, or null before CLDNS.init.
     */
    public static Environment getEnvironment() {
        CLDNS.ServerEnv env = CLDNS.getServerEnv();
        // Matched by constant name, so both enums need the same names; a name missing here makes
        // Enum.valueOf throw IllegalArgumentException.
        return env == null ? null : Environment.valueOf(env.name());
    }

    public static String getChannelName() {
        return CHANNEL_NAME;
    }
}

/*
 * Carries the doorbell wake-up answer; relayhost and relayport together give the relay address to
 * connect to.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.bellWakeUp: failflag 0 when the doorbell woke up, and the relay to stream from.
 */
public class BellWakeUpResult {
    private int failflag;
    private String failmsg;
    private String relayhost;
    private int relayport;

    public int getFailflag() {
        return failflag;
    }

    public String getRelayhost() {
        return relayhost;
    }

    public int getRelayport() {
        return relayport;
    }
}

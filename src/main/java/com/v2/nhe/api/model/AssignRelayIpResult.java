/*
 * Read-only bean that GsonUtils fills from the assignRelayIp answer, and relayport stays 0 when
 * the answer leaves it out.
 */
package com.v2.nhe.api.model;

/**
 * Relay the server assigned to a camera channel.
 */
public class AssignRelayIpResult {
    private String relayhost;
    private int relayport;

    public String getRelayhost() {
        return relayhost;
    }

    public int getRelayport() {
        return relayport;
    }
}

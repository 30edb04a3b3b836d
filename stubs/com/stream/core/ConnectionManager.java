/*
 * Stand-in for com.stream.core.ConnectionManager of the vendor's older stream SDK, which is not
 * available. That SDK kept the direct (P2P) connections its stream sessions had opened; the code
 * in use opens its sessions through com.bradevio.clsdk instead, so no such connection exists here.
 */
package com.stream.core;

/**
 * Connections opened by the older stream SDK, by device id.
 */
public class ConnectionManager {
    private static final ConnectionManager INSTANCE = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the older stream SDK holds an open connection to the device: never here.
     */
    public boolean isConnected(String srcId) {
        return false;
    }
}

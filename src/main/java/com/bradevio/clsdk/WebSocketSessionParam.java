/*
 * Process-wide singleton holding the relay ip and port; both are volatile so a value set on one
 * thread is visible to others, though each is written separately.
 */
package com.bradevio.clsdk;

/**
 * The relay the cloud last assigned to the device session websocket.
 */
public class WebSocketSessionParam {
    private static final WebSocketSessionParam INSTANCE = new WebSocketSessionParam();

    private volatile String ip;
    private volatile int port;

    public static WebSocketSessionParam getInstance() {
        return INSTANCE;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

/*
 * A RouterParam built from another one: the login, ids and file paths are copied once, and the
 * lookup server is replaced by the given one.
 */
package com.bradevio.clsdk.model;

/**
 * Settings of the websocket command session: a copy of the router's login and the lookup server
 * it connects to.
 */
public class WebsocketParam extends RouterParam {
    /**
     * Create flag of the native TCP buffer: log in to the server right away.
     */
    private static final int FLAG_CONNECT = 1;

    /**
     * routerParam must not be null; later changes to it are not seen here, since its values are
     * copied at construction.
     */
    public WebsocketParam(RouterParam routerParam, String lookupServer, int lookupServerPort) {
        this.account = routerParam.account;
        this.password = routerParam.password;
        this.unifiedId = routerParam.unifiedId;
        this.token = routerParam.token;
        this.productKey = routerParam.productKey;
        this.androidSrcId = routerParam.androidSrcId;
        this.iniFilePath = routerParam.iniFilePath;
        this.certFilePath = routerParam.certFilePath;
        this.lookupServer = lookupServer;
        this.lookupServerPort = lookupServerPort;
    }

    /**
     * Always FLAG_CONNECT, whatever the fields hold.
     */
    public int getWebsocketFlags() {
        return FLAG_CONNECT;
    }
}

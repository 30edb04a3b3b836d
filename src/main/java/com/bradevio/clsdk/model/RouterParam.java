/*
 * Plain holder with public mutable fields and no constructor logic: the strings stay null and the
 * port 0 until assigned.
 */
package com.bradevio.clsdk.model;

/**
 * What CLSessionRouter knows of the login and the servers; the sessions it creates copy from it.
 */
public class RouterParam {
    public String account;
    public String password;
    public String unifiedId;
    public String token;
    public String productKey;
    public String androidSrcId;
    public String iniFilePath;
    public String certFilePath;
    public String arcConfigFilePath;
    public String lookupServer;
    public int lookupServerPort;
    public String flowInfo;
}

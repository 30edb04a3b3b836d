/*
 * Holds the address, port and login of an AP-mode camera in public fields that the constructor
 * sets in one step.
 */
package com.arcsoft.fullrelayjni;

/**
 * Where and how a stream reaches a camera in AP mode (AM_Tcp_Buffer_Update_APMode_Param).
 */
public class APModeParam {
    public String ip;
    public int port;
    public String user;
    public String password;

    public APModeParam(String ip, int port, String user, String password) {
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
    }
}

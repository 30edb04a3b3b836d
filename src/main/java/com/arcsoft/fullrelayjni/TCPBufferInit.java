/*
 * A plain holder of two server-and-port pairs, set together by the constructor; the fields are
 * public, so they can still change afterwards.
 */
package com.arcsoft.fullrelayjni;

/**
 * Settings of the TCP buffer engine as a whole (AM_Tcp_Buffer_Init): the STUN and TURN servers
 * its P2P channels use.
 */
public class TCPBufferInit {
    public String stunServer;
    public int stunPort;
    public String turnServer;
    public int turnPort;

    public TCPBufferInit(String stunServer, int stunPort, String turnServer, int turnPort) {
        this.stunServer = stunServer;
        this.stunPort = stunPort;
        this.turnServer = turnServer;
        this.turnPort = turnPort;
    }
}

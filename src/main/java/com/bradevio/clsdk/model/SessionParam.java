/*
 * Process-wide static fields; the servers are empty and the ports 3478 until assigned.
 */
package com.bradevio.clsdk.model;

/**
 * STUN and TURN servers of the P2P channels (addresses, once resolved by CLSessionRouter).
 */
public class SessionParam {
    public static String stunServer = "";
    public static int stunServerPort = 3478;
    public static String turnServer = "";
    public static int turnServerPort = 3478;
}

/*
 * sendData waits for the answer, sendDataOnly sends without waiting, and stop ends the sender.
 */
package com.v2.nhe.udp;

/**
 * Sends a datagram to a camera and, with sendData, waits for its answer.
 */
public interface SenderBase {

    /**
     * Sends and returns the answer, or null when none came.
     */
    String sendData();

    void sendDataOnly();

    void stop();
}

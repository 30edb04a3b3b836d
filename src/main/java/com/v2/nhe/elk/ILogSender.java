/*
 * The base contract that CLStatisticSender extends without adding methods.
 */
package com.v2.nhe.elk;

/**
 * Sends one encoded log record; returns the send result of the transport (0 on success).
 */
public interface ILogSender {

    int sendLog(byte[] data);
}

/*
 * Contract for a message session: connecting, disconnecting, reconnecting and releasing it, plus
 * managing listeners for its connection events.
 */
package com.v4.nhe.message;

/**
 * @hide
 */
public interface NHEMsgSession {

    /**
     * 连接到指定的节点
     */
    void connect();

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 释放相关资源
     */
    void release();

    /**
     * 重连所指定的节点
     */
    void reConnect();

    void addConnectionMessageListener(NHEConnectionListener listener);

    void removeConnectionMessageListener(NHEConnectionListener listener);
}

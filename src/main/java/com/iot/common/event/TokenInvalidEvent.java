/*
 * Defines an empty event type with no fields; only its class identifies it.
 */
package com.iot.common.event;

/**
 * Token无效事件
 */
public class TokenInvalidEvent {
    public TokenInvalidEvent() {
    }
}

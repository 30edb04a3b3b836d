/*
 * The only encoding a statistics log can declare.
 */
package com.v2.nhe.elk;

/**
 * Encoding of a statistics log's contents.
 */
public enum CLStatisticType {
    PROTOBUF
}

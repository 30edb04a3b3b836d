/*
 * Carries only a message, because there is no constructor taking a cause.
 */
package com.v2.nhe.common.utils;

/**
 * Checked exception that the peer messages declare for packing and parsing their bytes.
 */
public class UtilException extends Exception {

    public UtilException(String message) {
        super(message);
    }
}

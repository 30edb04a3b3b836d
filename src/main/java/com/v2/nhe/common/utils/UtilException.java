package com.v2.nhe.common.utils;

/**
 * Checked exception of the byte helpers, thrown when a buffer is too short for what is read.
 */
public class UtilException extends Exception {

    public UtilException(String message) {
        super(message);
    }
}

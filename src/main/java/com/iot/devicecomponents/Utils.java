package com.iot.devicecomponents;

/**
 * Utilities for the DeviceComponents library.
 */
public final class Utils {

    /**
     * Private constructor.
     */
    private Utils() {

    }
}

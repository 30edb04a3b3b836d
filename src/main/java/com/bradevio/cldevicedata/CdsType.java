/*
 * An enum with a single constant, so every caller passes DYNAMIC.
 */
package com.bradevio.cldevicedata;

/**
 * Which storage server kind the device data API talks to. DYNAMIC follows the regions of each
 * camera, which may be on either kind.
 */
public enum CdsType {
    DYNAMIC
}

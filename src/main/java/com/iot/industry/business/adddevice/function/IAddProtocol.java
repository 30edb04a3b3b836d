/*
 * Adds the QR-scan message name to the shared business protocol constants.
 */
package com.iot.industry.business.adddevice.function;

import com.iot.industry.ui.h5.constant.IProtocol;

public interface IAddProtocol extends IProtocol.BusinessProtocol {
    String MESSAGE_OPEN_SCAN = "qrcodeScan";
}

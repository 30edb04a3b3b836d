/*
 * Callbacks that let add-device logic set a source id and push strings to H5.
 */
package com.iot.industry.business.adddevice.function;

public interface IAddDeviceUICallback {
    void setOperationSrcId(String srcId);

    void send2H5(String data);
}

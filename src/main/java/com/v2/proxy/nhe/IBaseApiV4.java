/*
 * Combines the device, marker and hot-map APIs into one interface.
 */
package com.v2.proxy.nhe;

import com.bradevio.api.device.DeviceApi;
import com.bradevio.api.marker.ApiMarker;
import com.bradevio.api.hotmap.HotMapApi;

public interface IBaseApiV4 extends DeviceApi,ApiMarker, HotMapApi {
}

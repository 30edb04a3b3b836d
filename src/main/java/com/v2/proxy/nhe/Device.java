/*
 * Declares two overloads that fetch the device list filtered by attachment keys and device types,
 * one also scoped to a group id. Each delivers a GetDeviceListResult to its callback.
 */
package com.v2.proxy.nhe;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;

import java.util.List;

/**
 * Device part of the SDK protocol that CLSDK serves itself: the device list joined with the
 * attachments of each device.
 */
public interface Device {

    void getDeviceListByAttachment(String[] attachmentKeys, List<Integer> deviceTypes, CLCallback<GetDeviceListResult> callback);

    void getDeviceListByAttachment(String groupId, String[] attachmentKeys, List<Integer> deviceTypes, CLCallback<GetDeviceListResult> callback);
}

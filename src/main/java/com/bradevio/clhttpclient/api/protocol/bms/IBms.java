/*
 * Declares one asynchronous lookup of industry camera info.
 */
package com.bradevio.clhttpclient.api.protocol.bms;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.BMSCameraResult;

import java.util.List;

/**
 * Industry (bms) requests of the cloud client.
 */
public interface IBms extends IBaseConfig {

    /**
     * Takes the ids, uuids and channel numbers as three separate lists and reports a
     * BMSCameraResult through the callback.
     */
    void industryCameraInfo(List<String> id, List<String> uuid, List<String> channelNum, CLCallback<BMSCameraResult> callback);
}

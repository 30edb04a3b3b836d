/*
 * Generic over the page type T, so this one interface serves every region-wide query of
 * IDeviceData, each with its own result class.
 */
package com.bradevio.cldevicedata;

/**
 * Receives a cloud data query that runs over the storage regions of a camera page by page: each
 * page through onDataChanged, failures through onDataError, and the end through onDataComplete.
 * isContinue is asked before each further page.
 */
public interface CLRegionCallback<T> {

    void onDataChanged(T data);

    void onDataComplete(long startTime, long endTime);

    void onDataError(int code);

    boolean isContinue();
}

/*
 * GetCloudEventTask calls only onStop: with result 0 and the duration in seconds for a written
 * file, or with -1 and 0 when the conversion cannot start.
 */
package com.iot.industry.ui.live;

/**
 * Progress of a clip being written to an MP4 file (an event clip made from the cloud timeline).
 */
public interface MMFRecordListener {
    void onStart(String path, int videoCodec, int audioCodec);

    void onPause();

    void onResume();

    void onStop(String path, int result, int duration);

    void onProgress(int duration);

    void onError(int error);

    void onDiskFull();
}

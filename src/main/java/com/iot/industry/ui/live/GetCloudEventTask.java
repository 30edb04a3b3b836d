/*
 * Wraps the arguments for one cloud clip download and runs it through a MatRaw2Mp4Proxy on the IO
 * thread. executeTask passes the source id, clip folder, file name, server and timeline span to
 * proxy.start. The private mConvertListener receives the converter's reports and forwards each one
 * to the caller's progress listener. When a file path arrives, it closes the clip on the record
 * listener with its length in seconds. A start that fails is reported through the record listener
 * at once.
 */
package com.iot.industry.ui.live;

import com.iot.common.IPCamApplication;
import com.iot.common.util.RxJavaUtils;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.nhe.fullrelay.MatRaw2Mp4Proxy;
import com.v2.nhe.player.CLXPlayerControllerInterface;

/**
 * Downloads a span of a camera's cloud recording as an MP4 file: the recording on the timeline's
 * download server is converted by {@link MatRaw2Mp4Proxy} into the clip folder under the given file
 * name. Progress and the written file go to the progress listener; the end of the clip goes to the
 * record listener (onStop with the file and result 0, or with the cache path and -1 when the
 * conversion can't start), which the player shows as the clip's result.
 */
public class GetCloudEventTask {
    private final String mDeviceType;
    private final String mSrcId;
    private final String mManufacturerId;
    private final String mModuleId;
    private final String mFirmwareVersion;
    private final String mPeripheralInfo;
    private final String mDownloadServer;
    /**
     * Read as at least three longs: index 1 is the start and index 2 the end. The division by 1000
     * in onFilePath turns their difference into whole seconds.
     */
    private final long[] mTimelineInfo;
    private final String mCachePath;
    private final MMFRecordListener mRecordListener;
    private final CMMFRaw2Mp4.OnProgressListener mProgressListener;
    private final String mClipDir;
    private final String mFileName;

    public GetCloudEventTask(String deviceType, String srcId, String manufacturerId, String moduleId,
                             String firmwareVersion, String peripheralInfo, String downloadServer,
                             long[] timelineInfo, String cachePath, MMFRecordListener recordListener,
                             CMMFRaw2Mp4.OnProgressListener progressListener, String clipDir, String fileName) {
        mDeviceType = deviceType;
        mSrcId = srcId;
        mManufacturerId = manufacturerId;
        mModuleId = moduleId;
        mFirmwareVersion = firmwareVersion;
        mPeripheralInfo = peripheralInfo;
        mDownloadServer = downloadServer;
        mTimelineInfo = timelineInfo;
        mCachePath = cachePath;
        mRecordListener = recordListener;
        mProgressListener = progressListener;
        mClipDir = clipDir;
        mFileName = fileName;
    }

    /**
     * Starts the conversion on the IO thread; the proxy is stopped by the caller when it is done
     * or cancelled.
     */
    public void executeTask(MatRaw2Mp4Proxy proxy) {
        RxJavaUtils.doInIOThread(() -> {
            // The application context is passed, so the task keeps no reference to a screen;
            // proxy.start returns false when the conversion cannot begin.
            if (!proxy.start(IPCamApplication.getAppContext(), mSrcId, mClipDir, mFileName, mDownloadServer,
                    mTimelineInfo, null, null, mConvertListener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL)) {
                // On a failed start the record listener gets the cache path, result -1 and a zero
                // duration; this runs on the IO thread, so a listener that touches views must
                // switch threads itself.
                mRecordListener.onStop(mCachePath, -1, 0);
            }
        });
    }

    /** Hands the converter's reports on to the progress listener; a written file ends the clip. */
    private final CMMFRaw2Mp4.OnProgressListener mConvertListener = new CMMFRaw2Mp4.OnProgressListener() {
        @Override
        public void onProgressChange(long progress, boolean finished) {
            mProgressListener.onProgressChange(progress, finished);
        }

        @Override
        public void onFilePath(String path) {
            mProgressListener.onFilePath(path);
            // Duration in whole seconds, truncated: with mTimelineInfo[1] = 1000000 and [2] =
            // 1065500 the difference 65500 gives 65. The progress listener hears the path before
            // the record listener closes the clip.
            mRecordListener.onStop(path, 0, (int) ((mTimelineInfo[2] - mTimelineInfo[1]) / 1000));
        }
    };
}

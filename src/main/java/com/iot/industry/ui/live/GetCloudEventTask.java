package com.iot.industry.ui.live;

import com.iot.common.IPCamApplication;
import com.iot.common.util.RxJavaUtils;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.nhe.fullrelay.MatRaw2Mp4Proxy;
import com.v2.nhe.player.CLXPlayerControllerInterface;

/**
 * Downloads a span of a camera's cloud recording as an MP4 file: the recording on the timeline's
 * download server is converted by {@link MatRaw2Mp4Proxy} into the clip folder under the given file
 * name, and progress and the written file are reported to the progress listener.
 * The device fields, the cache path and the record listener are taken for the engine's own
 * recorder; the raw-to-mp4 proxy writes straight to the clip folder and does not use them.
 */
public class GetCloudEventTask {
    private final String mSrcId;
    private final String mDownloadServer;
    private final long[] mTimelineInfo;
    private final CMMFRaw2Mp4.OnProgressListener mProgressListener;
    private final String mClipDir;
    private final String mFileName;

    public GetCloudEventTask(String deviceType, String srcId, String manufacturerId, String moduleId,
                             String firmwareVersion, String peripheralInfo, String downloadServer,
                             long[] timelineInfo, String cachePath, MMFRecordListener recordListener,
                             CMMFRaw2Mp4.OnProgressListener progressListener, String clipDir, String fileName) {
        mSrcId = srcId;
        mDownloadServer = downloadServer;
        mTimelineInfo = timelineInfo;
        mProgressListener = progressListener;
        mClipDir = clipDir;
        mFileName = fileName;
    }

    /**
     * Starts the conversion on the IO thread; the proxy is stopped by the caller when it is done
     * or cancelled.
     */
    public void executeTask(MatRaw2Mp4Proxy proxy) {
        RxJavaUtils.doInIOThread(() -> proxy.start(IPCamApplication.getAppContext(), mSrcId, mClipDir, mFileName,
                mDownloadServer, mTimelineInfo, null, null, mProgressListener,
                CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL));
    }
}

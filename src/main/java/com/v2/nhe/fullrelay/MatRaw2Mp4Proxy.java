/*
 * Turns recorded playback into MP4 files through the native CMMFRaw2Mp4 muxer. Each start overload
 * builds a playback URL, creates the muxer with the caller's progress listener and output path,
 * and starts it on that URL and the timeline array. The CameraInfo overload first opens a download
 * stream session and starts streaming from timelineArr[1]; the device-id overload builds the URL
 * without a session. stop() tears down whichever of the session and muxer exist, and is also
 * called when starting throws.
 */
package com.v2.nhe.fullrelay;

import android.content.Context;
import android.text.TextUtils;

import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.FlowUtils;
import com.v2.nhe.dns.CLDNS;
import com.v2.nhe.elk.ProtoLogManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.nhe.player.CLXPlayerControllerInterface;
import com.v2.nhe.player.PlayerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MatRaw2Mp4Proxy {
    private static final String TAG = "MatRaw2Mp4Proxy";

    public static final int MP4_MUX_PROGRESS = 1;      //mp4合成进度
    public static final int MP4_MUX_FILEPATH = 2;      //mp4合成文件所在位置

    private CMMFRaw2Mp4 mMatRaw2Mp4;

    private CLStreamSession downloadSession;

    /**
     * Builds the JSON header for NVR playback. The first argument becomes start_time and the
     * second end_time, with hd_sd fixed at 1; for example, (1000, 2000) gives hd_sd 1, start_time
     * 1000, end_time 2000. Returns an empty string if a put fails.
     */
    private String getGBPBParam(long timeline, long starttime) {
        JSONObject header = new JSONObject();
        String headerString = "";
        try {
            header.put("hd_sd", 1);
            header.put("start_time", timeline);
            header.put("end_time", starttime);
            headerString = header.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerString;
    }


    public boolean start(Context context, CameraInfo camera, String mp4FilePath, String mp4FileName,
                         String abstime, long[] timelineArr, CMMFRaw2Mp4.OnProgressListener listener, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType) {
        // Session details such as relay host, keys and share id come from the CameraInfo, and a
        // non-empty share id marks the session as shared.
        CLXDeviceSession session = new CLXDeviceSession(camera);
        this.downloadSession = CLSessionRouter.getInstance().getDownloadSession(context,
                session.getDeviceId(), session.getCameraModel(), CLDNS.getLookupServer(), session.getRelayHost(), session.getRelayPort(), !TextUtils.isEmpty(session.getShareId()), session.getShareId(),
                false, session.getIv2(), session.getKey2(), session.getSn(), null, session.getRelaySrcId(), session.getChannelNo());

        // NVR devices stream with first argument 0 plus the timeline header built from
        // timelineArr[1] and [2]. Other cameras pass 0 for SD-card relay, otherwise 1, and no
        // header.
        if (camera.isNVRDevice()) {
            this.downloadSession.startLiveStream(0, timelineArr[1], ProtoLogManager.generateRequestId(), getGBPBParam(timelineArr[1], timelineArr[2]));
        } else {
            this.downloadSession.startLiveStream(camera.isSdCardRelay() ? 0 : 1, timelineArr[1], ProtoLogManager.generateRequestId(), null);
        }
        // The URL is derived from the download session just started, tying the muxer's input to
        // that stream.
        String url = PlayerUtils.formatPlaybackUrl(session.getDeviceId(), "", "", this.downloadSession,
                abstime, "", playbackType);

        CLLog.d(TAG, "playbackUrl is " + url + " ,filePath is" + mp4FilePath + " fileName is " + mp4FileName +
                " timelineArr[1] is" + timelineArr[1] + " timelineArr[2] is " + timelineArr[2]);

        mMatRaw2Mp4 = new CMMFRaw2Mp4();
        try {
            mMatRaw2Mp4.create(CLLog.getPlayerLogLevel(), listener);
            mMatRaw2Mp4.setMp4Path(mp4FilePath);
            if (!TextUtils.isEmpty(mp4FileName)) {
                mMatRaw2Mp4.setMp4BaseFileName(mp4FileName);
            }
            // This overload sends download-flow headers, where the device-id overload sends
            // FlowUtils.getFlowInfoHeaders.
            mMatRaw2Mp4.start(url, FlowUtils.getFlowInfoDownloadHeaders(context), timelineArr);
        } catch (Exception e) {
            CLLog.e(TAG, String.format("Exception : %s", e.toString()));
            e.printStackTrace();
            // On failure, stop() closes the download session and muxer, yet the method still
            // returns true; errors show only in the log.
            stop();
        }
        return true;
    }

    public boolean start(Context context, String deviceId, String mp4FilePath, String mp4FileName,
                         String abstime, long[] timelineArr, String cameraModel, String relayHost, CMMFRaw2Mp4.OnProgressListener listener, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType) {
        // Only this overload validates its inputs. It returns false when the path, abstime or
        // device id is empty, or when timelineArr is null.
        if (TextUtils.isEmpty(mp4FilePath) || TextUtils.isEmpty(abstime) || TextUtils.isEmpty(deviceId)
                || timelineArr == null) {
            CLLog.d(TAG, "start failed, params is error");
            return false;
        }
        // No stream session is passed, so the URL comes from the device id, relay host and camera
        // model alone.
        String url = PlayerUtils.formatPlaybackUrl(deviceId, relayHost, cameraModel, null,
            abstime, "", playbackType);

        CLLog.d(TAG, String.format("Start, filePath = %s, region = %s", mp4FilePath, abstime));

        mMatRaw2Mp4 = new CMMFRaw2Mp4();
        try {
            mMatRaw2Mp4.create(CLLog.getPlayerLogLevel(), listener);
            mMatRaw2Mp4.setMp4Path(mp4FilePath);
            if (!TextUtils.isEmpty(mp4FileName)) {
                mMatRaw2Mp4.setMp4BaseFileName(mp4FileName);
            }
            mMatRaw2Mp4.start(url, FlowUtils.getFlowInfoHeaders(context), timelineArr);
        } catch (Exception e) {
            CLLog.e(TAG, String.format("Exception : %s", e.toString()));
            e.printStackTrace();
            stop();
        }
        return true;
    }


    /**
     * Each resource is stopped and nulled only if present, so repeated calls do nothing further;
     * the method always returns true.
     */
    public boolean stop() {
        CLLog.d(TAG, "Stop");
        if (this.downloadSession != null) {
            this.downloadSession.stopLiveStream();
            this.downloadSession = null;
        }
        if (mMatRaw2Mp4 != null) {
            mMatRaw2Mp4.stop();
            mMatRaw2Mp4.destroy();
            mMatRaw2Mp4 = null;
        }
        return true;
    }
}

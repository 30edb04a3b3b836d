/*
 * Chooses between two URL forms. With a stream session the engine reads the local buffer by its
 * handle; without one, playback goes to the cloud section URL. formatPlayUrl serves live streams
 * and formatPlaybackUrl recordings, and both log the result.
 */
package com.v2.nhe.player;

import android.os.Build;

import com.bradevio.clsdk.protocol.CLStreamSession;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.model.TimelineSectionInfo;

/**
 * Builds the URL the player engine opens: a stream held by the TCP stream buffer is named by its
 * buffer handle; cloud playback without a stream is the signed section URL on the given server.
 */
public class PlayerUtils {

    private static final String TAG = "PlayerUtils";

    private static final String STREAM_BUFFER_URL = "tcpbuffer://%s?handle=%d";

    public static String formatPlayUrl(String deviceId, CLStreamSession streamSession) {
        if (streamSession == null) {
            CLLog.d(TAG, "formatPlayUrl streamSession is null");
            // Returns an empty string rather than null, so the result can be tested with
            // TextUtils.isEmpty.
            return "";
        }
        String pUrl = String.format(STREAM_BUFFER_URL, deviceId, streamSession.getHandle());
        CLLog.d(TAG, String.format("formatPlayUrl, url:%s.", pUrl));
        return pUrl;
    }

    public static String formatPlaybackUrl(String deviceId, String token, String shareId, CLStreamSession session,
                                           String server, String channelNo,
                                           CLXPlayerControllerInterface.PLAYBACK_TYPE type) {
        String pUrl;
        // A null session means cloud playback, so server, token, shareId, channelNo and type are
        // used only in this branch.
        if (session == null) {
            // Cloud recording: the signed section (or highlights) URL on the region's server.
            pUrl = TimelineSectionInfo.formatPlayUrl(server, deviceId, shareId, token, channelNo, type);
        } else {
            // SD card or NVR recording, streamed through the session's buffer.
            pUrl = String.format(STREAM_BUFFER_URL, deviceId, session.getHandle());
        }
        CLLog.d(TAG, String.format("formatPlaybackUrl, url:%s.", pUrl));
        return pUrl;
    }

    /**
     * Whether the player may decode in hardware (MediaCodec with an output surface, API 21 on).
     */
    public static boolean isSupportHwDecode() {
        // LOLLIPOP is API 21, so this returns false on API 20 and below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

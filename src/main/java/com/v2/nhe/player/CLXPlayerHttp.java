/*
 * Watches engine messages for the near-end signal and then chains playback. It asks the data
 * source for the next timeline, builds that section's URL from its start time, and gives both URL
 * and timeline to the engine, so playback continues across sections without a new player.
 */
package com.v2.nhe.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.common.CLLog;

import java.nio.ByteBuffer;

/**
 * Player for cloud playback over HTTP; when the engine reports the timeline near its end it moves
 * on to the next section's URL and timeline.
 */
public class CLXPlayerHttp extends CLXPlayer {

    public CLXPlayerHttp(Context context, SurfaceView surfaceView, boolean useNheVideoView,
                         SurfaceTexture.OnFrameAvailableListener listener, CLXPlayerDataSource playerDataSource,
                         CLXPlayerDelegate playerDelegate, String url, long[] timelineArr, ByteBuffer yuvBuf,
                         int yuvSize, CLXPlayerParam param) {
        super(context, surfaceView, useNheVideoView, listener, playerDataSource, playerDelegate, url, timelineArr,
                yuvBuf, yuvSize, param);
    }

    @Override
    public void setUp() {
    }

    @Override
    public void onPlayerMessage(CMMFMediaPlayer player, int what, int arg1, int arg2) {
        // Message 1000 carries timeline events. It is checked before the base class handles the
        // message, so the next section is already queued when CLXPlayer processes it.
        if (what == 1000) {
            onTimelineMessage(arg1, arg2);
        }
        super.onPlayerMessage(player, what, arg1, arg2);
    }

    /**
     * messageInfo is arg1 and level is arg2 of message 1000; level is only logged.
     */
    private void onTimelineMessage(int messageInfo, int level) {
        CLLog.d(TAG, String.format("onMessage, messageInfo=[%s], level=[%s], player=[%s]", messageInfo, level, this));
        // 32793: the timeline is near its end, so the next section is queued.
        if (messageInfo == 32793) {
            long[] nextTimeList = mPlayerDataSource.getNextTimeList();
            // Needs at least three entries, {type, start, end}. Index 1 is the start time the URL
            // is built from: {1, 3600000, 7200000} asks for the URL at 3600000.
            if (nextTimeList != null && nextTimeList.length >= 3) {
                String nextUrl = mPlayerDataSource.getNextPlayUrl(nextTimeList[1]);
                CLLog.e(TAG, String.format("onMessage, next url =[%s]", nextUrl));
                // URL and timeline change together or not at all, so an empty URL leaves both as
                // they were.
                if (!TextUtils.isEmpty(nextUrl)) {
                    updateTimelineURL(nextUrl);
                    setTimelineList(nextTimeList);
                } else {
                    CLLog.e(TAG, "Next url is null");
                }
            }
        }
    }

    @Override
    public void seek(int seekTime) {
        super.seekTo(seekTime);
    }
}

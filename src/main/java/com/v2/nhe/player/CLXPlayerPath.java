/*
 * Uses its url as a file path and adds nothing to CLXPlayer: construction is passed up, setUp is
 * empty and seek calls seekTo.
 */
package com.v2.nhe.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * Player for a local file path.
 */
public class CLXPlayerPath extends CLXPlayer {

    public CLXPlayerPath(Context context, SurfaceView surfaceView, boolean useNheVideoView,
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
    public void seek(int seekTime) {
        super.seekTo(seekTime);
    }
}

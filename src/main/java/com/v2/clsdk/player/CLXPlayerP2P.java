/*
 * P2P player variant that adds no behaviour of its own. Its set-up is empty, every player message
 * goes to the base handler unchanged, and seek calls the base seekTo with the same value.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

import java.nio.ByteBuffer;

public class CLXPlayerP2P extends CLXPlayer {


    public CLXPlayerP2P(Context context, SurfaceView surfaceView, boolean isAmdc,
                        SurfaceTexture.OnFrameAvailableListener tls, CLXPlayerDataSource playerDataSource, CLXPlayerDelegate playerDelegate, String did, long[] timeList, ByteBuffer byteBuffer, int codec, CLXPlayerParam clxPlayerParam) {
        super(context, surfaceView, isAmdc, tls, playerDataSource, playerDelegate, did, timeList, byteBuffer, codec, clxPlayerParam);
    }

    @Override
    public void setUp() {
    }

    @Override
    public void onPlayerMessage(CMMFMediaPlayer player, int msg_type, int messageInfo, int manualNum) {

        // The three cases are identical, so message handling matches the base class for every
        // type.
        switch (msg_type) {
            case 1:
                super.onPlayerMessage(player, msg_type, messageInfo, manualNum);
                break;
            case 1000:
                super.onPlayerMessage(player, msg_type, messageInfo, manualNum);
                break;
            default:
                super.onPlayerMessage(player, msg_type, messageInfo, manualNum);
                break;
        }
    }

    @Override
    public void seek(int seekTime) {
        super.seekTo(seekTime);
    }
}

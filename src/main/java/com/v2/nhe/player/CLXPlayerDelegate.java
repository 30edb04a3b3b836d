/*
 * Carries callbacks from the player to its host. onPlayerVideoSize passes the player that changed
 * size, so one delegate can tell several players apart.
 */
package com.v2.nhe.player;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

/**
 * Receives the player's state changes, messages, video size and collected play data.
 */
public interface CLXPlayerDelegate {

    void onPlayMessage(int msg, int extra);

    void onPlayStateChanged(int state, int errorCode);

    void onPlayerDataCollection(CMMFMediaPlayer player, String requestId, String msg);

    void onPlayerVideoSize(CLXPlayerInterface player, int width, int height);
}

/*
 * Each method is a query without parameters, so the view gets the host's current answer at the
 * moment it asks.
 */
package com.v2.nhe.player;

/**
 * What the host screen tells a CLXPlayerView: whether to retry a stalled live stream, the next
 * timeline {type, start, end} to play, and the mp4 mux handle used for recording (0 for none).
 */
public interface CLXPlayerViewCallback {

    boolean enableRetry();

    long[] getNextTimeList();

    long getRecordingHandler();
}

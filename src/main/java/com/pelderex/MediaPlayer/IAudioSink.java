package com.pelderex.MediaPlayer;

/**
 * Audio output the player engine can be given in place of its own AudioTrack output.
 */
public interface IAudioSink {
}

/*
 * Immutable pan and tilt pair, fixed at construction; XmppPtzResponse builds one from a camera's
 * answer.
 */
package com.bradevio.clsdk.model;

/**
 * A pan/tilt position of a camera.
 */
public class PtzPositionInfo {
    private int pan;
    private int tilt;

    public PtzPositionInfo(int pan, int tilt) {
        this.pan = pan;
        this.tilt = tilt;
    }

    public int getPan() {
        return pan;
    }

    public int getTilt() {
        return tilt;
    }
}

/*
 * Plain value holder whose three public fields are compared one by one.
 */
package com.iot.industry.uitls.qrcode.render.extra;

/**
 * Orientation of a frame handed to a renderer: the phone's (localOrientation) and the sender's
 * (remoteOrientation), as Configuration orientations (1 portrait, 2 landscape), and the rotation
 * in degrees to apply when they differ.
 */
public class CLRenderInfo {
    public int localOrientation;
    public int remoteOrientation;
    public int rotation;

    public boolean isOrientationChanged() {
        return localOrientation != remoteOrientation;
    }

    /**
     * Takes a CLRenderInfo, so it is chosen only when the argument's static type is CLRenderInfo;
     * an Object-typed call goes to Object.equals.
     */
    public boolean equals(CLRenderInfo other) {
        return other != null
                && localOrientation == other.localOrientation
                && remoteOrientation == other.remoteOrientation
                && rotation == other.rotation;
    }
}

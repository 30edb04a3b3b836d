/*
 * A read-only options object with only a no-argument constructor and getters. Every field keeps
 * its default unless set by other means: false, 0 or null, and -1 for the background colour.
 */
package com.v2.nhe.player;

/**
 * Options for one player: buffering, live dynamic delay, face overlay, live optimisation string,
 * background colour (-1 keeps the default) and a logo image with its corner coordinates.
 */
public class CLXPlayerParam {

    private boolean needBuffer;
    private boolean dwLiveDynamic;
    private int dwLiveDynamicLen;
    private int faceOption;
    private String liveOptimizeString;
    /**
     * -1 is the marker the class comment gives for keeping the default colour, so the field does
     * not start at 0.
     */
    private int videoBgColor = -1;
    private String logoPath;
    private float[] coords;

    public CLXPlayerParam() {
    }

    public boolean isNeedBuffer() {
        return needBuffer;
    }

    public boolean isDwLiveDynamic() {
        return dwLiveDynamic;
    }

    public int getDwLiveDynamicLen() {
        return dwLiveDynamicLen;
    }

    public int getFaceOption() {
        return faceOption;
    }

    public String getLiveOptimizeString() {
        return liveOptimizeString;
    }

    public int getVideoBgColor() {
        return videoBgColor;
    }

    public String getLogoPath() {
        return logoPath;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show in this object.
     */
    public float[] getCoords() {
        return coords;
    }
}

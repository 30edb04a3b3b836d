/*
 * A rectangle given by its four edges in public, mutable fields. Nothing checks that right is at
 * least left or that bottom is at least top.
 */
package com.pelderex.MediaPlayer.glrender;

/**
 * Display rectangle of the player output, in surface pixels.
 */
public class MRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public MRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}

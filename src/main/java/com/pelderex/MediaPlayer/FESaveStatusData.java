package com.pelderex.MediaPlayer;

/**
 * Fish-eye view state that the player engine fills in getFECurrentStatus and takes back in
 * setFECurrentStatus; its content is read and written only by the native side.
 */
public class FESaveStatusData {
}

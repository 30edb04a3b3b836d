/*
 * Two independent checks on the sub-request code. A code can match neither, as 0x01 does, and no
 * code matches both.
 */
package com.v2.nhe.utils;

/**
 * Sorts camera requests (0x701 sub-requests) by the path they should take when a video stream to
 * the camera is open.
 */
public class CameraFeatureUtils {

    private static final int SUB_PTZ_ONE_STEP = 0x05;
    private static final int SUB_PTZ_POSITION = 0x51;
    private static final int SUB_PTZ_CONTINUOUS = 0x52;
    private static final int SUB_LIVE_COUNT = 0x98;
    private static final int SUB_PTZ_OVERALL_VIEW = 0x99;

    /**
     * Pan/tilt moves: one step or reset, move to a position, continuous move or stop, and the
     * moves of the overall (panorama) view.
     */
    public static boolean isPtzRequest(int subrequest) {
        // Only 0x05, 0x51, 0x52 and 0x99 count as PTZ here. For example 0x98 returns false here
        // but true from viaStreamSession.
        return subrequest == SUB_PTZ_ONE_STEP || subrequest == SUB_PTZ_POSITION
                || subrequest == SUB_PTZ_CONTINUOUS || subrequest == SUB_PTZ_OVERALL_VIEW;
    }

    /**
     * Requests that only make sense on the stream itself: the count of live viewers.
     */
    public static boolean viaStreamSession(int subrequest) {
        return subrequest == SUB_LIVE_COUNT;
    }
}

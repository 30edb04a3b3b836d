/*
 * Maps a camera's image type and install position to the player's fish-eye mode;
 * needShowFishEyeMode is the single test that the other decisions build on.
 */
package com.iot.industry.uitls;

/**
 * Fish-eye render modes of the player for a camera's image type and install position: a 180
 * degree (rectangle, image type 1) lens or a wall-mounted one (install position 2) has a single
 * fixed mode; a ceiling/desk 360 lens offers the mode menu and starts in mode 1.
 */
public class FishEyeModeUtils {
    private static final int IMAGE_TYPE_180 = 1;
    private static final String INSTALL_POS_WALL = "2";

    private static final int MODE_DEFAULT = 1;
    private static final int MODE_WALL = 9;
    private static final int MODE_180 = 10;

    private FishEyeModeUtils() {
    }

    public static boolean is180FishEye(int imageType) {
        return IMAGE_TYPE_180 == imageType;
    }

    /**
     * Whether the user may choose among fish-eye modes.
     */
    public static boolean needShowFishEyeMode(int imageType, String installPos) {
        // Calling equalsIgnoreCase on the constant accepts a null installPos, which then counts as
        // not wall-mounted.
        return !INSTALL_POS_WALL.equalsIgnoreCase(installPos) && !is180FishEye(imageType);
    }

    /**
     * The mode to start the player in.
     */
    public static int getFishEyeMode(int imageType, String installPos) {
        if (needShowFishEyeMode(imageType, installPos)) {
            return MODE_DEFAULT;
        }
        // Reached only for a wall mount or a 180 lens; the 180 lens wins when both hold, e.g.
        // imageType 1 with installPos "2" gives MODE_180.
        return is180FishEye(imageType) ? MODE_180 : MODE_WALL;
    }
}

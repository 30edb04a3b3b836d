/*
 * Compares the default time zone's id against a fixed list. The test uses the id string, not the
 * offset, so a zone with the same offset but another id does not match. A device set to a
 * fixed-offset id such as GMT+08:00 is not domestic either.
 */
package com.iot.industry.uitls;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Tells from the phone's time zone whether the app starts in the domestic (mainland China)
 * environment or the international one.
 */
public class TimeZoneUtils {

    /**
     * Zone ids of mainland China; other zones at GMT+8 (Hong Kong, Taipei, Singapore...) are not
     * domestic.
     */
    private static final List<String> DOMESTIC_ZONE_IDS = Arrays.asList(
            "Asia/Shanghai", "Asia/Chongqing", "Asia/Chungking", "Asia/Harbin",
            "Asia/Urumqi", "Asia/Kashgar", "PRC");

    public static boolean isDomesticTimeZone() {
        return DOMESTIC_ZONE_IDS.contains(TimeZone.getDefault().getID());
    }
}

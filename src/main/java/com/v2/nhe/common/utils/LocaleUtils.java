/*
 * Builds locale strings from Locale.getDefault on every call, so a change of the phone's language
 * shows up in the next one. A static flag picks the fallback country for device data.
 */
package com.v2.nhe.common.utils;

import java.util.Locale;

/**
 * The phone's locale as the SDK sends it: "language_COUNTRY" (e.g. "en_US"), or the language
 * alone when the phone names no country.
 */
public class LocaleUtils {

    /**
     * true by default, so the device fallback country is "CN" until setIsDomestic(false) is
     * called.
     */
    private static boolean sIsDomestic = true;

    /**
     * Whether the SDK serves the domestic (China) cloud or the international one.
     */
    public static void setIsDomestic(boolean isDomestic) {
        sIsDomestic = isDomestic;
    }

    public static String getLocale() {
        return getLocale(false);
    }

    /**
     * @param forDevice true for the locale written in front of the check id in provisioning data,
     *                  which a camera reads as a fixed "ll_CC" prefix: it then always has a
     *                  country, that of the service area ("CN" domestic, "US" international)
     *                  when the phone names none.
     */
    public static String getLocale(boolean forDevice) {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // For example, language "de" with no country gives "de" normally, and "de_CN" or "de_US"
        // for a device.
        if (country.isEmpty()) {
            if (!forDevice) {
                return locale.getLanguage();
            }
            country = sIsDomestic ? "CN" : "US";
        }
        return locale.getLanguage() + "_" + country;
    }
}

/*
 * Derives a country tag or code from CountryManager only when international support is on and an
 * account is set; country code 86 yields no tag.
 */
package com.iot.industry.business.adddevice.utils;

import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.iot.industry.module.country.CountryManager;
import com.bradevio.clhttpclient.CloudManager;

public class CountryPrefixUtil {
    public static String getPrefix() {
        String prefix = "";
        if (AppSetting.SUPPORT_IPC_INTERNATIONAL && !TextUtils.isEmpty(CloudManager.getInstance().getAccount())) {
            int countryCode = CountryManager.getInstance().getCountryCode();
            if (86 != countryCode) {
                // %06d zero-pads to six digits, e.g. code 44 gives "_CD_000044".
                prefix = String.format("_CD_%06d", countryCode);
            }
        }
        return prefix;
    }

    /**
     * Same rule as getPrefix, but returns the number itself, or 0 when no prefix applies.
     */
    public static int getPrefixCode() {
        int countryCode =0;
        if (AppSetting.SUPPORT_IPC_INTERNATIONAL && !TextUtils.isEmpty(CloudManager.getInstance().getAccount())) {
            int code = CountryManager.getInstance().getCountryCode();
            if (86 != code) {
                countryCode = code;
            }
        }
        return countryCode;
    }

}

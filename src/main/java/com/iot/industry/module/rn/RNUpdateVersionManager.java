/*
 * Registers the app with the React Native hot-update manager and then starts a version check. It
 * passes the OEM product key, the "Environment" flag from the encrypted GeneralInfo preferences
 * and a one-entry bundle list to UpdateManager2.init, and calls checkVersion after init.
 */
package com.iot.industry.module.rn;

import android.content.Context;

import dalrenor.reactnative.hotupdate.UpdateManager2;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.ap.EncryptPreference;

import java.util.Arrays;
import java.util.HashMap;

public class RNUpdateVersionManager {

    public static void init(Context context) {
        String pk = AppSetting.oem.getProductKey();
        EncryptPreference preference = EncryptPreference.getInstance(context, "GeneralInfo");
        boolean isEnv = preference.getBoolean("Environment", false);


        // The bundle list is built with double-brace initialisation: an anonymous HashMap subclass
        // whose initialiser block adds the two entries.
        UpdateManager2.init(context, 1,
                pk,
                1,
                Arrays.asList(
                        new HashMap<String, Object>() {{
                            // "ADD_Device" is the same jsBundle name that
                            // CLXReactNativeActivity.openPage matches when it opens the add-device
                            // screen.
                            put("code", "ADD_Device");
                            put("releaseVersion", 0);
                        }}
                ),
                isEnv,
                AppSetting.SUPPORT_IPC_INTERNATIONAL);
        UpdateManager2.checkVersion();
    }
}

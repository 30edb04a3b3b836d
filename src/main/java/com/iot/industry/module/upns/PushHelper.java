package com.iot.industry.module.upns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iot.common.IPCamApplication;
import com.iot.industry.ui.home.MainActivity;

/**
 * Opens the home screen with a tapped push notification's extras, where the device tab reads them
 * (".src", ".EventStartTime", ".UpnsRingCallType", "COMMON_MSG_URL") and opens the player or page.
 */
public class PushHelper {

    public static void handleExtras(Bundle extras) {
        Context context = IPCamApplication.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}

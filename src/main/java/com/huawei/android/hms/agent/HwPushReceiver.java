/*
 * Receives push service callbacks and passes them on inside the app through LocalBroadcastManager.
 * A new token is stored in HwPushManager and then announced by a broadcast with no extras, so
 * listeners read the token from HwPushManager. Pass-through message bytes are decoded as UTF-8 and
 * sent on as a string extra. The other callbacks call the superclass and then only log.
 */
package com.huawei.android.hms.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HwPushReceiver extends PushReceiver {

    private static final String TAG = "HwPushReceiver";

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        // Stored before the broadcast, so a receiver that reacts to it can already read the token.
        HwPushManager.setToken(token);

        Intent intent = new Intent(HwCommon.PUSH_TOKEN_HUAWEI);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Log.i(TAG, token);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        Log.i(TAG, token + "extras:" + extras);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Log.i(TAG, "onEvent:" + extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The try covers the checked encoding exception from the String constructor. Failures are
        // printed, and the superclass result is still returned.
        try {
            if (msg != null) {
                String content = new String(msg, "UTF-8");
                Intent intent = new Intent("PUSH_NOTIFY").putExtra("PUSH_NOTIFY_JSON_STRING", content);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPushMsg(context, msg, bundle);
    }
}

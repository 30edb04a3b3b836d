/*
 * Activity without its own layout that hands the extras of incoming push intents to PushHelper.
 */
package com.melvirex.iot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iot.industry.module.upns.PushHelper;

/**
 * 解析华为push内容
 */
public class HWPushActivity extends Activity {
    private final String TAG = HWPushActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        // Finishes right after the first intent is handled. onNewIntent handles later intents but
        // does not call finish, and intents without extras are ignored.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        PushHelper.handleExtras(intent.getExtras());
    }
}

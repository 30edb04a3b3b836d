package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for React Native's com.facebook.react.ReactRootView (engine not available): an empty
 * FrameLayout. Starting an application makes the React context of the instance; no JS module is
 * run, so nothing is drawn in it.
 */
public class ReactRootView extends FrameLayout {

    private static final String TAG = "ReactRootView";

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        Log.i(TAG, "no JS engine: module " + moduleName + " is not run");
        reactInstanceManager.createReactContextInBackground();
    }
}

package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager (engine not available). No
 * JS engine is run and no bundle is loaded: the React context is made and the packages make their
 * native modules for it; back presses go straight to the host's default handling, as with no JS
 * listening.
 */
public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Application mApplication;
    private final String mBundle;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mReactContext;
    private final List<NativeModule> mModules = new ArrayList<>();
    private DefaultHardwareBackBtnHandler mBackBtnHandler;

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mBundle = builder.mJSBundleFile != null ? builder.mJSBundleFile : builder.mBundleAssetName;
        mPackages = builder.mPackages;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Makes the React context and the native modules of all packages, once (at once, here). */
    public void createReactContextInBackground() {
        // A repeat call just returns, where React Native fails an assertion; all of the work runs
        // on the calling thread, not in the background.
        if (mReactContext != null) {
            return;
        }
        mReactContext = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            mModules.addAll(reactPackage.createNativeModules(mReactContext));
        }
        Log.i(TAG, "no JS engine: bundle " + mBundle + " is not run, " + mModules.size() + " native modules made");
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mBackBtnHandler = defaultBackButtonImpl;
    }

    /** No JS runs, so there is nothing to pause. */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        mBackBtnHandler = null;
    }

    /** Destroys the React instance: its native modules are told. */
    public void destroy() {
        for (NativeModule module : mModules) {
            module.onCatalystInstanceDestroy();
        }
        mModules.clear();
    }

    /**
     * The press always goes to the host's default handler, where React Native sends it to JS once
     * a context exists.
     */
    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /** Collects the settings of a ReactInstanceManager. */
    public static class Builder {
        private Application mApplication;
        private String mBundleAssetName;
        private String mJSBundleFile;
        private final List<ReactPackage> mPackages = new ArrayList<>();

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        /** Kept for the real engine's development server; no server is used here. */
        public Builder setJSMainModulePath(String jsMainModulePath) {
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            mBundleAssetName = bundleAssetName;
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            mJSBundleFile = jsBundleFile;
            return this;
        }

        public Builder addPackages(List<ReactPackage> reactPackages) {
            mPackages.addAll(reactPackages);
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(this);
        }
    }
}

/*
 * Hosts one React Native module on a screen and forwards the screen's lifecycle and back presses
 * to its React instance. onCreate creates the bridge, then builds the instance from the subclass's
 * packages and bundle settings, and starts the named module in a root view. onResume, onPause and
 * onDestroy relay to that instance. Back presses go to the pages first and come back through
 * invokeDefaultOnBackPressed when the pages don't consume them.
 */
package dalrenor.reactnative.activity;

import android.app.Activity;
import android.os.Bundle;

import dalrenor.HybridBridge;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

/**
 * Screen that runs one React Native module: it makes the screen's HybridBridge, builds the React
 * instance from the subclass's packages and bundle, and shows the module in a root view.
 */
public abstract class BaseReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    protected ReactInstanceManager mReactInstanceManager;
    protected ReactRootView mReactRootView;

    private HybridBridge mBridge;

    protected abstract List<ReactPackage> getPackages();

    /** Module path of the bundle on the development server. */
    protected abstract String getJSMainModulePath();

    /** Name of the bundle in the assets. */
    protected abstract String getBundleAssetName();

    /** Path of a downloaded bundle file, or null to use the asset. */
    protected abstract String getJSBundleFile();

    /** Name of the JS module the root view starts. */
    protected abstract String getJsModuleName();

    /** Bridge between the pages and the native side; made once, before the packages. */
    protected abstract HybridBridge createBridge();

    public HybridBridge getBridge() {
        return mBridge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before getPackages is called below, so a subclass can pass getBridge() into its
        // packages, for example into a BridgeReactPackage.
        mBridge = createBridge();

        // The suffix is added here, so getBundleAssetName returns only the base name; for example
        // "index" becomes "index.android.bundle".
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath(getJSMainModulePath())
                .setBundleAssetName(getBundleAssetName() + ".android.bundle")
                .addPackages(getPackages());
        String bundleFile = getJSBundleFile();
        if (bundleFile != null) {
            builder.setJSBundleFile(bundleFile);
        }
        mReactInstanceManager = builder.build();

        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, getJsModuleName(), null);
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReactInstanceManager.onHostDestroy(this);
        // onHostDestroy tells the instance its host is gone, and destroy then releases the
        // instance itself; this screen never uses it again.
        mReactInstanceManager.destroy();
    }

    @Override
    public void onBackPressed() {
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls Activity's own back handling directly, because this class's onBackPressed would
        // hand the press to React again.
        super.onBackPressed();
    }
}

/*
 * Configures a React Native activity that always loads the packaged "index" bundle and registers
 * one bridge package. The JS component to start is chosen per launch from the MODULE_CODE intent
 * extra.
 */
package dalrenor.reactnative.activity;

import dalrenor.reactnative.BridgeReactPackage;

import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public abstract class IndexBundleActivity extends BaseReactActivity {
    public static final String INTENT_KEY_MODULE_CODE = "MODULE_CODE";

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.asList(
                new ReactPackage[]{new BridgeReactPackage(getBridge())}
        );
    }

    @Override
    protected String getJSMainModulePath() {
        return "index";
    }

    @Override
    protected String getBundleAssetName() {
        return "index";
    }

    @Override
    protected String getJSBundleFile() {
        return null;
    }

    @Override
    protected String getJsModuleName() {
        // This is null when the launching intent has no MODULE_CODE extra.
        return getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
    }
}

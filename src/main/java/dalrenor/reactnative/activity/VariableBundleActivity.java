/*
 * Configures a React Native activity whose bundle depends on the MODULE_CODE intent extra. The
 * same code names both the asset bundle and the JS component. getJSBundleFile returns a path to a
 * downloaded bundle only when the locally stored module list marks that module as a remote
 * version.
 */
package dalrenor.reactnative.activity;

import dalrenor.reactnative.BridgeReactPackage;
import dalrenor.reactnative.hotupdate.FileUtils2;
import dalrenor.reactnative.hotupdate.UpdateConfig;

import com.facebook.react.ReactPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class VariableBundleActivity extends BaseReactActivity {
    public static final String INTENT_KEY_MODULE_CODE = "MODULE_CODE";

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.asList(
                new ReactPackage[]{new BridgeReactPackage(getBridge())}
        );
    }

    @Override
    protected String getJSMainModulePath() {
        return null;
    }

    @Override
    protected String getJSBundleFile() {
        String moduleCode = getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
        ArrayList moduleList = UpdateConfig.loadLocalModules();
        Boolean isRemote = false;
        for (int i = 0; i < moduleList.size(); i++) {
            HashMap<String, Object> moduleMap = (HashMap<String, Object>) moduleList.get(i);
            // An entry matches when any of its map values equals the code. If several entries
            // match, the last one with the flag decides.
            if (moduleMap.containsValue(moduleCode) && moduleMap.containsKey("isRemoteVersion")) {
                isRemote = (Boolean) moduleMap.get("isRemoteVersion");
                moduleMap.get("isRemoteVersion");
            }
        }
        // Null is returned when no entry marks the module remote, including when the module list
        // is empty.
        if (!isRemote) {
            return null;
        }
        // Downloaded bundle: <update dir>/<code>/<code>_current/<code>.android.bundle
        File updateDir = FileUtils2.getUpdateDir();
        File moduleDir = new File(updateDir, moduleCode);
        File currentDir = new File(moduleDir, moduleCode + "_current");
        File jsBundleFile = new File(currentDir, moduleCode + ".android.bundle");

        // The path is built and returned without checking that the file exists.
        return jsBundleFile.getAbsolutePath();
    }

    @Override
    protected String getBundleAssetName() {
        return getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
    }

    @Override
    protected String getJsModuleName() {
        return getIntent().getStringExtra(INTENT_KEY_MODULE_CODE);
    }
}

/*
 * Gives React Native one native module per React context, a ReactNativeJavascriptBridge built
 * around the HybridBridge passed in, so every context this package serves shares that one bridge.
 */
package dalrenor.reactnative;

import dalrenor.HybridBridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native package that gives the pages the ReactNativeJavascriptBridge module, tied to the
 * screen's HybridBridge.
 */
public class BridgeReactPackage implements ReactPackage {

    /**
     * Held for the package's whole life and handed to each module it creates.
     */
    private HybridBridge mBridge;

    public BridgeReactPackage(HybridBridge bridge) {
        mBridge = bridge;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ReactNativeJavascriptBridge(reactContext, mBridge));
        return modules;
    }
}

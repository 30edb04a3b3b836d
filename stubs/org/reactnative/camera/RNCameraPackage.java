package org.reactnative.camera;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the package org.reactnative.camera.RNCameraPackage of react-native-camera (camera
 * view, code scanning) (React Native community module, engine not available). Its native parts
 * serve only JS pages, which are not run here, so it gives no native modules.
 */
public class RNCameraPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Gives no modules, unlike react-native-camera's RNCameraPackage, which returns its camera
        // module.
        return Collections.emptyList();
    }
}

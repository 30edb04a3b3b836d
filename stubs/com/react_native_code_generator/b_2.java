package com.react_native_code_generator;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ReactPackage of a React Native module in package com.react_native_code_generator
 * (engine not available). Its class name is obfuscated to b_2 in this tree; the app only makes it
 * with new() as one of the screen's ReactPackages. Its native parts serve only JS pages, which
 * are not run here, so it gives no native modules.
 */
public class b_2 implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

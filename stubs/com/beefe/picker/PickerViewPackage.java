package com.beefe.picker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the package com.beefe.picker.PickerViewPackage of react-native-picker (wheel
 * picker) (React Native community module, engine not available). Its native parts serve only JS
 * pages, which are not run here, so it gives no native modules.
 */
public class PickerViewPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Gives no modules, where react-native-picker's package makes its picker module.
        return Collections.emptyList();
    }
}

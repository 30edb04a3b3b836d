package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the package com.reactnativecommunity.netinfo.NetInfoPackage of the npm module
 * "@react-native-community/netinfo" (React Native community module, engine not available). Its
 * native parts serve only JS pages, which are not run here, so it gives no native modules.
 */
public class NetInfoPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Empty here, unlike the library's NetInfoPackage, which returns its NetInfo native
        // module.
        return Collections.emptyList();
    }
}

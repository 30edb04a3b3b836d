/*
 * The nativeExopackage argument is ignored.
 */
package com.iot.stubs.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric shadow) for SoLoader: the JVM host has no native library folder
 * (nativeLibraryDir is null, so the real init throws), and the vendor's native libraries are
 * stood in for by Robolectric's instrumentation. Initialising the loader therefore does nothing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }
}

/*
 * Hands the hashing to FileUtils2.computeMd5 on the file's path and only normalizes case;
 * Locale.US keeps the result independent of the device locale.
 */
package com.iot.industry.uitls;

import dalrenor.reactnative.hotupdate.FileUtils2;

import java.io.File;
import java.util.Locale;

/**
 * MD5 of a file read in chunks, so large downloads (app packages) are hashed without loading
 * them whole.
 */
public class FileMD5 {

    /**
     * Lower-case hex MD5 of the file, or null when it can't be read.
     */
    public static String getLargeFileMD5(File file) {
        String md5 = FileUtils2.computeMd5(file.getPath());
        return md5 == null ? null : md5.toLowerCase(Locale.US);
    }
}

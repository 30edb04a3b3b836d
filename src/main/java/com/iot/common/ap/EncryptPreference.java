/*
 * Wraps a private SharedPreferences file. Every getter reads the stored string, Base64-decodes and
 * decrypts it, then parses it into the type asked for; every put turns the value into text,
 * encrypts it and encodes it. All types are stored as strings, so a typed getter parses whatever
 * text the key holds. Writes go to an editor created on first use and kept until commit, so reads
 * do not see them before commit.
 */
package com.iot.common.ap;

import android.content.Context;
import android.content.SharedPreferences;

import com.v2.nhe.common.utils.MD5Utils;

/**
 * SharedPreferences file whose values are stored AES-encrypted and Base64-encoded, so tokens and
 * passwords are not kept as plain text. The key and IV come from the MD5 of the package name.
 * put and remove calls collect in one editor and are written only by commit.
 */
public class EncryptPreference {

    private final SharedPreferences mPreferences;
    private final String mKey;
    private final String mIv;
    private SharedPreferences.Editor mEditor;

    private EncryptPreference(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The hash text is cut into its first 16 characters for the key and the next 16 for the
        // IV; a hash shorter than 32 characters would make substring throw. The same package name
        // always gives the same pair, so values stay readable across launches.
        String hash = MD5Utils.md5(context.getPackageName());
        mKey = hash.substring(0, 16);
        mIv = hash.substring(16, 32);
    }

    public static EncryptPreference getInstance(Context context, String name) {
        // Builds a new object on each call, so pending edits are not shared between instances,
        // though the underlying file is.
        return new EncryptPreference(context, name);
    }

    public String getString(String key, String defValue) {
        String stored = mPreferences.getString(key, null);
        if (stored == null) {
            return defValue;
        }
        try {
            return AESEncryptUtils.aesDecrypt(AESEncryptUtils.base64Decode(stored), mKey, mIv);
        } catch (Exception e) {
            // A value that does not decrypt reads as missing.
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        // Any text other than "true", ignoring case, reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        // Integer.parseInt throws NumberFormatException when the stored text is not an int, for
        // example a value written by putLong that lies outside the int range.
        return value == null ? defValue : Integer.parseInt(value);
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString does.
     */
    public EncryptPreference putString(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        try {
            editor().putString(key, AESEncryptUtils.base64Encode(AESEncryptUtils.aesEncrypt(value, mKey, mIv)));
        } catch (Exception e) {
            // Encryption failure becomes an unchecked exception, whereas reads fall back to the
            // default.
            throw new IllegalStateException("cannot encrypt preference " + key, e);
        }
        return this;
    }

    public EncryptPreference putBoolean(String key, boolean value) {
        return putString(key, String.valueOf(value));
    }

    public EncryptPreference putInt(String key, int value) {
        return putString(key, String.valueOf(value));
    }

    public EncryptPreference putLong(String key, long value) {
        return putString(key, String.valueOf(value));
    }

    public EncryptPreference remove(String key) {
        editor().remove(key);
        return this;
    }

    /**
     * Writes the collected changes synchronously. Returns true when there was nothing to write.
     */
    public boolean commit() {
        if (mEditor == null) {
            return true;
        }
        boolean result = mEditor.commit();
        // The editor is dropped even when commit returns false, so the next put starts a fresh
        // editor and the failed changes are not retried.
        mEditor = null;
        return result;
    }

    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            // Created on the first put or remove and reused until commit.
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }
}

/*
 * Static checks used by the account screens. The length limits are exposed through getters so
 * screens can show them. isMatchComplexPassword combines the length limits with
 * isValidPasswordChar and a letter-and-digit test. clearToken is the one method with a side
 * effect.
 */
package com.iot.industry.uitls;

import android.content.Context;
import android.util.Patterns;

import com.iot.common.ap.EncryptPreference;

/**
 * Account password rules (length, allowed characters, letters mixed with digits), the e-mail
 * format check, and clearing the stored cloud token.
 */
public class UserPasswordUtils {

    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 20;

    private UserPasswordUtils() {
    }

    public static int getMinPasswordLength() {
        return MIN_PASSWORD_LENGTH;
    }

    public static int getMaxPasswordLength() {
        return MAX_PASSWORD_LENGTH;
    }

    /** A password character is a visible ASCII character: letter, digit or symbol, no space. */
    public static boolean isValidPasswordChar(char c) {
        // 0x20 (space) and 0x7F (DEL) are excluded, so the range runs from '!' to '~', 94
        // characters in all.
        return c > 0x20 && c < 0x7F;
    }

    public static boolean isChinese(char c) {
        // Tests the character's Unicode block; the last two blocks also cover CJK punctuation and
        // full-width Latin letters and digits, so those count too.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /** True when any character is outside single-byte ASCII. */
    public static boolean containMultiByteChar(String text) {
        for (int i = 0; i < text.length(); i++) {
            // 0x7F itself is not counted; any char above it, including each half of a surrogate
            // pair, is.
            if (text.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }

    /**
     * A password is accepted when its length is within the limits, every character is allowed and
     * it holds at least one letter and one digit.
     */
    public static boolean isMatchComplexPassword(String password) {
        // Length counts UTF-16 units; non-ASCII characters are rejected below, so for any password
        // that can pass this equals the character count.
        if (password == null || password.length() < MIN_PASSWORD_LENGTH
                || password.length() > MAX_PASSWORD_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (!isValidPasswordChar(c)) {
                return false;
            }
            // Symbols pass the character test but set neither flag, so "abc!!!" fails for lacking
            // a digit while "abc12!" passes.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else if (c >= '0' && c <= '9') {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }

    public static boolean isValidEmailFormat(String email) {
        // Patterns.EMAIL_ADDRESS is Android's built-in pattern, and matches() needs the whole
        // string to fit, so leading or trailing spaces fail.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Forgets the stored cloud token, so the next start cannot use the old session. */
    public static void clearToken(Context context) {
        // The key is overwritten with an empty string rather than removed.
        EncryptPreference.getInstance(context, "GeneralInfo")
                .putString(".cloudtoken", "")
                .commit();
    }
}

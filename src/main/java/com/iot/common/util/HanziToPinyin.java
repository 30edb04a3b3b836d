/*
 * Walks the text one code point at a time and transliterates only Han-script characters, each on
 * its own, with a single shared ICU Transliterator created on first use. spell builds the result
 * for both public methods, and its flag decides whether the whole syllable or only its first
 * character is appended.
 */
package com.iot.common.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese characters in pinyin without tone marks, using ICU's Han-Latin transliteration;
 * other characters pass through unchanged.
 */
public class HanziToPinyin {

    private static Transliterator sTransliterator;

    private HanziToPinyin() {
    }

    /**
     * The first letter of each Chinese character's pinyin, other characters as they are, e.g.
     * "前门Cam1" gives "qmCam1".
     */
    public static String getFirstSpell(String text) {
        return spell(text, true);
    }

    /**
     * Each Chinese character replaced by its pinyin, with no spaces between syllables, e.g.
     * "前门Cam1" gives "qianmenCam1".
     */
    public static String getPinYin(String text) {
        return spell(text, false);
    }

    private static String spell(String text, boolean firstLetterOnly) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            // Non-Han code points get an empty string, which the next check treats as
            // pass-through.
            String pinyin = Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN
                    ? transliterator().transliterate(ch).trim() : "";
            // A Han character that comes back as whitespace only is also kept unchanged.
            if (pinyin.isEmpty()) {
                result.append(ch);
            } else {
                result.append(firstLetterOnly ? pinyin.substring(0, 1) : pinyin);
            }
            // Advancing by charCount keeps surrogate pairs together, so characters outside the
            // Basic Multilingual Plane are not split.
            i += Character.charCount(codePoint);
        }
        return result.toString();
    }

    private static synchronized Transliterator transliterator() {
        if (sTransliterator == null) {
            // Latin-ASCII strips the tone marks that Han-Latin produces.
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator;
    }
}

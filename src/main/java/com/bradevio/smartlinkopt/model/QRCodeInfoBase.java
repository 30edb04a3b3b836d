/*
 * Holds the fields of a Wi-Fi provisioning QR payload and renders them as newline-separated text,
 * either as one string or, when long, as two numbered parts. Passwords pass through strEncrytp, a
 * printable-ASCII shift with its random key appended as the last character, and encryptAll shifts
 * the whole text once more. The thirdParty flag switches to a shorter layout that hashes the
 * account password with MD5.
 */
package com.bradevio.smartlinkopt.model;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class QRCodeInfoBase implements Cloneable {

    private String username;// User account
    private String userpassword;// User password

    private String wifissid;// WIFI AP account
    private String wifipassword;// WIFI AP password
    private String qrcodekey;// QR code Key
    /**
     * -1 means no security value; toString and toStringPart2 test security >= 0 to pick their
     * layout.
     */
    private int security = -1;// Security Type
    private String locale;// Locale
    private boolean encryptAll = false;
    private boolean thirdParty = false;

    /**
     * Bounds of the printable ASCII range that byteEncrytp shifts within; bytes outside it pass
     * through unchanged.
     */
    private final static int MIN_CHAR = 33;
    private final static int MAX_CHAR = 126;

    /**
     * Rendered text at or above this length is split into two parts by toStringArray.
     */
    private final static int QRCODE_MAX_LENGTH = 76;

    private String appId;

    public QRCodeInfoBase() {
    }

    public QRCodeInfoBase(String username, String userpassword, String wifissid,
            String wifipassword, String qrcodekey, int security, String locale) {
        this.username = username;
        this.userpassword = userpassword;
        this.wifissid = wifissid;
        this.wifipassword = wifipassword;
        this.qrcodekey = qrcodekey;
        this.security = security;
        this.locale = locale;
    }

    public QRCodeInfoBase(String username, String userpassword, String wifissid,
            String wifipassword, String qrcodekey, int security, String locale, String appId) {
        this.username = username;
        this.userpassword = userpassword;
        this.wifissid = wifissid;
        this.wifipassword = wifipassword;
        this.qrcodekey = qrcodekey;
        this.security = security;
        this.locale = locale;
        this.appId = appId;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getUserPassword() {
        return userpassword;
    }

    public void setUserPassword(String userpassword) {
        this.userpassword = userpassword;
    }

    public String getWifiSSID() {
        return wifissid;
    }

    public void setWifiSSID(String wifissid) {
        this.wifissid = wifissid;
    }

    public String getWifiPassword() {
        return wifipassword;
    }

    public void setWifiPassword(String wifipassword) {
        this.wifipassword = wifipassword;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getQrcodeKey() {
        return qrcodekey;
    }

    public void setQrcodeKey(String qrcodekey) {
        this.qrcodekey = qrcodekey;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isEncryptAll() {
        return encryptAll;
    }

    public void setEncryptAll(boolean encryptAll) {
        this.encryptAll = encryptAll;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String toString() {
        String text;
        // Third-party layout: account, MD5 hex of the account password, SSID and plain Wi-Fi
        // password, with no key, locale, security or appId.
        if (thirdParty) {
            text = username + "\n" + getHexString(userpassword) + "\n" + wifissid + "\n"
                    + wifipassword;

        } else {
            if (security >= 0) {
                text = qrcodekey + "\n" + username + "\n" + strEncrytp(userpassword) + "\n"
                        + wifissid + "\n" + strEncrytp(wifipassword) + "\n" + locale + "\n"
                        + String.valueOf(security);
                if (!TextUtils.isEmpty(appId)) {
                    text += "\n" + appId;
                }
            } else {
                // With no security value, appId is preceded by a blank line so it still lands on
                // the eighth line: key, user, password, ssid, wifi password, locale, empty, appId.
                text = qrcodekey + "\n" + username + "\n" + strEncrytp(userpassword) + "\n"
                        + wifissid + "\n" + strEncrytp(wifipassword) + "\n" + locale;
                if (!TextUtils.isEmpty(appId)) {
                    text += "\n\n" + appId;
                }
            }
        }
        // The whole text is encoded, including the key characters from the first pass; newline
        // bytes (10) are below MIN_CHAR, so line breaks survive.
        if (encryptAll) {
            text = strEncrytp(text);
        }
        return text;
    }

    public String[] toStringArray() {
        // Length is measured on one rendering and a fresh rendering is returned; each strEncrytp
        // call draws a new key, so the returned characters may differ from the measured ones.
        if (toString().length() >= QRCODE_MAX_LENGTH) {
            return new String[] {
                    toStringPart1(),
                    toStringPart2()
            };
        } else {
            return new String[] {
                    toString()
            };
        }
    }

   /**
    * First part: a leading "1", then key, account and encoded account password, each ending in a
    * newline; with encryptAll the "1" is encoded too.
    */
   public String toStringPart1() {
       String text;
        if (thirdParty) {
            text = "1" + username + "\n" + getHexString(userpassword) + "\n";
        } else {
            text = "1" + qrcodekey + "\n" + username + "\n" + strEncrytp(userpassword) + "\n";
        }
        if (encryptAll) {
            text = strEncrytp(text);
        }
       return text;
   }

   /**
    * Second part, led by "2": key, SSID, encoded Wi-Fi password, locale, security and appId; with
    * no security value the extra newline before appId keeps an empty line in the security slot.
    */
   public String toStringPart2() {
        String text;
        if (thirdParty) {
            text = "2" + wifissid + "\n" + wifipassword;
        } else {
            if (security >= 0) {
                text = "2" + qrcodekey + "\n" + wifissid + "\n" + strEncrytp(wifipassword) + "\n"
                        + locale
                        + "\n" + String.valueOf(security) + "\n";
                if (!TextUtils.isEmpty(appId)) {
                    text += appId;
                }
            } else {
                text = "2" + qrcodekey + "\n" + wifissid + "\n" + strEncrytp(wifipassword)
                        + "\n" + locale + "\n";
                if (!TextUtils.isEmpty(appId)) {
                    text += "\n" + appId;
                }
            }
        }
        if (encryptAll) {
            text = strEncrytp(text);
        }
        return text;
    }

    @Override
    public boolean equals(Object o) {
        // isInstance accepts this class or a subclass and rejects null; appId is left out of the
        // comparison.
        if (!getClass().isInstance(o)) {
            return false;
        }

        QRCodeInfoBase info = (QRCodeInfoBase)o;
        return isSameString(username, info.username)
                && isSameString(userpassword, info.userpassword)
                && isSameString(wifissid, info.wifissid)
                && isSameString(wifipassword, info.wifipassword)
                && isSameString(qrcodekey, info.qrcodekey)
                && isSameString(locale, info.locale)
                && isSameString(String.valueOf(encryptAll), String.valueOf(info.encryptAll))
                && isSameString(String.valueOf(thirdParty), String.valueOf(info.thirdParty))
                && security == info.security;
    }

    /**
     * Each digest byte is masked to 0..255 and left-padded, so 0x0A becomes "0a" and a 16-byte MD5
     * gives 32 lowercase hex characters; if MD5 is unavailable the buffer stays empty and "" is
     * returned.
     */
    private String getHexString(String data) {
        if (data == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data.getBytes());
            byte[] digestBfr = md5.digest();
            for (int i = 0; i < digestBfr.length; i++) {
                String code = Integer.toHexString(0xFF & digestBfr[i]);
                while (code.length() < 2) {
                    code = "0" + code;
                }
                buf.append(code);
            }
        } catch (NoSuchAlgorithmException e) {
            System.out.print("NoSuchAlgorithmException " + e.toString());
        }
        return buf.toString();
    }

    /**
     * Null and empty count as the same, so a null field equals an empty one.
     */
    private boolean isSameString(String from, String to) {
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
            return true;
        }
        if (!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to) && from.equals(to)) {
            return true;
        }
        return false;
    }

    @Override
    public QRCodeInfoBase clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Copies every field, appId included, into a new instance.
        QRCodeInfoBase cloned = new QRCodeInfoBase();
        cloned.username = this.username;
        cloned.userpassword = this.userpassword;
        cloned.wifissid = this.wifissid;
        cloned.wifipassword = this.wifipassword;
        cloned.qrcodekey = this.qrcodekey;
        cloned.locale = this.locale;
        cloned.encryptAll = this.encryptAll;
        cloned.thirdParty = this.thirdParty;
        cloned.security = this.security;
        cloned.appId = this.appId;
        return cloned;
    }

    /**
     * Picks a key in 0..79, shifts each UTF-8 byte through byteEncrytp, and appends the char
     * MIN_CHAR + key (33..112) so the key travels with the text; a null input throws inside the
     * try and yields "".
     */
    public static String strEncrytp(String before) {
        try {
            int key = (int)(Math.random() * 80);
            byte[] bArray = before.getBytes("UTF-8");
            for (int i = 0; i < bArray.length; i++) {
                bArray[i] = byteEncrytp(bArray[i], key, i, bArray.length, true);
            }
            String after = new String(bArray, "UTF-8") + Character.toString((char)(MIN_CHAR + key));
            after = new String(bArray, "UTF-8") + Character.toString((char)(MIN_CHAR + key));
            return after;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The shift for position i is length*length + i*key, so it depends on the total length and
     * grows along the string. Encoding with length 3, i 1, key 5 gives shift 14: 'A' (65) becomes
     * 79, while 'x' (120) passes 126, leaves remainder 14 - 6 = 8 and becomes 8 % 94 + 33 = 41.
     * Decoding 41: 41 - 33 = 8 < 14, remainder 6, result 126 - 6 = 120. Multi-byte UTF-8 bytes are
     * negative as Java bytes and stay unchanged.
     */
    private static byte byteEncrytp(byte before, int key, int i, int length, boolean encrytp) {
        byte after = before;
        int mod = MAX_CHAR - MIN_CHAR + 1;
        int myCharKey = length * length + i * key;
        if (before >= MIN_CHAR && before <= MAX_CHAR) {
            if (encrytp) {
                if (before + myCharKey > MAX_CHAR) {
                    int remainder = myCharKey - (MAX_CHAR - before);
                    after = (byte)(remainder % mod + MIN_CHAR);
                } else {
                    after = (byte)(before + myCharKey);
                }
            } else {
                if (before - MIN_CHAR < myCharKey) {
                    int remainder = myCharKey - (before - MIN_CHAR);
                    after = (byte)(MAX_CHAR - (remainder % mod));
                } else {
                    after = (byte)(before - myCharKey);
                }
            }
        }
        return after;
    }
}

/*
 * Answer to a verification-code check: a string code and a CheckInfo with two flags.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a verification code check: code "0" means the check ran, data says whether the code
 * is valid and whether it has expired.
 */
public class SMBCheckVerifyCodeResult {

    /**
     * A string, so compare it with "0".equals(code), not with ==.
     */
    private String code;
    private CheckInfo data;

    public String getCode() {
        return code;
    }

    public CheckInfo getData() {
        return data;
    }

    /**
     * A usable code has valided true and expire false.
     */
    public static class CheckInfo {
        private boolean expire;
        private boolean valided;

        public boolean isExpire() {
            return expire;
        }

        public boolean isValided() {
            return valided;
        }
    }
}

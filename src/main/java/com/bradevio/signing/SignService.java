/*
 * Exposes the static SignUtils helpers as instance methods, passing the arguments through and
 * returning their results unchanged.
 */
package com.bradevio.signing;

public class SignService {
    public String desEncrypt(String key, String content) {
        return SignUtils.desEncrypt(key, content);
    }

    public String signConcatenated(String prefix, String header) {
        return SignUtils.signConcatenated(prefix, header);
    }

    public String signQuery(String prefix, String header) {
        return SignUtils.signQuery(prefix, header);
    }
}

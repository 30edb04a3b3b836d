/*
 * Exception for client-side HTTP failures, carrying an int code, a message and an optional cause.
 * ErrorCodes holds fixed codes: NHEHttpClient uses NETWORK_ERROR for failed async calls, and
 * otherwise passes HTTP status codes or -1.
 */
package com.bradevio.net.http;

public class ClientException extends ApiException {

    public interface ErrorCodes {
        int NETWORK_ERROR = 283504;
        int REQUEST_ERROR = 283505;
        int RESPONSE_ERROR = 283506;
    }

    public ClientException() {
    }

    public ClientException(String str) {
        super(str);
    }

    public ClientException(int code, String message) {
        super(code, message);
        this.code = code;
        this.message = message;
    }

    public ClientException(int code, String message, Throwable cause) {
        super(code, message, cause);
        this.cause = cause;
        this.code = code;
    }
}

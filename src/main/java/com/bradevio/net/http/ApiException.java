/*
 * Exception that carries an integer code beside its message. The coded constructors put the code
 * in front of the message text.
 */
package com.bradevio.net.http;

public class ApiException extends Exception {

    protected int code;

    protected String message;

    protected Throwable cause;

    public ApiException() {

    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int code, String message) {
        // For code 404 and the text "Not found", the superclass message becomes "[404] Not found",
        // while the message field keeps the raw text.
        super(formatMessage(code, message));
        this.code = code;
        this.message = message;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(formatMessage(code, message), cause);
        this.cause = cause;
        this.code = code;
    }

    private static String formatMessage(int code, String message) {
        StringBuilder sbr = new StringBuilder();
        sbr.append("[");
        sbr.append(code);
        sbr.append("]");
        sbr.append(" ");
        sbr.append(message);
        return sbr.toString();
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the field, so only the three-argument constructor gives a non-null cause.
     */
    @Override
    public Throwable getCause() {
        return cause;
    }

    public interface Constants {

        int DEFAULT_ERROR_CODE = 283505;
    }
}

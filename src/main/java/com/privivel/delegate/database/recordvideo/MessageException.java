/*
 * Checked exception with a message; only this package can construct it.
 */
package com.privivel.delegate.database.recordvideo;

public class MessageException extends Exception {
    private static final long serialVersionUID = 2L;

    MessageException(String msg) {
        super(msg);
    }
}

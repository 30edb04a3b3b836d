/*
 * Checked exception that IDataMethod.parse may throw. Only this package can construct it.
 */
package com.iot.industry.business.database.recordvideo;

public class MessageException extends Exception {
	private static final long serialVersionUID = 2L;

	MessageException(String message) {
		super(message);
	}
}

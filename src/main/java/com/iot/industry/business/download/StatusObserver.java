/*
 * Status callback whose default does nothing; subclasses override onStatusChanged.
 */
package com.iot.industry.business.download;

public class StatusObserver {
	public void onStatusChanged(Request request, int oldStatus, int newStatus) {
	}
}

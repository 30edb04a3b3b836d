/*
 * Sends a request's old and new status to every registered StatusObserver, looping over a copy so
 * observers may unregister during callbacks.
 */
package com.iot.industry.business.download;

import android.database.Observable;

import java.util.ArrayList;

public class StatusObservable extends Observable<StatusObserver> {
	public void notifyStatusChanged(Request request, int oldStatus, int newStatus) {
		synchronized (mObservers) {
			for (StatusObserver observer : new ArrayList<>(mObservers)) {
				observer.onStatusChanged(request, oldStatus, newStatus);
			}
		}
	}
}

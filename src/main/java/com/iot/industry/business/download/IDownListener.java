/*
 * Queue callbacks for progress, status, and changes to the active and finished sets.
 */
package com.iot.industry.business.download;

public interface IDownListener {
	void onDoneSizeChanged(Request request);

	void onDownStatusChanged(Request request);
	
	void onDowningCountChanged();
	
	void onDownedCountChanged();
}

/*
 * Runnable posted by the record listener. It logs the stop result and passes success, the saved
 * path and the manual flag to the presenter's view, on the presenter's handler thread.
 */
package com.iot.industry.ui.live;

import com.iot.common.logger.Logger;

class LivePresenter$4$1 implements Runnable {
    final LivePresenter$4 parent;
    final boolean success;
    final String savePath;
    final boolean manually;

    LivePresenter$4$1(LivePresenter$4 parent, boolean success, String savePath,boolean manually) {
        this.parent = parent;
        this.success = success;
        this.savePath = savePath;
        this.manually=manually;
    }

    @Override
    public void run() {
        Logger.i("record result = " + this.success);
        parent.presenter.mView.showRecordResult(this.success, this.savePath,manually);
    }
}

/*
 * Receives recording events from Mp4MuxProxy and hands them to the presenter. A stop result is
 * posted to the presenter's handler. On each time tick, while bStartRecord is set and
 * getSDFreeSize() reports less than 100, recording is stopped on the UI thread.
 */
package com.iot.industry.ui.live;

import com.privivel.delegate.util.SystemUtils;
import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;
import com.v2.nhe.fullrelay.Mp4MuxProxy;

class LivePresenter$4 implements Mp4MuxProxy.IRecordListener {
    final LivePresenter presenter;

    LivePresenter$4(LivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRecordStop(boolean result, String jpgPath,boolean manuallyRecord) {
        this.presenter.mHandler.post(new LivePresenter$4$1(this, result, jpgPath,manuallyRecord));
    }

    @Override
    public void onRecordTime(long milliSecond) {
        Logger.i("onRecordTime : " + milliSecond);
        if (presenter.bStartRecord && SystemUtils.getSDFreeSize() < 100) {
            RxJavaUtils.doInUIThread(() -> {presenter.stopRecord();});
        }
    }
}

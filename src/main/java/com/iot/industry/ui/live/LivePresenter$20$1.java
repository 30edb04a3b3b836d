/*
 * Timer task that, each time it runs, moves to the UI thread and shows the presenter's current
 * update progress, capped at 100: 57.9 shows as 57, and 150.0 shows as 100. The permission
 * callback's onResult schedules it every 1000 ms.
 */
package com.iot.industry.ui.live;

import com.iot.common.logger.Logger;
import com.iot.common.util.RxJavaUtils;

import java.util.TimerTask;

class LivePresenter$20$1 extends TimerTask {
    final LivePresenter$20 parent;

    LivePresenter$20$1(LivePresenter$20 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        RxJavaUtils.doInUIThread(() -> {
            parent.presenter.mView.showUpdateProgressState(true,
                    (int) parent.presenter.mCurrentProgress < 100 ? (int) parent.presenter.mCurrentProgress : 100);
            Logger.d("onDownloadEvent showUpdateProgressState process:" + ((int) parent.presenter.mCurrentProgress));
        });
    }
}

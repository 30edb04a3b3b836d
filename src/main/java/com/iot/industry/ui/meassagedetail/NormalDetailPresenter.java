/*
 * Presenter for non-fisheye cameras. It builds the normal portrait UI after the base start and, on
 * rotation, rebuilds the common and normal portrait UI or switches to the shared landscape UI. The
 * other overrides only delegate to BaseDetailPresenter.
 */
package com.iot.industry.ui.meassagedetail;

import android.content.res.Configuration;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.v2.nhe.player.CLXPlayerInterface;

public class NormalDetailPresenter extends BaseDetailPresenter {
    private static final String TAG = "NormalDetailPresenter";

    NormalDetailPresenter(MessageDetailContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mView.initNormalPortraitUI();
    }

    /**
     * Adds nothing to the base handling of player states.
     */
    @Override
    public void onPlayStateChanged(int playStatus, int statusCode) {
        super.onPlayStateChanged(playStatus, statusCode);
    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface delegate, int width, int height) {
        super.onPlayerVideoSize(delegate, width, height);
    }

    @Override
    public void collectEvent(CameraDeviceInfo deviceInfo, long startTime, long endTime) {
        super.collectEvent(deviceInfo,startTime,endTime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait rebuilds the common UI before the normal one, the same order used in start; any
        // other orientation gets the shared landscape UI.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //修改screen orientation后的界面处理(只是属于竖屏模式下的界面处理逻辑)
            mView.initCommonPortraitUI();
            mView.initNormalPortraitUI();
        } else {
            mView.showLandCommonUI();
        }
    }
}

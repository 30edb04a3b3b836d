/*
 * Contract between the message detail screen and its presenters. The view gets calls for player
 * states, loading, clip results and per-orientation layout, while the presenter offers start,
 * orientation changes and collectEvent. BaseDetailPresenter drives the view, and the normal and
 * fisheye variants differ only in which portrait and mode methods they call.
 */
package com.iot.industry.ui.meassagedetail;

import android.content.res.Configuration;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.iot.devicecomponents.CameraDeviceInfo;

public interface MessageDetailContract {

    interface View extends BaseView<Presenter> {

        void initView();

        void showPlayErrorView();

        void showPlayerLoading();

        void hidePlayerLoading();

        void playCompleted();

        void showPausedView();

        void hidePlayIconView();

        void startUpdatingTime();

        void switchVCodec();

        void showLoadingView();

        /**
         * BaseDetailPresenter passes the server result code, or -1 on failure, together with the
         * formatted clip title as the second argument.
         */
        void showCollectResult(int errorCode, String temp);

        void hideLoadingView();

        void destroyView();

        void initCommonPortraitUI();

        void initNormalPortraitUI();

        void initFishEyePortraitUI();

        void initCommonView();

        void showLandCommonUI();

        void notifyFishEyePortraitMode();

        void notifyFishEyeLandScapeMode();

        void onPlayStateChanged(int playStatus, int statusCode);
    }

    interface Presenter extends BasePresenter {

        void start();

        void onConfigurationChanged(Configuration newConfig);

        void collectEvent(CameraDeviceInfo deviceInfo, long startTime, long endTime);
    }
}

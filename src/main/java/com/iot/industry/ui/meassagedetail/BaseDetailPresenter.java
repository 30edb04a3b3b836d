/*
 * Base presenter for the message detail screen. It links itself to its view on construction and
 * builds the shared UI in start. It turns player callbacks into view updates, and saves a time
 * range as a cloud clip. Subclasses add their own portrait UI on start and their own layout
 * handling when orientation changes.
 */
package com.iot.industry.ui.meassagedetail;

import android.content.res.Configuration;

import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.IPCamApplication;
import com.v2.nhe.utils.DateTimeHelper;
import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.api.model.TimelineClipResult;
import com.bradevio.iot.IOT;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.nhe.player.CLXPlayerDelegate;
import com.v2.nhe.player.CLXPlayerInterface;

import java.util.Locale;

public class BaseDetailPresenter implements MessageDetailContract.Presenter, CLXPlayerDelegate {
    private static final String TAG = "BaseDetailPresenter";

    public MessageDetailContract.View mView;

    /**
     * Constructing a presenter is enough to wire it, because it passes itself to the view's
     * setPresenter.
     */
    BaseDetailPresenter(MessageDetailContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        // Common view setup runs first, then the common portrait UI, then initView; subclasses add
        // their variant's portrait UI after calling super.start().
        mView.initCommonView();
        mView.initCommonPortraitUI();
        mView.initView();
    }

    @Override
    public void onPlayStateChanged(int playStatus, int statusCode) {
        // The raw status is logged and forwarded to the view on every call, before the matching
        // case adds its own view changes.
        Logger.i(String.format(Locale.getDefault(), "receive onPlayStateChanged, playState = %d, error code = %d", playStatus, statusCode));
        mView.onPlayStateChanged(playStatus, statusCode);
        switch (playStatus) {
            case 11://play end
                mView.playCompleted();
                break;
            // Like the playing state, this hides the loading indicator, but it neither hides the
            // play icon nor starts time updates.
            case 8:
                mView.hidePlayerLoading();
                break;
            case 7://begin load data
                mView.showPlayerLoading();
                break;
            case 9://playing
                mView.hidePlayerLoading();
                mView.hidePlayIconView();
                mView.startUpdatingTime();
                break;
            case 2://init error,can't play
                mView.hidePlayerLoading();
                mView.showPlayErrorView();
                break;
            case 10://pause play
                mView.showPausedView();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface delegate, int width, int height) {

    }

    @Override
    public void onPlayerDataCollection(CMMFMediaPlayer player, String dataType, String data) {

    }

    @Override
    public void onPlayMessage(int msgID, int msgValue2) {
        // Only message 14 leads to an action; 12, 13 and any other id are ignored.
        if (msgID == 14) {
            //switch codec
            mView.switchVCodec();
        } else if (msgID == 12 || msgID == 13) {
            //nothing to handle for these messages
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void collectEvent(CameraDeviceInfo deviceInfo, long startTime, long endTime) {
        // The loading view is hidden again in both onDataChanged and onDataError.
        mView.showLoadingView();

        // The clip file name is the formatted title of startTime plus ".mp4"; the same title is
        // passed to showCollectResult.
        String fileName = DateTimeHelper.formatClipTitle(IPCamApplication.getContext(), startTime) + ".mp4";
        // The device token is set on the shared device data object before the clip request that
        // uses it.
        mDeviceData.setDeviceDataParams("token", deviceInfo.getToken());

        mDeviceData.makeClip(2,
                deviceInfo.getSrcId(), startTime, endTime, true, fileName, false, "",
                new CLRegionCallback<TimelineClipResult>() {
                    @Override
                    public boolean isContinue() {
                        return false;
                    }

                    @Override
                    public void onDataChanged(TimelineClipResult object) {
                        mView.hideLoadingView();
                        // A null result is reported to the view as error code -1, the same code
                        // used in onDataError.
                        if (object != null) {
                            mView.showCollectResult(object.getCode(), DateTimeHelper.formatClipTitle(IPCamApplication.getContext(), startTime));
                        } else {
                            mView.showCollectResult(-1, DateTimeHelper.formatClipTitle(IPCamApplication.getContext(), startTime));
                        }
                    }

                    @Override
                    public void onDataComplete(long completeId, long currentType) {

                    }

                    @Override
                    public void onDataError(int errorId) {
                        mView.hideLoadingView();
                        mView.showCollectResult(-1, DateTimeHelper.formatClipTitle(IPCamApplication.getContext(), startTime));
                    }
                });
    }

    /**
     * Field initializers run before the constructor body, so mDeviceData is ready before
     * collectEvent can be called.
     */
    IDeviceData mDeviceData = IOT.getInstance().createDeviceData();
}

/*
 * Presenter for fisheye cameras. It adds the fisheye portrait UI on start, and on rotation
 * rebuilds the portrait UI or shows the landscape UI, telling the view which fisheye mode it is
 * now in.
 */
package com.iot.industry.ui.meassagedetail;

import android.content.res.Configuration;

public class FishEyeDetailPresenter extends BaseDetailPresenter{
    FishEyeDetailPresenter(MessageDetailContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        mView.initFishEyePortraitUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The portrait branch rebuilds the common UI first and the fisheye UI on top; any other
        // orientation uses the shared landscape UI.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            mView.initCommonPortraitUI();
            mView.initFishEyePortraitUI();
            mView.notifyFishEyePortraitMode();
        }else{
            mView.showLandCommonUI();
            mView.notifyFishEyeLandScapeMode();
        }
    }
}

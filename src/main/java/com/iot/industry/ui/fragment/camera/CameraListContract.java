/*
 * Declares the pair for the camera list screen: a presenter that resets the default group and
 * resolves a notified camera, and a view that supplies its activity.
 */
package com.iot.industry.ui.fragment.camera;

import android.app.Activity;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;

public interface CameraListContract {
    interface Presenter extends BasePresenter {
        void smbGetDefaultGroupId();

        void getCameraInfoByNotify(String srcId, ApiService.ApiSuccessResultCallback mResultCallback);


    }

    interface View extends BaseView<Presenter> {
        Activity getCurrentActivity();

    }
}

/*
 * Names the activity strings an H5 page sends over the bridge; NormalProtocolPresenter compares
 * them ignoring case.
 */
package com.iot.industry.ui.h5.constant;

public class IProtocol {

    public interface NormalProtocol {

        //活动 设置屏幕
        String MESSAGE_SET_SCREEN = "adjustScreen";

        String MESSAGE_GO_TO_WIFI = "goRootWIFI";

        String MESSAGE_CURRENT_WIFI = "currentWIFI";

        String MESSAGE_GET_CURRENT_MOBILE = "getCurrentMobile";
    }

    public interface BusinessProtocol {
    }


}

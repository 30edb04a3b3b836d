/*
 * Base add-device presenter whose IAddDeviceFunction hooks are all empty, for subclasses to
 * override. send is the shared way to deliver a string to the web page.
 */
package com.iot.industry.business.adddevice;

import android.content.Context;

import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import com.iot.common.logger.Logger;
import com.iot.industry.business.adddevice.function.IAddDeviceFunction;
import com.iot.industry.business.adddevice.function.IAddDeviceUICallback;

import org.json.JSONObject;

public class BaseAddTypePresenter implements IAddDeviceFunction {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_TIMEOUT = 1;

    public static final int TYPE_ADD_CAMERA_AP = 7;

    protected Context mContext;

    /**
     * Not set here; until a subclass assigns it, send with a null callback only logs.
     */
    protected IAddDeviceUICallback mUIFunction;

    public BaseAddTypePresenter(final Context context) {
        mContext = context;
    }

    /**
     * A bridge callback wins over the UI callback; with neither, the string is dropped but still
     * logged.
     */
    public void send(CallBackFunction function, String s) {
        if (function != null) {
            function.onCallBack(s);
        } else if (mUIFunction != null) {
            mUIFunction.send2H5(s);
        }
        Logger.i("send2H5:" + function + ", " + s);
    }

    @Override
    public void setData2App(CallBackFunction function, JSONObject payload) {

    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onNetworkStatusChanged(boolean isWiFi) {

    }

    @Override
    public void stopCheck() {

    }


}

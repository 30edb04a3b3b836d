/*
 * Handles requests that the H5 page sends over the JavaScript bridge, picking an action from the
 * message's "activity" field. The actions are: change the host window's brightness and
 * keep-screen-on flag, open the system Wi-Fi settings, or reply with the phone number. Only one
 * brightness value is saved, so a "high" request must come first before a later "normal" one can
 * restore anything. Every window action and the Wi-Fi action cast the context to Activity, so the
 * presenter has to be built with an Activity.
 */
package com.iot.industry.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.privivel.delegate.manager.ASCManager;
import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import com.iot.industry.ui.h5.constant.IProtocol;

import org.json.JSONObject;

public class NormalProtocolPresenter {
    public static final int INTENT_REQUEST_CODE_WIFI_SETTING=10;
    private static final String SCREEN_NORMAL="normal";
    private static final String SCREEN_HIGHT="high";

    private Context mContext;

    /**
     * System brightness saved by the last "high" request, on the 0–255 scale; -1 means nothing is
     * saved, so a "normal" request leaves the window as it is.
     */
    private int mPreBrightness=-1;

    public NormalProtocolPresenter(Context context) {
        mContext=context;
    }

    public void handleMessage(JSONObject jsonObject,CallBackFunction callBackFunction){
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string when the key is absent, which matches no activity, so
        // such a message is ignored.
        String activity=jsonObject.optString("activity");

        if (activity.equalsIgnoreCase(IProtocol.NormalProtocol.MESSAGE_SET_SCREEN)){
            String luminanceLevel=jsonObject.optString("luminanceLevel");
            // A missing alwaysOn reads as false, so a set-screen message without it clears the
            // keep-screen-on flag.
            boolean alwaysOn=jsonObject.optBoolean("alwaysOn");
            if (SCREEN_HIGHT.equalsIgnoreCase(luminanceLevel)) {
                // The value is saved before raising brightness so that a later "normal" request
                // can restore it; a second "high" overwrites it with the current system value.
                mPreBrightness=getAppBrightness();
                setAppBrightness(255);
            } else if (SCREEN_NORMAL.equalsIgnoreCase(luminanceLevel)) {
                if (mPreBrightness>=0) {
                    setAppBrightness(mPreBrightness);
                }
            }
            keepScreenOn(alwaysOn);
        } else if (activity.equalsIgnoreCase(IProtocol.NormalProtocol.MESSAGE_GO_TO_WIFI)) {
            ((Activity)mContext).startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),INTENT_REQUEST_CODE_WIFI_SETTING);
        } else if (activity.equalsIgnoreCase(IProtocol.NormalProtocol.MESSAGE_GET_CURRENT_MOBILE)) {
            getCurrentMobile(activity,callBackFunction);
        }
    }

    private void getCurrentMobile(String activity,CallBackFunction callBackFunction) {
        // The reply has the form
        // {"action":"message","data":{"activity":...,"code":"0","mobile":...}}, built by
        // SendPresenter.
        SendPresenter presenter=SendPresenter.create(activity);
        presenter.addSubJson("code","0");
        presenter.addSubJson("mobile", ASCManager.getPhoneNumber());
        callBackFunction.onCallBack(presenter.getSendData());
    }

    public int getAppBrightness() {
        // Reads the system setting, not the window override; 100 is returned when the setting
        // cannot be found.
        int brightness = 100;
        try {
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }
    public void setAppBrightness(int brightness) {
        Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 makes the window follow system brightness again; other values are scaled from 0–255
        // to the window's 0–1 range, with zero or below raised to 1. For example, 255 gives 1.0
        // and 128 about 0.502.
        if (brightness == -1) {
            layoutParams.screenBrightness = -1;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            layoutParams.screenBrightness = (brightness / 255.0F);
        }
        window.setAttributes(layoutParams);
    }

    public void keepScreenOn(boolean keepOn) {
        if (keepOn) {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}

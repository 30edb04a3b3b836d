/*
 * Requests a check id from the cloud through IOT.getCheckId, sending the account, a fixed package
 * string and a time zone description built from the default zone. The lazily created singleton's
 * init() stores the returned id and retries once when the id is missing, and the instance
 * getCheckId() then reads it. The static getCheckId(callback) sends the same request but gives the
 * result to the caller without storing it. Both stop silently when no default zone is found.
 */
package com.iot.industry.business.adddevice.utils;

import android.text.TextUtils;

import com.privivel.delegate.util.ZonePicker;
import com.iot.industry.IPCamApplication;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;
import com.bradevio.iot.IOT;
import com.v2.nhe.common.CLLog;

import java.util.Calendar;
import java.util.TimeZone;

public class CheckIdManager {

    private static final String TAG = "CheckIdManager";
    private String checkId;

    public static CheckIdManager getInstance() {
        if (null == mIns) {
            mIns = new CheckIdManager();
        }
        return mIns;
    }

    /**
     * Nothing is sent and the callback never runs when the zone is null.
     */
    public static void getCheckId(CLCallback<GetCheckIdResultInfo> callback) {
        TimeZone asyncTimeZone = ZonePicker.getDefaultZone(IPCamApplication.getContext());
        CLLog.i(TAG, "asyncTimeZone:" + asyncTimeZone);
        if (asyncTimeZone == null) {
            return;
        }

        // getOffset gives milliseconds for the current instant, so dividing by 1000 yields
        // seconds, e.g. a UTC+8 zone gives 28800000 ms, written as 28800.
        String tzString = asyncTimeZone.getID() + " " + ZonePicker.formatOffset(asyncTimeZone) + " offset " + asyncTimeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
        CLLog.i(TAG, "asyncTimeZone:" + tzString);
        IOT.getInstance().getCheckId(CloudManager.getInstance().getAccount(), "com.woapp.cloudview", tzString, callback);

    }

    private static CheckIdManager mIns;

    /**
     * One retry shared by the whole instance and never reset, so only the first failing response
     * triggers another request.
     */
    private int reTryCount = 1;

    public void init() {
        TimeZone asyncTimeZone = ZonePicker.getDefaultZone(IPCamApplication.getContext());
        CLLog.i(TAG, "asyncTimeZone:" + asyncTimeZone);
        if (asyncTimeZone == null) {
            return;
        }

        String tzString = asyncTimeZone.getID() + " " + ZonePicker.formatOffset(asyncTimeZone) + " offset " + asyncTimeZone.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000;
        CLLog.i(TAG, "asyncTimeZone:" + tzString);
        IOT.getInstance().getCheckId(CloudManager.getInstance().getAccount(), "com.woapp.cloudview", tzString, new CLCallback<GetCheckIdResultInfo>() {
            @Override
            public void onResponse(GetCheckIdResultInfo result) {
                // A response counts only with non-null data and a non-empty id; anything else uses
                // up the retry.
                if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getCheckId())) {
                    checkId = result.getData().getCheckId();
                    CLLog.i(TAG, "onResponse:" + checkId);
                } else {
                    if (reTryCount > 0) {
                        reTryCount--;
                        init();
                    }
                }
            }
        });

    }

    /**
     * Never returns null: the result is an empty string until a successful init() response has
     * arrived.
     */
    public String getCheckId() {
        if (!TextUtils.isEmpty(checkId)) {
            return checkId;
        }
        return "";
    }
}

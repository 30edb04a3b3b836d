/*
 * Holds the outcome of sharing devices with users in one batch: a fail flag, a fail message and a
 * list of ShareDeviceInfo entries.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;
import java.util.Locale;

/**
 * @Description：SMB分享设备给指定用户结果对象
 *
 */
public class ShareDeviceByBatchResult {
    /**
     * It starts at -1, and with the implicit no-argument constructor that value remains when the
     * response omits failflag, so an absent flag is not read as 0.
     */
    int failflag = -1;
    String failmsg;
    List<ShareDeviceInfo> data;

    public List<ShareDeviceInfo> getData() {
        return data;
    }

    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public void setData(List<ShareDeviceInfo> data) {
        this.data = data;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    @Override
    public String toString() {
        // Uses %d for the int flag and Locale.CHINA, so the output does not depend on the default
        // locale. A null data list prints as null.
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, data=%s]", failflag, failmsg, (data == null) ? null : data.toString());
    }
}

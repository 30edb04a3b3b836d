/*
 * Holds a private share list reply: a failure flag that starts at -1, a message, and a list of
 * ShareDeviceInfo entries, all rendered by toString for logging.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;
import java.util.Locale;

public class GetPrivateShareListResult {
    int failflag = -1;
    String failmsg;
    List<ShareDeviceInfo> sharelist;

    public int getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public List<ShareDeviceInfo> getSharelist() {
        return this.sharelist;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public void setSharelist(List<ShareDeviceInfo> sharelist) {
        this.sharelist = sharelist;
    }

    public String toString() {
        Object[] args = new Object[3];
        args[0] = Integer.valueOf(this.failflag);
        args[1] = this.failmsg;
        // An absent list prints null; the elements render through their own toString.
        args[2] = this.sharelist == null ? null : this.sharelist.toString();
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, sharelist=%s]", args);
    }
}

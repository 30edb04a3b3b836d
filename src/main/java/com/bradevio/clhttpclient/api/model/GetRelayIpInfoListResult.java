/*
 * Holds a relay address reply: a failure flag and message, a username, and a list of RelayIpInfo
 * entries. Each entry gives a device channel with a private IP and a relay host and port. Unlike
 * most result classes here, the failure flag is a String, so an unset flag is null and callers
 * compare it as text rather than as a number.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;
import java.util.Locale;

public class GetRelayIpInfoListResult {
    /**
     * Null until set; check before parsing it, since Integer.parseInt(null) throws
     * NumberFormatException.
     */
    String failflag;
    String failmsg;
    List<RelayIpInfo> iplist;
    String username;

    /**
     * Inner class entry. Compared with IpInfo in GetDeviceListResult it adds channelNo and
     * privateip, and every field, port included, is text.
     */
    public class RelayIpInfo {
        String channelNo;
        String channelname;
        String deviceid;
        String privateip;
        String relayhost;
        String relayport;

        public String getChannelNo() {
            return this.channelNo;
        }

        public String getChannelname() {
            return this.channelname;
        }

        public String getDeviceid() {
            return this.deviceid;
        }

        public String getPrivateip() {
            return this.privateip;
        }

        public String getRelayhost() {
            return this.relayhost;
        }

        public String getRelayport() {
            return this.relayport;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setChannelname(String channelname) {
            this.channelname = channelname;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setPrivateip(String privateip) {
            this.privateip = privateip;
        }

        public void setRelayhost(String relayhost) {
            this.relayhost = relayhost;
        }

        public void setRelayport(String relayport) {
            this.relayport = relayport;
        }

        public String toString() {
            // Every placeholder is %s, so Locale.CHINA changes nothing; privateip follows
            // channelname with no space after the comma.
            return String.format(Locale.CHINA, "[deviceid=%s, channelNo=%s, channelname=%s,privateip=%s, relayhost=%s, relayport=%s]", new Object[]{this.deviceid, this.channelNo, this.channelname, this.privateip, this.relayhost, this.relayport});
        }
    }

    public String getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public List<RelayIpInfo> getIplist() {
        return this.iplist;
    }

    public String getUsername() {
        return this.username;
    }

    public void setFailflag(String failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public void setIplist(List<RelayIpInfo> iplist) {
        this.iplist = iplist;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toString() {
        Object[] args = new Object[4];
        args[0] = this.failflag;
        args[1] = this.failmsg;
        args[2] = this.username;
        args[3] = this.iplist == null ? null : this.iplist.toString();
        // failflag goes through %s because it is a String, so an unset flag prints as null.
        return String.format(Locale.CHINA, "[failflag=%s, failmsg=%s, username=%s, iplist=%s]", args);
    }
}

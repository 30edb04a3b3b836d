/*
 * Holds a service plan list reply: a failure flag that starts at -1, a message, and a list of
 * ServiceInfo entries. Each entry mixes int fields (dvrday, interval, limited, serviceid,
 * timelength) with text fields such as price, currency and servicetime, which are kept as given.
 * The classes only store values, and their toString methods render them for logging.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;
import java.util.Locale;

public class GetServiceInfoListResult {
    int failflag = -1;
    String failmsg;
    /**
     * Null until set; toString prints it as null.
     */
    List<ServiceInfo> servicelist;

    public int getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public List<ServiceInfo> getServicelist() {
        return this.servicelist;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public void setServicelist(List<ServiceInfo> servicelist) {
        this.servicelist = servicelist;
    }

    public String toString() {
        Object[] args = new Object[3];
        args[0] = Integer.valueOf(this.failflag);
        args[1] = this.failmsg;
        args[2] = this.servicelist == null ? null : this.servicelist.toString();
        // Uses the JVM default locale, while ServiceInfo.toString fixes Locale.CHINA. A fresh
        // object renders as [failflag=-1, failmsg=null, servicelist=null].
        return String.format("[failflag=%d, failmsg=%s, servicelist=%s]", args);
    }

    /**
     * Inner class, so each entry needs an enclosing result. Its int fields read 0 when never set,
     * the same as an explicit 0, so a missing serviceid cannot be told apart from id 0.
     */
    public class ServiceInfo {
        String currency;
        int dvrday;
        int interval;
        int limited;
        /**
         * Kept as text, so a value like "9.99" is not rounded; callers parse it if they need a
         * number.
         */
        String price;
        String savedclips;
        int serviceid;
        String servicename;
        String servicetime;
        String servicetype;
        int timelength;

        public String getCurrency() {
            return this.currency;
        }

        public int getDvrday() {
            return this.dvrday;
        }

        public int getInterval() {
            return this.interval;
        }

        public int getLimited() {
            return this.limited;
        }

        public String getPrice() {
            return this.price;
        }

        public String getSavedclips() {
            return this.savedclips;
        }

        public int getServiceid() {
            return this.serviceid;
        }

        public String getServicename() {
            return this.servicename;
        }

        public String getServicetime() {
            return this.servicetime;
        }

        public String getServicetype() {
            return this.servicetype;
        }

        public int getTimelength() {
            return this.timelength;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setDvrday(int dvrday) {
            this.dvrday = dvrday;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setLimited(int limited) {
            this.limited = limited;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSavedclips(String savedclips) {
            this.savedclips = savedclips;
        }

        public void setServiceid(int serviceid) {
            this.serviceid = serviceid;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
        }

        public void setServicetime(String servicetime) {
            this.servicetime = servicetime;
        }

        public void setServicetype(String servicetype) {
            this.servicetype = servicetype;
        }

        public void setTimelength(int timelength) {
            this.timelength = timelength;
        }

        public String toString() {
            // dvrday is an Integer passed to %s, which prints the same digits %d would, so 30
            // appears as dvrday=30. The other ints use %d, and limited comes before interval in
            // the output.
            return String.format(Locale.CHINA, "[currency=%s, dvrday=%s, limited=%d, interval=%d, timelength=%d, serviceid=%d, servicename=%s, servicetime=%s, servicetype=%s, savedclips=%s, price=%s]", new Object[]{this.currency, Integer.valueOf(this.dvrday), Integer.valueOf(this.limited), Integer.valueOf(this.interval), Integer.valueOf(this.timelength), Integer.valueOf(this.serviceid), this.servicename, this.servicetime, this.servicetype, this.savedclips, this.price});
        }
    }
}

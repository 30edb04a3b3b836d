/*
 * Holds one person's face record with per-device settings. It keeps a person id, name and picture
 * URL, a failure flag and message, and a list of FaceProperty entries that give each device's
 * status and disable-recording flag. Values are stored and returned without checks, and the
 * toString methods render them for logging.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;
import java.util.Locale;

public class GetFacePropertyListResult {
    String facename;
    /**
     * Starts at -1, so an object whose flag was never set reads -1, not 0.
     */
    int failflag = -1;
    String failmsg;
    String personid;
    String picurl;
    List<FaceProperty> propertyList;

    /**
     * Per-device entry; as an inner class it needs an enclosing result instance. status and
     * disablerecording are primitives, so unset values read 0 and false, which cannot be told
     * apart from those values actually being given.
     */
    public class FaceProperty {
        String deviceid;
        String devicename;
        boolean disablerecording;
        int status;

        public String getDeviceid() {
            return this.deviceid;
        }

        public String getDevicename() {
            return this.devicename;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean isDisablerecording() {
            return this.disablerecording;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public void setDisablerecording(boolean disablerecording) {
            this.disablerecording = disablerecording;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String toString() {
            Object[] args = new Object[4];
            args[0] = this.devicename;
            args[1] = this.deviceid;
            args[2] = Integer.valueOf(this.status);
            args[3] = Boolean.valueOf(this.disablerecording);
            // Produces text like [devicename=Front, deviceid=abc,
            // status=1,disablerecording=false], where the disablerecording part follows status
            // with no space after the comma.
            return String.format(Locale.CHINA, "[devicename=%s, deviceid=%s, status=%d,disablerecording=%b]", args);
        }
    }

    public String getFacename() {
        return this.facename;
    }

    public int getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public String getPersonid() {
        return this.personid;
    }

    public String getPicurl() {
        return this.picurl;
    }

    public List<FaceProperty> getPropertyList() {
        return this.propertyList;
    }

    public void setFacename(String facename) {
        this.facename = facename;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setPropertyList(List<FaceProperty> propertyList) {
        this.propertyList = propertyList;
    }

    public String toString() {
        Object[] args = new Object[6];
        args[0] = Integer.valueOf(this.failflag);
        args[1] = this.failmsg;
        args[2] = this.personid;
        args[3] = this.facename;
        args[4] = this.picurl;
        // Null-checked so that a missing list prints null; each element renders through
        // FaceProperty.toString.
        args[5] = this.propertyList == null ? null : this.propertyList.toString();
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, personid=%s, facename=%s, picurl=%s, propertyList=%s]", args);
    }
}

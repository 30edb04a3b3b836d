/*
 * Holds a face list reply: a failure flag and message, and a list of FaceInfo entries. Each entry
 * ties a person id, name and picture URL to a device, along with text status and recording fields.
 * Both classes only store and return values, and their toString methods are for logging.
 */
package com.bradevio.clhttpclient.api.model;

import java.util.List;
import java.util.Locale;

public class GetFaceInfoListResult {
    List<FaceInfo> faceList;
    /**
     * Has no initializer, so it reads 0 until set.
     */
    int failflag;
    String failmsg;

    /**
     * Inner class, so each entry needs an enclosing GetFaceInfoListResult. Here status and
     * disablerecording are text, while GetFacePropertyListResult holds fields of the same names as
     * int and boolean, so values move between them only after parsing.
     */
    public class FaceInfo {
        String deviceid;
        String disablerecording;
        String facename;
        String personid;
        String picurl;
        String status;

        public String getDeviceid() {
            return this.deviceid;
        }

        public String getDisablerecording() {
            return this.disablerecording;
        }

        public String getFacename() {
            return this.facename;
        }

        public String getPersonid() {
            return this.personid;
        }

        public String getPicurl() {
            return this.picurl;
        }

        public String getStatus() {
            return this.status;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setDisablerecording(String disablerecording) {
            this.disablerecording = disablerecording;
        }

        public void setFacename(String facename) {
            this.facename = facename;
        }

        public void setPersonid(String personid) {
            this.personid = personid;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Locale.CHINA has no visible effect because every placeholder is %s; unset fields print
         * as null.
         */
        public String toString() {
            return String.format(Locale.CHINA, "[personid=%s, picurl=%s, facename=%s, deviceid=%s, status=%s, disablerecording=%s]", new Object[]{this.personid, this.picurl, this.facename, this.deviceid, this.status, this.disablerecording});
        }
    }

    public List<FaceInfo> getFaceList() {
        return this.faceList;
    }

    public int getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public void setFaceList(List<FaceInfo> faceList) {
        this.faceList = faceList;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public String toString() {
        Object[] args = new Object[3];
        args[0] = Integer.valueOf(this.failflag);
        args[1] = this.failmsg;
        // Checked for null so that a missing list prints null instead of throwing; an empty list
        // prints as [].
        args[2] = this.faceList == null ? null : this.faceList.toString();
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, faceList=%s]", args);
    }
}

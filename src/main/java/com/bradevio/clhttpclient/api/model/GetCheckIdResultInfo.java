/*
 * Check-id answer: failflag and failmsg, plus a data object wrapping the check id.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.getCheckId: failflag 0 and the check id a camera being added must report.
 */
public class GetCheckIdResultInfo {
    private int failflag;
    private String failmsg;
    /**
     * Null when the answer has no data, so test failflag and check for null before calling
     * getCheckId.
     */
    private Data data;

    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public Data getData() {
        return data;
    }

    /**
     * The check id.
     */
    public static class Data {
        private String checkId;

        public String getCheckId() {
            return checkId;
        }
    }
}

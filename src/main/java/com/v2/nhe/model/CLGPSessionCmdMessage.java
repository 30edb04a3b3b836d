/*
 * Records one session exchange as numeric cmd, subcmd and type codes, plus the result text res and
 * the device id did. All fields are write-only here and stay 0 or null when not set.
 */
package com.v2.nhe.model;

import com.iot.industry.business.fulllink.model.CLGPBaseMessage;

/**
 * Full-link event 71000: one command sent to a camera over the device session, or a message from it.
 */
public class CLGPSessionCmdMessage extends CLGPBaseMessage {
    private int cmd;
    private int subcmd;
    private int type;
    private String res;
    private String did;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setSubcmd(int subcmd) {
        this.subcmd = subcmd;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setDid(String did) {
        this.did = did;
    }
}

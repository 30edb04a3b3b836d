/*
 * A plain data holder for one playback-fluency report sent as a CLGPBaseMessage, carrying the
 * player status, the device, a play type, a P2P status, a duration and a free-text message.
 * Callers fill it through the setters and read it back through the getters, and no value is
 * checked or derived here.
 */
package com.v2.clsdk.model;

import com.iot.industry.business.fulllink.model.CLGPAVPlayerStatus;
import com.iot.industry.business.fulllink.model.CLGPBaseMessage;
import com.iot.industry.business.fulllink.model.CLGPDevice;

public class CLGPAVFluencyMessage extends CLGPBaseMessage {
    /**
     * Values for the type field: 1 to 8 name live or playback paths and the first entry, 100 and
     * 101 name log reports, and 1001 and 1002 mark the start and end of recording playback.
     */
    public static final int CLGPPLAY_TYPE_RELAY_LIVE = 1;
    public static final int CLGPPLAY_TYPE_P2P_LIVE = 2;
    public static final int CLGPPLAY_TYPE_RETURN_LIVE = 3;
    public static final int CLGPPLAY_TYPE_HTTPS_PB = 4;
    public static final int CLGPPLAY_TYPE_P2P_PB = 5;
    public static final int CLGPPLAY_TYPE_RETURN_PB = 6;
    public static final int CLGPPLAY_TYPE_RELAY_PB = 7;
    public static final int CLGPPLAY_TYPE_FIRST_ENTER = 8;
    public static final int CLGPPLAY_TYPE_PLAYER_LOG = 100;
    public static final int CLGPPLAY_TYPE_TCPBUF_LOG = 101;

    //1001 录像开始
    public static final int CLGPPLAY_TYPE_RECORD_PLAY_START = 1001;
    //1002 录像播放结束
    public static final int CLGPPLAY_TYPE_RECORD_PLAY_END = 1002;

    /**
     * Every field starts at its Java default (null or 0) until its setter is called, so readers
     * must allow for null status, device and msg.
     */
    private CLGPAVPlayerStatus status;
    private CLGPDevice device;
    private int type;
    private int p2pStatus;
    private long duration;
    private String msg;


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStatus(CLGPAVPlayerStatus status) {
        this.status = status;
    }


    public void setType(int type) {
        this.type = type;
    }


    public CLGPAVPlayerStatus getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public CLGPDevice getDevice() {
        return device;
    }

    public int getP2pStatus() {
        return p2pStatus;
    }

    public void setP2pStatus(int p2pStatus) {
        this.p2pStatus = p2pStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

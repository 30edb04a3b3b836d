/*
 * Carries a playback-fluency report: player status, play type, play duration, page and related
 * device. The caller fills these fields and reports the message through the base class's send.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPAVFluencyMessage extends CLGPBaseMessage {
    //type 播放类型

    public static final int CLGPPLAY_TYPE_RELAY_LIVE = 1;
    public static final int CLGPPLAY_TYPE_P2P_LIVE = 2;
    public static final int CLGPPLAY_TYPE_RETURN_LIVE = 3;
    public static final int CLGPPLAY_TYPE_HTTPS_PB = 4;
    public static final int CLGPPLAY_TYPE_P2P_PB = 5;
    public static final int CLGPPLAY_TYPE_RETURN_PB = 6;
    public static final int CLGPPLAY_TYPE_RELAY_PB = 7;
    public static final int CLGPPLAY_TYPE_FIRST_ENTER = 8;//第一次打开直播或者设备相关界面

    /**
     * Values from 1001 mark the start and end of record playback. They share the type field with
     * the play types 1 to 8 but sit in a separate range.
     */
    public static final int CLGPPLAY_TYPE_RECORD_PLAY_START = 1001;//开始回放
    public static final int CLGPPLAY_TYPE_RECORD_PLAY_END = 1002;//回放结束

    /**
     * page is a plain int and is not checked against these values. An unset page stays 0 and so
     * reads as PAGE_LIVE.
     */
    public static final int PAGE_LIVE = 0;//直播
    public static final int PAGE_ALBUM = 1;//回放
    public static final int PAGE_MESSAGE = 2;//消息

    //直播流畅度状态
    private CLGPAVPlayerStatus status;
    //流畅度类型
    private int type;
    //播放时长
    private long duration;
    //所属页面
    private int page;

    //关联设备
    private CLGPDevice device;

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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

/*
 * Holds two playback options, a buffering flag and a retry flag, plus two model name constants;
 * both flags start false and change only through their setters.
 */
package com.v2.clsdk.player;

public class CLXPlayerParam {
    public static final String MODEL_IPC = "IPC";
    public static final String MODEL_C71 = "C71";

    private boolean needBuffer;

    private boolean retryRelayBck;

    public CLXPlayerParam() {

    }

    public boolean isNeedBuffer() {
        return needBuffer;
    }

    public void setNeedBuffer(boolean needBuffer) {
        this.needBuffer = needBuffer;
    }

    public boolean isRetryRelayBck() {
        return retryRelayBck;
    }

    public void setRetryRelayBck(boolean retryRelayBck) {
        this.retryRelayBck = retryRelayBck;
    }
}

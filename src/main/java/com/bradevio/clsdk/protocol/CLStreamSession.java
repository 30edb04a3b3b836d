/*
 * Declares what a single camera stream offers: a native handle, starting and stopping the stream,
 * per-key config, SD-card usage and timeline queries, thumbnails taken at a time and later
 * released, talk audio buffers, and new relay or AP-mode addresses. In TcpBufferSession, a
 * non-empty peerId sends a query to that camera instead of the stream's own.
 */
package com.bradevio.clsdk.protocol;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;

/**
 * One media stream to a camera, over the relay or P2P, live or from the SD card; also carries
 * the SD-card queries, thumbnails and talk audio of that camera.
 */
public interface CLStreamSession {

    /**
     * Native handle of the stream; 0 when it is not open.
     */
    long getHandle();

    /**
     * Feature bits of the session; bit 8 means the stream is encrypted.
     */
    int getSessionFeature();

    /**
     * Starts the stream on the given channel (relay, P2P or auto); a baseTime above 0 plays back
     * from that time.
     */
    int startLiveStream(int channel, long baseTime, String reqId, String url);

    void stopLiveStream();

    void setConfig(int key, String value);

    boolean isViaNewP2P();

    void preSetupP2PChannel(String reqId);

    long getCameraTime();

    int sendMessage(IXmppRequest request);

    void addAudioBuf(long audioBufferHandle);

    void removeAudioBuf();

    int getSDCardInfo(SDCardInfo.SDCardUsage usage, String peerId);

    int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam inParam,
                                     TimelineDef.OutTimeLineParam outParam, String peerId);

    int stopSDCardSectionQuery();

    byte[] getThumbnail(int time, int width, String peerId);

    /**
     * Each array from getThumbnail is handed back here once it is no longer needed.
     */
    void releaseThumbnail(byte[] thumbnail);

    void updateRelayIPAndPort(String ip, int port);

    void updateApModeParam(String ip, int port, String user, String password);

    void uninit();
}

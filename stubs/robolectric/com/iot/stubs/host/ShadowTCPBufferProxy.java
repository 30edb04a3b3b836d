/*
 * All buffers share static maps keyed by handle, and the command session is whichever websocket
 * buffer was created last. reset clears the maps and that session, but it leaves the handle
 * counter and the token, so handles keep rising from one test to the next. A command is answered
 * on a daemon thread, so its callback comes after the send has returned Error_OK. Each talk loop
 * keeps running only while TALKS still maps its stream to the same audio buffer and reads give
 * audio, so removing or replacing the buffer ends it.
 */
package com.iot.stubs.host;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.iot.stubs.camera.Camera;
import com.iot.stubs.cloud.CloudServer;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native relay layer behind TCPBufferProxy,
 * whose cameras are stood in for by com.iot.stubs.camera.Camera. A created buffer gets a handle;
 * the command session (transport "websocket") links the cameras to the app once its callback is
 * set, and they report whether they are online. A command goes to the camera it is addressed to
 * (the relay message's "to", a stream's peer) and the camera's answer comes back through the
 * JNI callbacks as {"from", "session", "msgContent": {"response", ...}}: the websocket one for
 * the command session, the common one for a stream. What the cloud replacement's session router
 * pushes (a kick-off) reaches the app through the command session too. An offline or unknown
 * camera is not reached (NO_IPCAM_ONLINE_2009). The SD card queries read the camera's card and its
 * recorded sections.
 * An audio buffer added to a stream (talk) hands what it records to the stream's camera.
 */
@Implements(TCPBufferProxy.class)
public class ShadowTCPBufferProxy {

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, TCPBufferConfig> BUFFERS = new ConcurrentHashMap<>();
    private static final Map<Long, String> RELAYS = new ConcurrentHashMap<>();
    private static final Map<Long, Long> TALKS = new ConcurrentHashMap<>();
    private static volatile TCPBufferProxy websocket;
    private static volatile String websocketToken;

    @RealObject
    private TCPBufferProxy real;

    @Resetter
    public static void reset() {
        BUFFERS.clear();
        RELAYS.clear();
        TALKS.clear();
        websocket = null;
    }

    @Implementation
    protected long AM_Tcp_Buffer_Create(TCPBufferConfig config, int connect) {
        long handle = HANDLES.incrementAndGet();
        BUFFERS.put(handle, config);
        if ("websocket".equals(config.transport)) {
            websocket = real;
            websocketToken = config.token;
        }
        return handle;
    }

    @Implementation
    protected int AM_Tcp_Buffer_Destroy(long buffer) {
        TCPBufferConfig config = BUFFERS.remove(buffer);
        TALKS.remove(buffer);
        if (config != null && "websocket".equals(config.transport) && websocket == real) {
            websocket = null;
            Camera.connect(null);
            CloudServer.connectRouter(null);
        }
        return 0;
    }

    /**
     * The real setter, then the cameras and the cloud's session router are linked to the command
     * session that set it, and the session asks for its relay (internal type 0,
     * TCPBUFFER_ASSIGN_RELAY_IP) with its token.
     */
    @Implementation
    protected static void SetWebSocketCB(TCPBufferCallback cb) {
        TCPBufferProxy.cbWebSocket = cb;
        TCPBufferProxy session = websocket;
        if (cb != null && session != null) {
            Camera.Link link = message -> deliver(session, "JNICBWebsocketTCPBuffer", message);
            Camera.connect(link);
            CloudServer.connectRouter(link::send);
            cb.HandleTCPBufferCBInternal(TCPBufferProxy.TCPBUFFER_ASSIGN_RELAY_IP,
                    "{\"deviceid\":\"\",\"channelname\":\"\",\"channelno\":\"\",\"token\":\"" + websocketToken + "\"}");
        }
    }

    /** The relay the buffer was last told to use (as the session passes it on), or null. */
    public static String relayOf(long buffer) {
        return RELAYS.get(buffer);
    }

    @Implementation
    protected void AM_Tcp_Buffer_Update_Relay_Address(long buffer, String ip, int port) {
        RELAYS.put(buffer, ip + (port >= 0 ? ":" + port : ""));
    }

    @Implementation
    protected int AM_Tcp_Buffer_Send_Xmpprelaymsg(long buffer, String to, String body, boolean receipt, int servermsg,
                                                  boolean appmsg, int priority, int ack, boolean iscancel, int cb,
                                                  String sub, String mark, int sequence) {
        return command(to, body, "JNICBWebsocketTCPBuffer");
    }

    @Implementation
    protected int AM_Tcp_Buffer_Send_Message_Cmd(long buffer, int type, int xmppcmd, String from, byte[] data, int format, int length) {
        TCPBufferConfig config = BUFFERS.get(buffer);
        return command(config == null ? null : config.peerId, new String(data, 0, length), "JNICBCommonTCPBuffer");
    }

    @Implementation
    protected int AM_Tcp_Buffer_Query_SDCardInfo(long buffer, Object usage, String streamid, String filename) {
        Camera camera = Camera.find(filename);
        if (camera == null || !camera.isOnline()) {
            return TCPBufferProxy.NO_IPCAM_ONLINE_2009;
        }
        long[] card = camera.getSdCard();
        if (card == null) {
            return TCPBufferProxy.SDCARD_UNPLUGGED;
        }
        ((SDCardInfo.SDCardUsage) usage).totalsize = card[0];
        ((SDCardInfo.SDCardUsage) usage).freesize = card[1];
        return TCPBufferProxy.Error_OK;
    }

    /**
     * The SD card's sections from the query's start to its end (a page of at most its page size),
     * as the camera named by filename recorded them.
     */
    @Implementation
    protected int AM_Tcp_Buffer_Get_Timeline_Section_List(long buffer, String basetime, boolean sd,
                                                          Object sdcarditemlistinfo, Object streamid, String filename) {
        Camera camera = Camera.find(filename);
        if (camera == null || !camera.isOnline()) {
            return TCPBufferProxy.NO_IPCAM_ONLINE_2009;
        }
        if (!camera.hasSdCard()) {
            return TCPBufferProxy.SDCARD_UNPLUGGED;
        }
        TimelineDef.InTimeLineParam in = (TimelineDef.InTimeLineParam) streamid;
        List<long[]> sections = camera.getSdSections(in.llStartTime, in.llEndTime);
        TimelineDef.OutTimeLineParam out = (TimelineDef.OutTimeLineParam) sdcarditemlistinfo;
        out.sectionInfo = new TimelineDef.SectionInfo[(int) Math.min(sections.size(), in.llPageSize)];
        for (int i = 0; i < out.sectionInfo.length; i++) {
            out.sectionInfo[i] = new TimelineDef.SectionInfo();
            out.sectionInfo[i].szSectionId = "sd" + camera.getId() + "-" + sections.get(i)[0];
            out.sectionInfo[i].llStartTime = sections.get(i)[0];
            out.sectionInfo[i].llEndTime = sections.get(i)[1];
        }
        out.bHasMore = false;
        return TCPBufferProxy.Error_OK;
    }

    /**
     * Talk: while the audio buffer is added to the stream and records, what it records goes to the
     * stream's camera, 20 ms at a time.
     */
    @Implementation
    protected void AM_Tcp_Buffer_Add_Audiobuffer(long buffer, long audiobuffer) {
        TCPBufferConfig config = BUFFERS.get(buffer);
        Camera camera = config == null ? null : Camera.find(config.peerId);
        if (camera == null || audiobuffer == 0) {
            return;
        }
        TALKS.put(buffer, audiobuffer);
        Thread thread = new Thread(() -> {
            byte[] audio;
            while (Long.valueOf(audiobuffer).equals(TALKS.get(buffer)) && (audio = ShadowAudioBufferProxy.read(audiobuffer)) != null) {
                camera.hear(audio);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "talk " + config.peerId);
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected void AM_Tcp_Buffer_Remove_Audiobuffer(long buffer) {
        TALKS.remove(buffer);
    }

    /** Hands the command to its camera; the answer comes back a moment later, as over a network. */
    private int command(String deviceId, String body, String callback) {
        Camera camera = Camera.find(deviceId);
        if (camera == null || !camera.isOnline()) {
            return TCPBufferProxy.NO_IPCAM_ONLINE_2009;
        }
        try {
            JSONObject request = new JSONObject(body);
            JSONObject answer = camera.answer(request.optJSONObject("msgContent"));
            if (answer == null) {
                return TCPBufferProxy.NO_IPCAM_ONLINE_2009;
            }
            String reply = camera.message(request.optInt("session"), answer);
            TCPBufferProxy proxy = real;
            Thread thread = new Thread(() -> deliver(proxy, callback, reply), "camera " + deviceId);
            thread.setDaemon(true);
            thread.start();
            return TCPBufferProxy.Error_OK;
        } catch (Exception e) {
            return TCPBufferProxy.PARSEMSGERROR;
        }
    }

    /** Calls the native side's JNI callback of the proxy with the message. */
    private static void deliver(TCPBufferProxy proxy, String callback, String message) {
        try {
            Method method = TCPBufferProxy.class.getDeclaredMethod(callback, String.class);
            method.setAccessible(true);
            method.invoke(proxy, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

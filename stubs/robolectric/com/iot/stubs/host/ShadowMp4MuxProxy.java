/*
 * Handle numbers come from one counter shared by all instances, while each instance keeps its own
 * handle, folder and start time. setlibrary and setavtype answer true only for the handle this
 * instance last gave out. Stopping clears the start time, so a stop with no start before it
 * answers an empty path, as does a second stop or a failed write.
 */
package com.iot.stubs.host;

import com.lanmetro.fullrelayjni.Mp4MuxProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native MP4 muxer (recording what the player
 * plays), a device library that is not rebuilt: it hands out a handle, and a recording that is
 * started and stopped becomes a file in the folder it was given (named by its start time, .mp4),
 * holding an MP4 with no frames (a file-type box, a movie header with the recording's length and an
 * empty media-data box), as the stand-in player decodes none. Its path is what stopping answers.
 */
@Implements(value = Mp4MuxProxy.class, isInAndroidSdk = false)
public class ShadowMp4MuxProxy {

    private static final AtomicLong HANDLES = new AtomicLong(0x4d50);
    private static final byte[] FILE_TYPE = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    private static final byte[] EMPTY_MEDIA_DATA = {0, 0, 0, 8, 'm', 'd', 'a', 't'};

    private long handle;
    private String folder = "";
    private Date started;

    @Implementation
    protected long AM_Mp4mux_Proxy_Init(long cb) {
        handle = HANDLES.incrementAndGet();
        return handle;
    }

    @Implementation
    protected boolean AM_mp4mux_proxy_setlibrary(long muxHandle, String configPath) {
        folder = configPath == null ? "" : configPath;
        return muxHandle == handle;
    }

    @Implementation
    protected boolean AM_mp4mux_proxy_setavtype(long muxHandle, int videoFormat, int pcmType) {
        return muxHandle == handle;
    }

    /** The muxer the player writes into (the same handle). */
    @Implementation
    protected long AM_mp4mux_proxy_getcb(long muxHandle) {
        return muxHandle;
    }

    @Implementation
    protected void AM_mp4mux_proxy_startrecord(long muxHandle) {
        started = new Date();
    }

    @Implementation
    protected String AM_mp4mux_proxy_stoprecord(long muxHandle) {
        if (started == null) {
            return "";
        }
        File file = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(started) + ".mp4");
        long length = System.currentTimeMillis() - started.getTime();
        started = null;
        return write(file, length) ? file.getAbsolutePath() : "";
    }

    /** Writes an MP4 with no frames whose movie header gives the length (ms); false when it can't. */
    static boolean write(File file, long lengthMs) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(FILE_TYPE);
            out.write(movieHeader(lengthMs));
            out.write(EMPTY_MEDIA_DATA);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** A movie box holding only its header (mvhd, version 0): time scale 1000, the length in ms. */
    private static byte[] movieHeader(long lengthMs) {
        ByteBuffer box = ByteBuffer.allocate(116);
        box.putInt(116).put(new byte[]{'m', 'o', 'o', 'v'}).putInt(108).put(new byte[]{'m', 'v', 'h', 'd'});
        box.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) lengthMs);
        box.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        box.putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x00010000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        box.put(new byte[24]).putInt(1);
        return box.array();
    }

    @Implementation
    protected int AM_mp4mux_proxy_uninit(long muxHandle) {
        handle = 0;
        return 0;
    }
}

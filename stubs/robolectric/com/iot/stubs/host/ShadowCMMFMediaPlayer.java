package com.iot.stubs.host;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in (Robolectric shadow) for the vendor's native player engine behind
 * CMMFMediaPlayer, a renderer that is not rebuilt: it decodes nothing and draws nothing. It
 * reports through the player's own event path (postEventFromNative) what the engine reports for a
 * stream that opens: prepared with the video size once asked to prepare, rendering started once
 * started, stopped once stopped; it counts the play position from the start or the last seek, and
 * its frame capture hands back a plain solid frame of the video size.
 */
@Implements(value = CMMFMediaPlayer.class, isInAndroidSdk = false)
public class ShadowCMMFMediaPlayer {

    /** The size of the video the stand-in "plays". */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    /** The colour of every captured frame (opaque grey-blue, as RGBA bytes). */
    private static final byte[] FRAME_RGBA = {(byte) 0x44, (byte) 0x66, (byte) 0x88, (byte) 0xff};

    /** The players made since the last reset, oldest first. */
    private static final List<ShadowCMMFMediaPlayer> PLAYERS = new ArrayList<>();

    @RealObject
    private CMMFMediaPlayer player;
    private Object nativeRef;
    private String source;
    private boolean playing;
    private long playingSince;
    private int position;

    @Implementation
    protected void native_setup(Object mediaplayerRef) {
        nativeRef = mediaplayerRef;
        synchronized (PLAYERS) {
            PLAYERS.add(this);
        }
    }

    /** The players made since the last reset, oldest first. */
    public static List<ShadowCMMFMediaPlayer> players() {
        synchronized (PLAYERS) {
            return new ArrayList<>(PLAYERS);
        }
    }

    @Resetter
    public static void clearPlayers() {
        synchronized (PLAYERS) {
            PLAYERS.clear();
        }
    }

    /** The player (engine wrapper) this stand-in serves. */
    public CMMFMediaPlayer player() {
        return player;
    }

    /** Whether it plays now. */
    public boolean playing() {
        return playing;
    }

    @Implementation
    protected void _setDataSource(String path) {
        source = path;
    }

    @Implementation
    protected void _setDataSource(String path, Map<String, String> headers) {
        source = path;
    }

    /** The URL the player was given to play. */
    public String source() {
        return source;
    }

    @Implementation
    protected void _prepareAsync() {
        post(CMMFMediaPlayer.MEDIA_VIDEO_SIZE_CHANGE, WIDTH, HEIGHT);
        post(CMMFMediaPlayer.MEDIA_PREPARED, 0, 0);
    }

    @Implementation
    protected void _start() {
        if (!playing) {
            playing = true;
            playingSince = System.currentTimeMillis();
            post(CMMFMediaPlayer.MEDIA_INFO, CMMFMediaPlayer.MEDIA_INFO_RENDERING_START, 0);
        }
    }

    @Implementation
    protected void _pause() {
        position = _getCurrentPosition();
        playing = false;
    }

    @Implementation
    protected void _stop() {
        position = _getCurrentPosition();
        playing = false;
        post(CMMFMediaPlayer.MEDIA_STOPPED, 0, 0);
    }

    @Implementation
    protected void _seekTo(int msec) {
        position = msec;
        playingSince = System.currentTimeMillis();
        post(CMMFMediaPlayer.MEDIA_SEEK_COMPLETE, 0, 0);
    }

    @Implementation
    protected boolean _isPlaying() {
        return playing;
    }

    /** Milliseconds played since the start of the source, or the position it was sought to. */
    @Implementation
    protected int _getCurrentPosition() {
        return playing ? position + (int) (System.currentTimeMillis() - playingSince) : position;
    }

    @Implementation
    protected int _getVideoWidth() {
        return WIDTH;
    }

    @Implementation
    protected int _getVideoHeight() {
        return HEIGHT;
    }

    @Implementation
    protected byte[] _captureFrameNew(Integer width, Integer height, Integer format) {
        return frame(width, height);
    }

    @Implementation
    protected byte[] _getOpenglSnapshot(Integer width, Integer height, Integer format) {
        return frame(width, height);
    }

    /**
     * A solid frame of the video size as ARGB_8888 bytes; like the engine, it writes the size into
     * the Integer objects the caller handed in.
     */
    private byte[] frame(Integer width, Integer height) {
        setInt(width, WIDTH);
        setInt(height, HEIGHT);
        byte[] pixels = new byte[WIDTH * HEIGHT * 4];
        for (int i = 0; i < pixels.length; i += 4) {
            System.arraycopy(FRAME_RGBA, 0, pixels, i, 4);
        }
        return pixels;
    }

    private static void setInt(Integer box, int value) {
        try {
            Class<?> type = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = type.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (long) type.getMethod("objectFieldOffset", Field.class).invoke(unsafe, Integer.class.getDeclaredField("value"));
            type.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(CMMFMediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, nativeRef), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }
}

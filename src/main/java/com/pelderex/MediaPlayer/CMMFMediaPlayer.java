/*
 * Wraps a native media engine in an Android-style player API. Public methods log through
 * outputLog, update Java-side state (mplayerStatus, mIsInitialized, the wake lock and
 * keep-screen-on) and then delegate to private native methods. Native code reports events through
 * the static postEventFromNative, which turns them into Messages for an EventHandler bound to a
 * Looper. handleMessage advances the status, fires the data-collection and MP4 callbacks, then
 * notifies the general message listener. Position and config getters check the status and answer 0
 * outside the prepared-to-paused band, so the expected order is setDataSource, optional display
 * and config, prepare or prepareAsync, start/pause/seek, stop, release.
 */
package com.pelderex.MediaPlayer;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelderex.MediaPlayer.glrender.MDisplayContext;
import com.pelderex.MediaPlayer.glrender.MRect;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * The lint suppression covers API-level checks for the whole class. Listener callbacks run on the
 * Looper thread picked at construction, not on the thread that native code posts from.
 */
@SuppressLint("NewApi")
public class CMMFMediaPlayer {
    /**
     * Receives every event handled by EventHandler, after the built-in handling, with the raw
     * what, arg1 and arg2. The one exception is a MEDIA_MESSAGE with arg1 90, which is consumed
     * first.
     */
    public interface OnPlayerMessageListener {
        void onPlayerMessage(CMMFMediaPlayer mp, int what, int arg1, int arg2);
    }

    /**
     * Called with what 1 and the progress value in arg1 for MEDIA_INFO_MP4MUX_REOCORD_PROGRESS,
     * with configRecord null. For MEDIA_INFO_MP4MUX_REOCORD_FILEPATH it is called with what 2,
     * arg1 0 and the string of data-collection item 101.
     */
    public interface OnMp4ReorderListener {
        void onMp4ReorderCallback(CMMFMediaPlayer mp, int what, int arg1, String configRecord);
    }

    /**
     * Called at first-frame rendering with a JSON-like summary and on MEDIA_INFO_DATA_COLLECTION
     * with item 92. In both cases info is mDataCollectLevel as text. On MEDIA_MESSAGE arg1 90,
     * info is the literal "info" and data is {"timelineurl":...}.
     */
    public interface OnPlayerDataCollectionListener {
        void onPlayerDataCollection(CMMFMediaPlayer mp, String info, String data);
    }

    public static final int TRANSPORT_TYPE_AUTO      = 0;
    public static final int TRANSPORT_TYPE_UDP       = 1;
    public static final int TRANSPORT_TYPE_TCP       = 2;

    public static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
    public static final int ANDROID_CPU_FAMILY_ARM     = 1;
    public static final int ANDROID_CPU_FAMILY_X86     = 2;

    public static final int ANDROID_CPU_TYPE_UNKNOW  = 0;
    public static final int ANDROID_CPU_TYPE_MSM7227 = 1;
    public static final int ANDROID_CPU_TYPE_MSM7225 = 2;
    public static final int ANDROID_CPU_TYPE_MSM8250 = 3;
    public static final int ANDROID_CPU_TYPE_MSM8255 = 4;
    public static final int ANDROID_CPU_TYPE_MSM8260 = 5;
    public static final int ANDROID_CPU_TYPE_TEGRA2  = 6;
    public static final int ANDROID_CPU_TYPE_OMAP4   = 7;
    public static final int ANDROID_CPU_TYPE_C110    = 8;
    public static final int ANDROID_CPU_TYPE_C210    = 9;

    /**
     * Bit flags, so features combine by OR: ARMv7 with NEON is 1 | 4 = 5.
     */
    public static final int ANDROID_CPU_ARM_FEATURE_ARMv7  = 1;
    public static final int ANDROID_CPU_ARM_FEATURE_VFPv3  = 2;
    public static final int ANDROID_CPU_ARM_FEATURE_NEON   = 4;

    public static final int ANDROID_DISPLAY_CHOOSE_SETED  = 0;
    public static final int ANDROID_DISPLAY_CHOOSE_AUTO   = 1;

    public static final int MEDIA_ASPECT_RATIO_UNKNOWN    = 0;
    public static final int MEDIA_ASPECT_RATIO_4_3    = 1;
    public static final int MEDIA_ASPECT_RATIO_16_9   = 2;
    public static final int MEDIA_ASPECT_RATIO_100_221 = 3;
    public static final int MEDIA_ASPECT_RATIO_24_10 = 4;

    /**
     * Rotation values are degrees rather than indices, so 90 means a quarter turn.
     */
    public static final int DISPLAY_ROTATION_0 = 0;
    public static final int DISPLAY_ROTATION_90 = 90;
    public static final int DISPLAY_ROTATION_180 = 180;
    public static final int DISPLAY_ROTATION_270 = 270;

    private static final int mNativeMethodCount = 89;

    /**
     * 5<<24 = 83886080, so the three network ids below are 83886322, 83886323 and 83886324. They
     * share the 83886xxx range of the ids used directly with _getConfig and _setConfigString
     * further down.
     */
    private static final int CONFIG_MEDIAFILE_BASE                         = (5<<24);
    public static final int CONFIG_NETWORK_CONNECT_TIMEOUT                 = (CONFIG_MEDIAFILE_BASE + 242);
    public static final int CONFIG_NETWORK_RECEIVE_TIMEOUT                 = (CONFIG_MEDIAFILE_BASE + 243);
    public static final int CONFIG_NETWORK_RECONNECT_COUNT                 = (CONFIG_MEDIAFILE_BASE + 244);

    private static final String IMEDIA_PLAYER = "android.media.ICMMFMediaPlayer";
    private static final String TAG = "CMMFMediaPlayer";

    /**
     * Built once in CMMFMediaPlayerInit and null only when no Looper exists at all. Every native
     * event passes through it.
     */
    private EventHandler mEventHandler;
    /**
     * Timers from ARCTimerCreate stay here until ARCTimerCancel removes them. The pause-all and
     * resume-all helpers walk this list.
     */
    private ArrayList<ARCTimer> m_TimerManager = new ArrayList<ARCTimer>();
    /**
     * Together with mStayAwake this decides keep-screen-on. The screen is held on only when both
     * are true.
     */
    private boolean mScreenOnWhilePlaying;
    /**
     * Follows play state via stayAwake: true after start or resume while playing, false after
     * pause, stop, completion, error, release, reset or suspend.
     */
    private boolean mStayAwake;
    /**
     * True only from a MEDIA_PREPARED event until the next setDataSource, stop or release.
     */
    private boolean mIsInitialized      = false;
    /**
     * Stays null until setWakeMode is called; before that, stayAwake changes only the screen-on
     * flag.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private IAudioSink mAudioSink = null;
    private Surface mSurface;

    private OnPlayerMessageListener mOnPlayerMessageListener;
    private OnMp4ReorderListener mOnMp4ReorderListener = null;
    private OnPlayerDataCollectionListener mOnPlayerDataCollectionListener;
    private long mNativeContext;
    private long mNativeJObjectSurface = 0;
    private String mConfigFilePathString = "";
    /**
     * Created lazily by setDisplay when mbUseOpenGL is set, and dropped when the holder is
     * cleared. isOpenGLRenderer reads it.
     */
    private MDisplayContext mDisplayContext = null;
    private boolean mbUseOpenGL = true;
    /**
     * Fixed at construction and passed to native on every setConfigFile call.
     */
    private boolean mbUseRTPlayer = false;
    /**
     * outputLog writes only when this is 1 or more. Native receives the value only inside
     * setConfigFile, so set it before that call.
     */
    private int mLogLevel = 0;
    /**
     * Upper bound checked by setConfig for id 150995017. setConfig with id 150995020 replaces it.
     */
    private int mDisplayMaxScale = 400;
    /**
     * Set through setConfig id 93 and reported as text in the info argument of data-collection
     * callbacks.
     */
    private int mDataCollectLevel = 0;

    public static final int BENCHMARK_LEVEL_NONE         = 0;
    public static final int BENCHMARK_LEVEL_SIMPLE       = 1;
    public static final int BENCHMARK_LEVEL_FULL         = 2;

    /**
     * Values of Message.what posted by native code and dispatched in EventHandler.handleMessage.
     * Codes 6 and 7 have no constant here and fall into the default branch.
     */
    public static final int MEDIA_NOP                     = 0;
    public static final int MEDIA_PREPARED                = 1;
    public static final int MEDIA_PLAYBACK_COMPLETE       = 2;
    public static final int MEDIA_BUFFERING_UPDATE        = 3;
    public static final int MEDIA_SEEK_COMPLETE           = 4;
    public static final int MEDIA_VIDEO_SIZE_CHANGE       = 5;
    public static final int MEDIA_STOPPED                 = 8;
    public static final int MEDIA_ERROR                   = 100;
    public static final int MEDIA_INFO                    = 200;
    public static final int MEDIA_MESSAGE                 = 1000;
    public static final int MEDIA_MESSAGE_SUBTITLE        = 1001;

    /**
     * Carried in arg1 of MEDIA_INFO; handleMessage acts on 900 to 903 and passes the rest straight
     * to the listener.
     */
    public static final int MEDIA_INFO_UNKNOWN                         = 1;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING             = 700;
    public static final int MEDIA_INFO_BUFFERING_START                 = 701;
    public static final int MEDIA_INFO_BUFFERING_END                   = 702;
    public static final int MEDIA_INFO_BAD_INTERLEAVING                = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE                    = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE                 = 802;
    public static final int MEDIA_INFO_RENDERING_START                 = 900;
    public static final int MEDIA_INFO_DATA_COLLECTION                 = 901;
    public static final int MEDIA_INFO_MP4MUX_REOCORD_PROGRESS         = 902;
    public static final int MEDIA_INFO_MP4MUX_REOCORD_FILEPATH         = 903;

    public static final int MEDIA_ERROR_SERVER_DIED                   = 100;
    public static final int MEDIA_ERROR_UNKNOWN                       = 1;

    /**
     * Source errors are offset from 100000. HTTP failures add the status code, so HTTP 404 becomes
     * 100404 and 503 becomes 100503.
     */
    public static final int MEDIA_ERROR_SOURCE_BASE    = 100000;
    public static final int MEDIA_ERROR_SOURCE_UNSUPPORTED_SCHEME   = MEDIA_ERROR_SOURCE_BASE + 1;
    public static final int MEDIA_ERROR_SOURCE_NETWORK_CONNECTION   = MEDIA_ERROR_SOURCE_BASE + 2;
    public static final int MEDIA_ERROR_SOURCE_STREAM_OPEN          = MEDIA_ERROR_SOURCE_BASE + 3;
    public static final int MEDIA_ERROR_SOURCE_STREAM_SEEK          = MEDIA_ERROR_SOURCE_BASE + 4;
    public static final int MEDIA_ERROR_SOURCE_DATA_TIMEOUT         = MEDIA_ERROR_SOURCE_BASE + 5;
    public static final int MEDIA_ERROR_SOURCE_FORMAT_UNSUPPORTED   = MEDIA_ERROR_SOURCE_BASE + 6;
    public static final int MEDIA_ERROR_SOURCE_FORMAT_MALFORMED     = MEDIA_ERROR_SOURCE_BASE + 7;
    public static final int MEDIA_ERROR_SOURCE_DNS_RESOLVE          = MEDIA_ERROR_SOURCE_BASE + 8;
    public static final int MEDIA_ERROR_SOURCE_TCPBUFFER_ERROR      = MEDIA_ERROR_SOURCE_BASE + 11;
    public static final int MEDIA_ERROR_SOURCE_IPCAMERA_AUDIOVIDEO_CONFIG  = MEDIA_ERROR_SOURCE_BASE + 12;
    public static final int MEDIA_ERROR_SOURCE_IPCAMERA_DATA_FORMAT  = MEDIA_ERROR_SOURCE_BASE + 13;
    public static final int MEDIA_ERROR_SOURCE_CREATE_PLUGIN  = MEDIA_ERROR_SOURCE_BASE + 14;
    public static final int MEDIA_ERROR_SOURCE_DISPLAY_INIT  = MEDIA_ERROR_SOURCE_BASE + 15;
    public static final int MEDIA_ERROR_SOURCE_IPCAMERA_DATA_SOURCE  = MEDIA_ERROR_SOURCE_BASE + 16;
    public static final int MEDIA_ERROR_SOURCE_P2P_TIMEOUT  = MEDIA_ERROR_SOURCE_BASE + 17;
    public static final int MEDIA_ERROR_SOURCE_NO_SURFACE  = MEDIA_ERROR_SOURCE_BASE + 19;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_400        = MEDIA_ERROR_SOURCE_BASE + 400;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_401        = MEDIA_ERROR_SOURCE_BASE + 401;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_403        = MEDIA_ERROR_SOURCE_BASE + 403;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_404        = MEDIA_ERROR_SOURCE_BASE + 404;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_408        = MEDIA_ERROR_SOURCE_BASE + 408;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_500        = MEDIA_ERROR_SOURCE_BASE + 500;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_503        = MEDIA_ERROR_SOURCE_BASE + 503;
    public static final int MEDIA_ERROR_SOURCE_HTTP_RESP_504        = MEDIA_ERROR_SOURCE_BASE + 504;

    /**
     * Each value builds on the one before: 2, 3, 4, 5, then NOT_READY+3 = 8. The
     * progressive-playback code is SERVER_DIED+100 = 200.
     */
    public static final int MEDIA_ERROR_INVALID_PARAM                  = MEDIA_ERROR_UNKNOWN+1;
    public static final int MEDIA_ERROR_MEM_NOT_ENGOUGH                = MEDIA_ERROR_INVALID_PARAM+1;
    public static final int MEDIA_ERROR_OPERATION_NOT_SUPPORT          = MEDIA_ERROR_MEM_NOT_ENGOUGH+1;
    public static final int MEDIA_ERROR_NOT_READY                      = MEDIA_ERROR_OPERATION_NOT_SUPPORT+1;
    public static final int MEDIA_ERROR_NOT_INIT                       = MEDIA_ERROR_NOT_READY+3;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK      = MEDIA_ERROR_SERVER_DIED+100;

    /**
     * (1<<14)+13 = 16397, so the two codes below are 16402 and 16403.
     */
    public static final int MEDIA_ERROR_SPLITER_DATAEND         = (1<<14)+13;
    public static final int MEDIA_ERROR_SPLITER_CODEINFO_CHANGED = MEDIA_ERROR_SPLITER_DATAEND+5;
    public static final int MEDIA_ERROR_SPLITER_SOURCE_CHANGED = MEDIA_ERROR_SPLITER_DATAEND+6;

    public static final int MEDIA_ERROR_FILESTREAM_OPEN           = (1<<8)+1;    // 257
    public static final int MEDIA_ERROR_ASYNC_PROC                = 13;

    /**
     * (1<<14)+6 = 16390, the same number as MessageInfo.MESSAGE_INFO_SPLITTER_UNSUPPORT_FORMAT.
     */
    public static final int MEDIA_ERROR_NOTSUPPORT_FILE                  = (1<<14)+6;

    public static final int MEDIA_ERROR_CODEC_UNSUPPORT           = 300;
    public static final int MEDIA_ERROR_HTTP_NETWORK              = 18;
    /**
     * (1<<9)+1 = 513.
     */
    public static final int MEDIA_ERROR_STREAMING_G_UNKNOWN       = (1<<9)+1;

    public static final int MEDIA_PLAYER_PARAM_BASE = 2000;
    public static final int MEDIA_PLAYER_PARAM_BANDWIDTH = MEDIA_PLAYER_PARAM_BASE + 1;

    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE                 = 3000;
    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_ANDROID_VERSION       = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 1;
    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_ANDROID_CPUTYPE       = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 2;
    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_ANDROID_CPUFEATURE    = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 3;
    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_ANDROID_CPUFAMILY     = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 4;
    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_ANDROID_DISSUR_TYPE   = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 5;
    public static final int MEDIA_PLAYER_PARAM_OVERPLATFORM_ANDROID_DISPLAY_CHOOSE = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 6;
    public static final int MEDIA_PLAYER_PARAM_RTSP_DEBUG_INFO    = MEDIA_PLAYER_PARAM_OVERPLATFORM_BASE + 7;
    public static final int ANDROID_DISPLAY_SURFACETYPE_NORMAL   = 0;
    public static final int ANDROID_DISPLAY_SURFACETYPE_PUSHBUFFER = 1;

    /**
     * Plain static fields rather than constants. setPlaybackSpeed passes FORWARD or NORMAL to
     * _setMode along with the requested rate.
     */
    public static int MEDIA_PLAYER_MODE_NORMAL    = 0;
    public static int MEDIA_PLAYER_MODE_FORWARD   = 2;
    public static int MEDIA_PLAYER_MODE_BACKWARD  = 3;

    public static int MEDIA_PLAYER_AUDIO_STEREO =0;
    public static int MEDIA_PLAYER_AUDIO_LEFT_ONLY= 1;
    public static int MEDIA_PLAYER_AUDIO_RIGHT_ONLY = 2;

    /**
     * This status belongs to each player instance, so one player's state never gates another's.
     * Values written in this class are 1 (data source set), 2 (prepared), 3 (first frame
     * rendered), 4 (started), 5 (paused), 7 (stop requested), 8 (stopped event), 10 (released) and
     * 12 (error).
     */
    private int mplayerStatus = 0;

    /**
     * A nested holder of codes. Its members are compile-time constants, so they are read as
     * CMMFMediaPlayer.MessageInfo.X without an outer instance.
     */
    public class MessageInfo {
        public static final int  MESSAGE_LEVEL_NONE         = 257;
        public static final int  MESSAGE_LEVEL_WARNING      = 258;
        public static final int  MESSAGE_LEVEL_ERROR        = 259;
        public static final int  MESSAGE_LEVEL_USERDEFINED  = 260;
        public static final int  MESSAGE_INFO_UNKNOWN       = 65535;
        /**
         * 83886187 is 83886080 + 107, the same 5<<24 range as CONFIG_MEDIAFILE_BASE. AUTOCURISE
         * and REACHED_EDGE sit at +109 and +110.
         */
        public static final int  MESSAGE_LEVEL_MAGIC_ZOOM   = 83886187;
        public static final int MESSAGE_INFO_MAGIC_ZOOM_OFF = 0;
        public static final int MESSAGE_INFO_MAGIC_ZOOM_ON = 1;
        public static final int  MESSAGE_LEVEL_AUTOCURISE    = 83886189;
        public static final int  MESSAGE_LEVEL_REACHED_EDGE  = 83886190;
        public static final int MESSAGE_INFO_SPLITTER_HTTP_NETWORK = 18;
        public static final int MESSAGE_INFO_SPLITTER_SEEK_UNAVAILABLE = 32774;
        public static final int MESSAGE_INFO_SPLITTER_UNSUPPORT_FORMAT = 16390;
        public static final int  MESSAGE_INFO_SPLITTER_NOVIDEO = 32769;
        public static final int  MESSAGE_INFO_SPLITTER_NOAUDIO = 32770;
        public static final int  MESSAGE_INFO_NOAUDIO_UPSUPPORTVIDEO = 32771;
        public static final int  MESSAGE_INFO_NOVIDEO_UPSUPPORTAUDIO = 32772;
        public static final int  MESSAGE_INFO_AVCODEC_UNSUPPORT = 32773;
        public static final int  MESSAGE_INFO_VIA_FULLRELAY_ERROR = 12898;
        public static final int  MESSAGE_INFO_VCODEC_HW2SW = 32775;
        public static final int  MESSAGE_INFO_HDCP_AKE_SUCC = 32777;
        public static final int  MESSAGE_INFO_HDCP_AKE_FAILED = 32778;
        public static final int  MESSAGE_INFO_RTP_PORT_READY = 32779;
        public static final int  MESSAGE_INFO_BUFFERING_START = 32780;
        public static final int  MESSAGE_INFO_BUFFERING_END = 32781;
        public static final int  MESSAGE_INFO_SPLITER_BANDWIDTH_CHANGED = 32782;
        public static final int  MESSAGE_INFO_SPLITER_SOURCE_CHANGED = 32783;
        public static final int  MESSAGE_INFO_ADVERTISEMENT_BEGIN = 32784;
        public static final int  MESSAGE_INFO_ADVERTISEMENT_END = 32785;
        public static final int  MESSAGE_INFO_ADVSEGMENT_PLAY_START = 32787;
        public static final int  MESSAGE_INFO_ADVSEGMENT_PLAY_END = 32788;
        public static final int  MESSAGE_INFO_ADVSEGMENT_PLAY_COMPLETE = 32789;
        public static final int  MESSAGE_INFO_ADVSEGMENT_PLAY_UNCOMPLETE = 32790;
        public static final int  MESSAGE_INFO_TIMELINE_NEAR_END    = 32793;
        public static final int  MESSAGE_INFO_VCODEC_UNSUPPORTED   = 32794;
        public static final int  MESSAGE_INFO_SPLITTER_AUDIO_END    = 12290;
        public static final int  MESSAGE_INFO_SPLITTER_VIDEO_END    = 12289;
        public static final int  MESSAGE_INFO_ACODEC_DECODE_ERROR   = 12293;
        public static final int  MESSAGE_INFO_VCODEC_DECODE_ERROR    = 12297;
        public static final int  MESSAGE_INFO_ACODEC_UNSUPPORTAUDIO = 20492;
        public static final int  MESSAGE_INFO_VCODEC_UNSUPPORTVIDEO= 20491;
        public static final int  MESSAGE_INFO_AUDIOOUTPUT_FAIL   = 28723;
        public static final int  MESSAGE_INFO_DISPLAY_FAIL      = 28673;
        public static final int  MESSAGE_INFO_REACH_MAX_CLIENT  = 12897;
    }

    private int                            mListenerContext;

    /**
     * Binds the event handler to a Looper and creates the native player with a weak
     * back-reference. It must run before any native call, which is why both constructors go
     * through it.
     */
    private void CMMFMediaPlayerInit()
    {
        Looper looper;
        // The calling thread's Looper is preferred, so events are handled where the player was
        // built. A thread without a Looper falls back to the main one.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }
        if(mEventHandler != null)
        {
            mEventHandler.removeCallbacksAndMessages(null);
        }
        // Handing native a WeakReference lets postEventFromNative return quietly once the player
        // has been garbage-collected.
        native_setup(new WeakReference<CMMFMediaPlayer>(this));

        // getVersion returns null when the library call fails, so this may log "player
        // version:null".
        Log.i(TAG, "player version:"+getVersion());
    }

    /**
     * mbUseRTPlayer is set before init, and every later setConfigFile sends this flag to native.
     */
    public CMMFMediaPlayer( boolean isRealTimePlayer) {
        mbUseRTPlayer = isRealTimePlayer;
        CMMFMediaPlayerInit();
    }

    public CMMFMediaPlayer() {this(false);}

    /**
     * Only stores the listener; nothing in the body throws what the clause declares.
     */
    public void setOnMp4ReorderListener(OnMp4ReorderListener listener) throws IllegalArgumentException,
            IllegalStateException, IOException
    {
        outputLog("setOnMp4ReorderListener listener:" + listener);
        mOnMp4ReorderListener = listener;
    }

    /**
     * Resolves a host on a separate thread so the caller waits at most 10 s. It returns null on an
     * unknown host, on interruption, or when the lookup has not finished in time.
     */
    protected String[] getIPAddressArr(String host) {
        String[] returnAddressArr = null;
        try {
            HostParser hostParser = new HostParser(host);
            Thread    th = new Thread(hostParser);
            th.start();
            int    connectTimeout = 10 * 1000; // ms
            // If join times out, the worker keeps running on its own, and getIpAddressArr still
            // returns its initial null.
            th.join(connectTimeout);
            returnAddressArr = hostParser.getIpAddressArr();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnAddressArr;
    }

    protected void outputLog(String string)
    {
        if ( mLogLevel >= 1)
        {
            Log.i(TAG, string);
        }
    }

    /**
     * Runs one DNS lookup on a worker thread. The synchronized setter and getter make the array
     * written by the worker visible to the thread that waited in join.
     */
    protected class HostParser implements Runnable {
        private String   host          = "";
        private String[] ipAddressArr = null;

        public HostParser(String host){
            this.host = host;
        }
        public void run() {
            setIpAddressArr(parseHostGetIPAddress(this.host));
        }

        public synchronized void setIpAddressArr(String[] ipAddArr){
            this.ipAddressArr = ipAddArr;
        }
        public synchronized String[] getIpAddressArr(){
            return this.ipAddressArr;
        }

        /**
         * Returns literal address strings in the order InetAddress.getAllByName gives them.
         * UnknownHostException yields null.
         */
        private String[] parseHostGetIPAddress(String host){
            try {
                InetAddress[] addressArr = null;
                addressArr = InetAddress.getAllByName(host);
                String[] ipAddressArr = null;
                if (addressArr != null && addressArr.length > 0) {
                    ipAddressArr = new String[addressArr.length];
                    for (int ii = 0; ii < addressArr.length; ii++) {
                        InetAddress inetAddress = addressArr[ii];
                        String      ipAddress   = inetAddress.getHostAddress();
                        ipAddressArr[ii] = ipAddress;
                    }
                }
                return ipAddressArr;
            }
            catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Records the holder and its Surface, builds an OpenGL display context on first use, tells
     * native to pick up the surface, and reapplies keep-screen-on. Passing null clears both the
     * surface and the context.
     */
    public void setDisplay(SurfaceHolder sh)
    {
        mSurfaceHolder = sh;
        if (sh != null) {
            mSurface = sh.getSurface();
            if ( mbUseOpenGL )
            {
                // A context is built only once. Passing a different holder later keeps the first
                // context unless setDisplay(null) cleared it in between.
                if ( null == mDisplayContext )
                {
                    mDisplayContext = MDisplayContext.newInstance( new MRect(0,0,0,0), sh);
                }
            }
        } else {
            mSurface = null;
            mDisplayContext = null;
        }
        outputLog("setDisplay sh:" + sh);
        // The native call reads the surface chosen above, so mSurface must be assigned first. The
        // screen-on flag is then applied to the new holder.
        _setVideoSurface();
        updateSurfaceScreenOn();
    }

    /**
     * Replaces only the raw Surface; the holder, the display context and keep-screen-on stay as
     * they were.
     */
    public void setSurface( Surface surface ) {
        outputLog("setSurface sf:" + surface);
        mSurface = surface;
        _setVideoSurface();
    }

    public static CMMFMediaPlayer create( Context context, Uri uri ) {
        return create(context, uri, null);
    }

    /**
     * Runs the full synchronous setup and returns a prepared player. It returns null if
     * setDataSource or prepare throws IOException, IllegalArgumentException or SecurityException;
     * IllegalStateException is not caught and reaches the caller.
     */
    public static CMMFMediaPlayer create( Context context, Uri uri, SurfaceHolder holder ) {
        try {
            CMMFMediaPlayer mp = new CMMFMediaPlayer( );
            mp.setDataSource(context, uri);
            // The display is attached before prepare, so the surface is in place while preparation
            // runs.
            if (holder != null) {
                mp.setDisplay(holder);
            }
            mp.prepare();
            return mp;
        } catch (IOException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            Log.d(TAG, "create failed:", ex);
        }
        return null;
    }

    /**
     * Opens a raw resource as a descriptor slice given by start offset and length. A null
     * descriptor makes the method return null.
     */
    public static CMMFMediaPlayer create( Context context, int resid ) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
            if (afd == null) return null;

            CMMFMediaPlayer mp = new CMMFMediaPlayer( );
            mp.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
            // The AssetFileDescriptor is closed right after setDataSource and before prepare.
            afd.close();
            mp.prepare();
            return mp;
        } catch (IOException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            Log.d(TAG, "create failed:", ex);
        }
        return null;
    }
    /**
     * Status becomes 1 here, and again in whichever overload the three-argument form ends up
     * calling.
     */
    public void setDataSource( Context context, Uri uri ) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mplayerStatus =1;
        mIsInitialized = false;
        setDataSource(context, uri, null);
    }

    public void setDataSource( String path ) throws IOException,IllegalArgumentException, IllegalStateException {
        outputLog("setDataSource path:" + path);
        mIsInitialized = false;
        mplayerStatus =1;
        _setDataSource( path );
    }

    public void setDataSource( FileDescriptor fd ) throws IOException, IllegalArgumentException, IllegalStateException {
        outputLog("setDataSource fd:" + fd);
        // Delegates with offset 0 and a fixed large length, so the caller need not know the file
        // size.
        setDataSource(fd, 0, 0x7ffffffffffffffL);
    }

    public void setDataSource( FileDescriptor fd, long offset, long length ) throws IOException, IllegalArgumentException, IllegalStateException {
        outputLog("setDataSource fd:" + fd+", offset:"+offset + ", length:" + length);
        mIsInitialized = false;
        mplayerStatus =1;
        _setDataSource(fd, offset, length);
    }
    /**
     * Synchronous. Status still moves to 2 only when the MEDIA_PREPARED event reaches
     * EventHandler, not when this call returns.
     */
    public void prepare() throws IOException, IllegalStateException {
        outputLog("prepare");
        _prepare();
    }

    /**
     * Returns at once. Completion is signalled by MEDIA_PREPARED on the handler thread, which sets
     * status 2 and makes isPrepared true.
     */
    public void prepareAsync() throws IllegalStateException {
        outputLog("prepareAsync");
        _prepareAsync();
    }

    /**
     * The wake lock and screen-on flag are taken before the native start. Status 4 is recorded
     * only if _start returns without throwing.
     */
    public void start() throws IllegalStateException  {
        outputLog("start");
        stayAwake( true );
        _start();
        mplayerStatus = 4;
    }

    /**
     * Status 7 is set before the native call, so the getters that need status 2 to 6 stop reaching
     * native immediately, even if _stop throws. The later MEDIA_STOPPED event moves it to 8.
     */
    public void stop() throws IllegalStateException {
        outputLog("stop");
        mplayerStatus = 7;
        stayAwake( false );
        mIsInitialized = false;
        _stop();
    }

    /**
     * The wake lock is released first. Status 5 is written only after _pause returns without
     * throwing.
     */
    public void pause() throws IllegalStateException {
        outputLog("pause");
        stayAwake( false );
        _pause();
        mplayerStatus = 5;
    }

    /**
     * Replaces any existing wake lock and carries its held state over: an old lock that was held
     * is released and the new one acquired. ON_AFTER_RELEASE is OR'ed into the caller's mode.
     * Reference counting is off, so one release undoes any number of acquires.
     */
    public void setWakeMode(Context context, int mode)
    {
        boolean washeld = false;

        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, CMMFMediaPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Acquires or releases the wake lock only when its held state differs from the request, then
     * updates keep-screen-on. With no wake lock set, only the flag changes.
     */
    private void stayAwake(boolean awake)
    {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * Keeps the screen on only when the caller asked for it through setScreenOnWhilePlaying and
     * playback holds the awake flag. With no holder it does nothing.
     */
    private void updateSurfaceScreenOn()
    {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    public int getVideoWidth()
    {
        return _getVideoWidth();
    }

    public int getVideoHeight()
    {
        return _getVideoHeight();
    }

    public boolean isPlaying() {
        return _isPlaying();
    }

    /**
     * Completion arrives later as MEDIA_SEEK_COMPLETE, which handleMessage only logs before
     * passing it to the message listener.
     */
    public void seekTo(int msec) throws IllegalStateException, IllegalArgumentException {
        outputLog("seekTo msec:"+msec);
        _seekTo(msec);
    }

    public int getCurrentPosition()
    {
        // Native is asked only for status 2 to 6, from prepared until a stop request. After stop
        // (7), release (10) or an error (12) the method answers 0 without calling native.
        if( mplayerStatus >= 2 && mplayerStatus < 7 ) {
            return _getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration()
    {
        outputLog("getDuration");
        return _getDuration();
    }

    // Release the media player
    public void release()
    {
        // The listener is cleared before _release, so events still queued are handled without
        // reaching the app. Status 10 also closes the gated getters.
        outputLog("release");
        stayAwake( false );
        updateSurfaceScreenOn();
        mOnPlayerMessageListener = null;
        mplayerStatus = 10;
        mIsInitialized = false;
        _release();
    }

    /**
     * Leaves mplayerStatus and mIsInitialized as they were. Queued events are dropped after the
     * native reset so stale ones do not reach the listener.
     */
    public void reset()
    {
        outputLog("reset");
        stayAwake( false );
        _reset();
        mEventHandler.removeCallbacksAndMessages(null);
    }

    public void setAudioStreamType(int streamtype)
    {
        outputLog("setAudioStreamType");
        _setAudioStreamType(streamtype);
    }

    public void setLooping(boolean looping)
    {
        outputLog("setLooping looping:" + looping);
        _setLooping(looping);
    }

    public boolean isLooping()
    {
        return _isLooping();
    }

    public void setVolume(float leftVolume, float rightVolume)
    {
        outputLog("setVolume leftVolume:" + leftVolume + ", rightVolume:" + rightVolume);
        _setVolume(leftVolume, rightVolume);
    }

    /**
     * Only drops queued handler messages; it calls neither _release nor native_finalize.
     */
    @Override
    protected void finalize() {
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
        }
    }

    // Called from native code to forward player events to the event handler
    private static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj)
    {
        // mediaplayer_ref is the WeakReference given to native_setup. A cleared reference means
        // the player was collected, and the event is dropped.
        CMMFMediaPlayer mp = (CMMFMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return;
        }
        if (mp.mEventHandler != null) {
            // Posting instead of calling handleMessage directly moves the work off the calling
            // thread onto the handler's Looper, where state changes and listeners run one message
            // at a time.
            Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Native entry points behind the public wrappers. The wrappers add logging, status and
     * wake-lock handling, so calling the public natives directly (such as this descriptor form or
     * _setFEMode) skips those Java-side updates.
     */
    private native void _setDataSource( String path )
            throws IOException, IllegalArgumentException, IllegalStateException;
    private native void _setDataSource( String path, Map<String, String>headers )
            throws IOException, IllegalArgumentException, IllegalStateException;
    public native void _setDataSource( FileDescriptor fd, long offset, long length )
            throws IOException, IllegalArgumentException, IllegalStateException;
    private native void _prepare() throws IOException, IllegalStateException;
    private native void _prepareAsync() throws IllegalStateException;
    private native void _start() throws IllegalStateException;
    private native void _stop() throws IllegalStateException;
    private native void _pause() throws IllegalStateException;
    private native void _seekTo(int msec) throws IllegalStateException, IllegalArgumentException;
    private native void _release();
    private native void _reset();
    private native boolean _isPlaying();
    private native int _getCurrentPosition();
    private native int _getDuration();
    private native int _getVideoWidth();
    private native int _getVideoHeight();
    private native void _setAudioStreamType(int streamtype);
    private native void _setVolume(float leftVolume, float rightVolume);
    private native boolean _isLooping();
    private native void _setLooping(boolean looping);
    private native int _getAudioEffectParam( int profile, int id, int[] params, int length,byte[] buffer );
    private native void _setVideoSurface();
    private native void _setSurfaceHolder();
    private native void _setAudioSink(); // 设置AduioSink
    private native boolean _setExternalBufData(byte[] ExternalBufData , int datalen );
    private native void _setConfigFile(String configFileName, boolean bProductRtspPlayer, int log_level ); // 设置ConfigFile
    private native boolean _startRecord( String recordFilePath ) throws IllegalStateException, IllegalArgumentException; // mp4 封装
    private native boolean _stopRecord() throws IllegalStateException; // 停止mp4 封装
    private native void _setCurrentBandwidthByIndex(int _index); // 码流选择
    private native int  _getPcmData(short[] shortArr, int size); // 音频频谱数据获取
    private native float _getDownloadedSize(); // 已buffer 视频长度(kb)
    private native double _getRate();
    private native int _getSubtitleInfo(Object objReturn);
    private native void _selectAudioChannel( int channel); // 音频选择
    private native boolean _isMultiLanguage();
    private native void _setParam(int id, int value);  // 参数设置
    private native void _getParam(int id, int[] value);// 获取参数设置
    private native void _setConfig(int conf_id, int value);// 参数设置
    private native int _getConfig(int conf_id, int[] value); // 获取参数设置
    private native int _getConfigLong( int conf_id, long[] value );
    private native int _collectItem( int level,String value );
    private native void _setBenchmark(int level);
    private native void _setMode(int modeId, double rate );
    public native int _getMode();
    private native void _set3DDisplayMode(boolean mode);
    private native int  _getCurrentBufferingPercent();
    private native void     _set3DPupilDist(long value);
    private native void _setFECuriseModeVelocity( boolean bCruiseState, float fVelocity);
    private native static int _snoop(short[] bytearr, int flag);
    private native void _setConfigString(int conf_id, String value);
    private native byte[] _captureFrameNew(Integer width, Integer height, Integer format);
    private native void _setConfigDoubleArray(int conf_id, double[] dblArr);
    private native void _setFaceInfoArray(Object[] faceInfoArr);
    private native void _setViewRect( int x, int y, int cx, int cy);
    public native void _setConfigFileHWDecCap(String cfg);
    private native int _getBandwidthCount();
    private native int _getBandwidthByIndex(int index);
    private native int _getCurrentBandwidth();
    private native void _updateFETouchEvent(int iMotionEventAction, float fStartX, float fStartY, float fEndX, float fEndY);
    private native void _updateFETouchPinch(float fVelocity, float fCenterX, float fCenterY);
    private native static String _getVersion();

    public native void _setFEMode(long fisheyeMode);  // 鱼眼结构
    private native void _setFEYUVBuffer(Object objYUVBuffer, int width,int height ); // 鱼眼结构
    private native int _getFishEyeVideoWidth();
    private native int _getFishEyeVideoHeight();

    private native void _seekToSyncFrame( int timeStamp );
    private native boolean _captureFrame( int format,byte buffer[] );
    private native void _setHardwareMode( boolean bUse );
    private native boolean _isHardware();
    private native byte[] _getOpenglSnapshot(Integer width, Integer height, Integer format);
    private native int _getAspectRatio();

    private native void _setRTSPOptions(int ptcl, int multiCastIpAddr, int port, int timeout, int prefetchMode);
    private native void _setASMEOptions( int iLanguageID, int iCompID, int iValMax, int iDelay );
    private native void _setCodecBoostMultiple(double rate);
    private native int _setAudioEffectParam(int profile, int id, int[] params);
    private native Object _getFECurrentStatus() throws IllegalStateException;
    private native int _setFECurrentStatus(Object acFESaveStatusData) throws IllegalStateException;

    private native void _setCurrentAudioTrackIndex(int audioTrackIndex);
    private native int _getCurrentAudioTrackIndex();
    private native int _getAudioTrackNum();
    private native void _updateHeaders(Map<String, String> headers);
    private native void _updateFETouchMoveVelocity(float fVelocityX, float fVelocityY);

    private native void _setMP4MuxHandle( long lmp4muxhandle );
    private native String _getDCString(int conf_id);
    private native void _setHttpsCertFile(String filepath);

    private static native final void native_init(String version);
    private native final void native_setup(Object object);
    private native final void native_finalize();
    private native int native_suspend_resume(boolean isSuspend);// suspend and resume
    private final native int native_setMetadataFilter(Parcel request);

    public static CMMFMediaPlayer create(String path) {
        return null;
    }

    /**
     * Chooses between a plain path, a ContentResolver descriptor and the URI string. The context
     * is kept in mContext.
     */
    public void setDataSource(Context context, Uri uri,
                              Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mContext = context;
        final String scheme = uri.getScheme();
        // A missing scheme or the file scheme is treated as a local path, and the headers are
        // still passed along.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            setDataSource( uri.getPath(), headers );
            return;
        }
        AssetFileDescriptor fd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            fd = resolver.openAssetFileDescriptor(uri, "r");
            // A null descriptor returns without setting any data source.
            if (fd == null) {
                return;
            }

            // A negative declared length means the size is unknown, so the whole-descriptor
            // overload is used. Otherwise only the declared slice is passed.
            if( fd.getDeclaredLength() < 0 ) {
                setDataSource(fd.getFileDescriptor());
            } else {
                setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
            }
            return;
        } catch (SecurityException ex) {

        } catch (IOException ex) {

        } finally{
            // Runs on every way out of the try, including right after a successful setDataSource.
            if (fd != null){
                fd.close();
                fd = null;
            }
        }

        // Reached only when opening through the ContentResolver threw SecurityException or
        // IOException. The URI is then handed to native as a string.
        setDataSource(uri.toString(), headers);
        return;
    }

    public void setDataSource(String path, Map<String, String> headers) throws IOException,
            IllegalArgumentException, IllegalStateException {
        outputLog("setDataSource path:" + path+", headers:"+headers);
        outputLog("setDataSource path sdk version:" + Build.VERSION.SDK_INT);
        mIsInitialized = false;
        mplayerStatus =1;
        _setDataSource(path, headers);
    }

    /**
     * Serializes two integer sets after the interface token: a count and the values of allow, then
     * a count and the values of block. Capacity is reserved at 4 bytes per int; with 2 allowed and
     * 1 blocked that is 4 × (1+2+1+1) = 20 bytes beyond the current data size.
     */
    public int setMetadataFilter(Set<Integer> allow, Set<Integer> block) {
        // Do our serialization manually instead of calling
        // Parcel.writeArray since the sets are made up of the
        // Integer class instead of the int primitive type.
        Parcel request = newRequest();
        int capacity = request.dataSize() + 4 * (1 + allow.size() + 1 + block.size());
        if (request.dataCapacity() < capacity) {
            request.setDataCapacity(capacity);
        }
        request.writeInt(allow.size());
        for(Integer t: allow) {
            request.writeInt(t);
        }
        request.writeInt(block.size());
        for(Integer t: block) {
            request.writeInt(t);
        }
        return native_setMetadataFilter(request);
    }
    /**
     * Every request begins with the interface token so the receiving side can check which
     * interface the Parcel targets.
     */
    public Parcel newRequest() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(IMEDIA_PLAYER);
        return parcel;
    }

    /**
     * The reply is rewound to position 0 after the native call, so callers can read it from the
     * start without seeking.
     */
    public int invoke(Parcel request, Parcel reply) {
        int retcode = native_invoke(request, reply);
        reply.setDataPosition(0);
        return retcode;
    }
    private final native int native_invoke(Parcel in, Parcel out);

    /**
     * A negative native result returns false and changes nothing in Java. On success the wake lock
     * is released and queued events are discarded.
     */
    public boolean suspend() {
        outputLog("suspend");
        int rtn = native_suspend_resume(true);
        if (rtn < 0) return false;
        stayAwake(false);
        mEventHandler.removeCallbacksAndMessages(null);
        return true;
    }

    /**
     * A negative native result returns false. Otherwise the wake lock is taken again only if
     * native reports that playback is running.
     */
    public boolean resume() {
        outputLog("resume");
        int rtn = native_suspend_resume(false);
        if (rtn < 0) return false;
        if(isPlaying()) {
            stayAwake(true);
        }
        return true;
    }

    /**
     * Accepts 0 to 64 with a small tolerance. A rate within 0.000001 of 1 uses NORMAL mode and
     * anything else FORWARD. Examples: 1.0000005 gives NORMAL, 2.0 gives FORWARD, and -0.1 or 65
     * returns false without calling native.
     */
    public boolean setPlaybackSpeed(double rate) {
        outputLog("setPlaybackSpeed rate:"+rate);
        if (rate < 0.0 || rate > 64.000001) {
            return false;
        }
        int mode = MEDIA_PLAYER_MODE_FORWARD;
        if ( rate < 1.000001 && rate > 0.999999){
            mode = MEDIA_PLAYER_MODE_NORMAL;
        }
        _setMode(mode, rate);
        return true;
    }

    /**
     * Sends the real-time flag fixed at construction and the log level current at this moment. A
     * later setLogLevel does not reach native until this is called again.
     */
    public void setConfigFile(Context context, String pathName) {
        outputLog("setConfigFile path:" + pathName );
        mContext = context;
        mConfigFilePathString = pathName;
        _setConfigFile(pathName, mbUseRTPlayer, mLogLevel);
    }

    public void setBenchmark(int level)
    {
        outputLog("setBenchmark level:" + level );
        _setBenchmark(level);
    }

    /**
     * The four values are passed unchanged to the native view rectangle.
     */
    public void setDisplayRect( int x, int y, int cx, int cy){
        _setViewRect( x, y, cx, cy);
    }

    protected void selectAudioChannel(int channel)
    {
        _selectAudioChannel( channel);
    }

    protected boolean isMultiLanguage() {
        return _isMultiLanguage();
    }

    /**
     * Applies Java-side state changes for native events on the Looper thread, fires the
     * specialised callbacks, then forwards the event to the general listener.
     */
    private class EventHandler extends Handler {
        private CMMFMediaPlayer mCMMFMediaPlayer;

        public EventHandler(CMMFMediaPlayer mp, Looper looper) {
            super(looper);
            mCMMFMediaPlayer = mp;
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MEDIA_NOP: // interface test message - ignore
                    break;
                // This is the only place that sets isPrepared to true.
                case MEDIA_PREPARED:
                    outputLog("MEDIA_PREPARED:"+MEDIA_PREPARED);
                    mplayerStatus = 2;
                    mIsInitialized = true;
                    break;
                case MEDIA_PLAYBACK_COMPLETE:
                    outputLog("MEDIA_PLAYBACK_COMPLETE:"+MEDIA_PLAYBACK_COMPLETE);
                    stayAwake(false);
                    break;

                case MEDIA_STOPPED:
                    outputLog("MEDIA_STOPPED: " + MEDIA_STOPPED);
                    // Status 8 closes the data-collection window below, which needs a status under
                    // 8.
                    mplayerStatus = 8;
                    break;
                case MEDIA_BUFFERING_UPDATE:
                    break;
                case MEDIA_ERROR:
                    outputLog("MEDIA_ERROR:" + MEDIA_ERROR + " (" + msg.arg1 + "," + msg.arg2 + ")");
                    // Status 12 also makes the gated getters return 0 until a new source is set
                    // and prepared.
                    mplayerStatus = 12;
                    stayAwake(false);
                    break;
                case MEDIA_MESSAGE:
                    outputLog("MEDIA_MESSAGE: " + MEDIA_MESSAGE + " (" + msg.arg1 + "," + msg.arg2 + ")");
                    // arg1 90 is answered with the item-90 string wrapped as JSON. The method
                    // returns before the general listener, so that listener never sees this
                    // message.
                    if(msg.arg1 == 90){
                        outputLog("DATA_COLLECTION: " + 90);
                        if (mOnPlayerDataCollectionListener != null ) {
                            String info = getDCString(90);
                            mOnPlayerDataCollectionListener.
                                    onPlayerDataCollection(mCMMFMediaPlayer,"info",info );
                            outputLog("DATA_COLLECTION: " + info);
                        }
                        return;
                    }
                    break;
                case MEDIA_INFO:
                    // Recording progress events are not logged but still reach both listeners.
                    if(msg.arg1 != MEDIA_INFO_MP4MUX_REOCORD_PROGRESS)
                    {
                        outputLog("MEDIA_INFO:" + MEDIA_INFO + " (" + msg.arg1 + "," + msg.arg2 + ")");
                    }
                    if (msg.arg1 == MEDIA_INFO_RENDERING_START) {
                        outputLog("MEDIA_INFO_RENDERING_START: " + MEDIA_INFO_RENDERING_START);
                        // Events are queued, so this can arrive after start() has set 4 and
                        // overwrite it with 3. Both values stay inside the 2 to 6 band the getters
                        // accept.
                        mplayerStatus = 3;
                        if (mOnPlayerDataCollectionListener != null ) {
                            // Built while status is 3, so each getConfig inside
                            // CollectionDataInfoPrepared reaches native.
                            String info = CollectionDataInfoPrepared(mCMMFMediaPlayer );
                            mOnPlayerDataCollectionListener.
                                onPlayerDataCollection(mCMMFMediaPlayer , String.valueOf(mDataCollectLevel),info);
                            outputLog("DATA_COLLECTION: " + info);
                        }
                    }
                    if(msg.arg1 == MEDIA_INFO_DATA_COLLECTION ) {
                        outputLog("MEDIA_INFO_DATA_COLLECTION: " + MEDIA_INFO_DATA_COLLECTION);
                        // Collection stops once MEDIA_STOPPED, release or an error moves status to
                        // 8 or above. A stop request (7) still passes.
                        if (mOnPlayerDataCollectionListener != null && mplayerStatus < 8) {
                            String info = CollectionDataInfoStop(mCMMFMediaPlayer);
                            mOnPlayerDataCollectionListener.
                                    onPlayerDataCollection(mCMMFMediaPlayer , String.valueOf(mDataCollectLevel), info);
                            outputLog("DATA_COLLECTION: "+info);
                        }
                    }
                    // Progress passes arg2 on as the callback's arg1 with what 1. The file-path
                    // case fetches item 101 and uses what 2.
                    if ( msg.arg1 == MEDIA_INFO_MP4MUX_REOCORD_PROGRESS){
                        if ( mOnMp4ReorderListener != null ) {
                            mOnMp4ReorderListener.
                            onMp4ReorderCallback(mCMMFMediaPlayer , 1, msg.arg2, null);
                        }
                    } else if ( msg.arg1 == MEDIA_INFO_MP4MUX_REOCORD_FILEPATH){
                        if ( mOnMp4ReorderListener != null ) {
                            String info = getDCString(101);
                            mOnMp4ReorderListener.
                            onMp4ReorderCallback(mCMMFMediaPlayer , 2, 0, info);
                        }
                    }
                    break;

                case MEDIA_SEEK_COMPLETE:
                    outputLog("MEDIA_SEEK_COMPLETE:"+MEDIA_SEEK_COMPLETE);
                    break;

                case MEDIA_VIDEO_SIZE_CHANGE:
                    outputLog("MEDIA_VIDEO_SIZE_CHANGE:"+MEDIA_VIDEO_SIZE_CHANGE+" ("+msg.arg1+","+msg.arg2+")");
                    break;
                case MEDIA_MESSAGE_SUBTITLE:
                    outputLog("MEDIA_MESSAGE_SUBTITLE: " + MEDIA_MESSAGE_SUBTITLE);
                    break;
                default:
                    // Unknown codes are logged as errors but still reach the message listener
                    // below.
                    Log.e(TAG, "Unknown message type " + msg.what);
                    break;
            }
            // Runs after the built-in handling for every message except the early return for arg1
            // 90.
            if (mOnPlayerMessageListener != null) {
                mOnPlayerMessageListener.onPlayerMessage( mCMMFMediaPlayer , msg.what, msg.arg1, msg.arg2);
            }
        }
    }

    /**
     * Forwards each timer expiry from MPTimer to native ARCTimerCallback with the same msg and
     * userData.
     */
    class ARCTimer extends MPTimer {
        @Override
        public void TimerCallback( int msg, int userData)
        {
            ARCTimerCallback( msg, userData );
        }
    }

    private native int ARCTimerCallback(int msg, int userData);

    private int ARCTimerDestroy(ARCTimer timer) {
        return 0;
    }

    /**
     * Every timer created here is kept in m_TimerManager so the pause-all and resume-all helpers
     * can reach it.
     */
    private ARCTimer ARCTimerCreate()
    {
        ARCTimer aarcTimer = new ARCTimer();

        m_TimerManager.add(aarcTimer);

        return aarcTimer;
    }

    private int ARCTimerCancel(ARCTimer timer)
    {
        // The timer is removed before it is cancelled, so it stops receiving pause and resume
        // messages whatever TimerCancel returns.
        m_TimerManager.remove(timer);

        return timer.TimerCancel();
    }

    private int ARCTimerSet(ARCTimer timer, int timerCookie, int timerid, int millisecond)
    {
        try{
            // Any exception from TimerSet is swallowed and reported as 0.
            return timer.TimerSet(timerCookie, timerid, millisecond);
        }catch(Exception e){
        }
        return 0;
    }

    private int ARCTimerSetEx(ARCTimer timer, int timerCookie, boolean periodic, int timerid, int millisecond)
    {
        return timer.TimerSetEx(timerCookie, periodic, timerid, millisecond);
    }

    /**
     * Posts message 12 to every tracked timer; the size is read once before the loop.
     */
    private void ARCTimerManagerResumeAll(){
        if (m_TimerManager != null  && !m_TimerManager.isEmpty()){
            int size = m_TimerManager.size();
            for( int n= 0; n< size ; n++){
                ARCTimer aarcTimer = m_TimerManager.get(n);
                if(aarcTimer!=null){
                    aarcTimer.sendEmptyMessage(12);
                }
            }
        }
    }

    /**
     * For every tracked timer, drops any pending message 10 and then posts message 11.
     */
    private void ARCTimerManagerPauseAll(){
        if (m_TimerManager != null  && !m_TimerManager.isEmpty()){
            int size = m_TimerManager.size();
            for( int n= 0; n< size ; n++){
                ARCTimer aarcTimer = m_TimerManager.get(n);
                if(aarcTimer!=null ){
                    aarcTimer.removeMessages(10);
                    aarcTimer.sendEmptyMessage(11);
                }
            }
        }
    }

    public void setParam(int id, int value)
    {
        _setParam(id, value );
    }

    public void getParam(int id, int[] value)
    {
        _getParam( id, value);
    }

    /**
     * Checks two display-scale ids on the Java side and forwards every accepted id to native. It
     * returns false only when one of those checks fails.
     */
    public boolean setConfig(int conf_id, int value) {
        outputLog("setConfig cfgId:"+conf_id+", value:"+value);
        // Id 150995017 accepts 100 to mDisplayMaxScale (400 by default); out of range it returns
        // false without reaching native. For example, 450 is refused until setConfig(150995020,
        // 500) raises the bound.
        if ( 150995017 == conf_id){
            if ( value > mDisplayMaxScale || value < 100 ) {
                outputLog("setConfig display scale ratio range:100-" + mDisplayMaxScale);
                return false;
            }
        }else if ( 150995020 == conf_id){
            if ( value < 100 ) {
                outputLog("setConfig display scale ratio range:>100.");
                return false;
            }
            mDisplayMaxScale = value;
        } else if ( 93 == conf_id){
            mDataCollectLevel = value;
            outputLog("setConfig mDataCollectLevel: " + mDataCollectLevel);
        }
        // True is returned whatever the native call does.
        _setConfig( conf_id,  value);
        return true;
    }

    /**
     * Reads id 83886305 (83886080 + 225) directly, without the status gate of getConfig. A
     * negative native result gives 0.
     */
    public int getCurrentTransBitrate(){
        int[] c_bitrate = new int[1];
        int res = _getConfig(83886305, c_bitrate);
        if (res < 0) {
            c_bitrate[0] = 0;
        }
        return c_bitrate[0];
    }

    public int getConfig( int conf_id, int[] value)
    {
        // Outside status 2 to 6 this returns 0 and leaves value untouched, so a caller reusing an
        // array sees its old contents.
        if( mplayerStatus >= 2 && mplayerStatus < 7 ) {
            return _getConfig(conf_id, value);
        } else {
            return 0;
        }
    }

    public int getConfigLong( int conf_id, long[] value )
    {
        // Same status gate as getConfig: value is left untouched and 0 is returned before prepare
        // or after a stop, release or error.
        if( mplayerStatus >= 2 && mplayerStatus < 7 ) {
            outputLog("getConfigLong cfgId:"+conf_id+", value:"+value);
            return _getConfigLong(conf_id, value);
        } else {
            return 0;
        }
    }

    public int getCurrentBufferingPercent(){
        return _getCurrentBufferingPercent();
    }

    public void setASMEOptions(int iLanguageID, int iCompID, int iValMax, int iDelay){
        _setASMEOptions(iLanguageID, iCompID, iValMax, iDelay);
    }

    public void setRTSPOptions(int iNetPortocol, int iAddrIP, int iRecvPort, int iBuffTime, int iPrefectMode) {
        _setRTSPOptions(iNetPortocol, iAddrIP, iRecvPort, iBuffTime, iPrefectMode);
    }

    public void setHttpsCertFile(String filepath){
        outputLog("setHttpsCertFile path:" + filepath );
        // Null or empty paths are ignored.
        if ( filepath != null && filepath.length() > 0 )
        {
            _setHttpsCertFile(filepath);
        }
    }

    public static String getVersion(){
        String sVersion = null;
        // Static, so it works without an instance. If the native library is not loaded it logs the
        // UnsatisfiedLinkError and returns null.
        try {
            sVersion = _getVersion();
        } catch (UnsatisfiedLinkError error) {
            Log.d(TAG, "getVersion failed:" + error.getMessage() +", Please load player libraries first.");
        }
        return sVersion;
    }

    public void setLogLevel(int level) {
        // Affects Java-side outputLog from now on; native receives the level only on the next
        // setConfigFile.
        mLogLevel = level;
    }

    public boolean setAudioVolumeMultiple(double multiple)
    {
        outputLog("setAudioVolumeMultiple volumeMultiple:"+multiple);
        // Accepts 0 to 4 with a small tolerance: 4.0000005 passes, while 4.1 or -0.5 returns false
        // without calling native.
        if ( (multiple < 0.0) || (multiple > 4.000001) )
        {
            return false;
        }
        _setCodecBoostMultiple( multiple );
        return true;
    }
    /**
     * Maps a dewarp value and a mount value onto one native fisheye mode. Traced examples: (1,
     * any) gives 2, (7, 101) gives 1, (7, 100) gives 9, (12, any) gives 7.
     */
    public void setFEDewarpMountType(long curDTPara, long curMTPara)  {
        outputLog("setFEDewarpMountType dewarpType:"+curDTPara+", mountType:"+curMTPara);
        long fisheyemode = 7;
        // Mount 100 or 103 with dewarp 7 is rewritten to the mount value, which then gives 9 or 10
        // below.
        if( (curMTPara==100 || curMTPara==103) && curDTPara==7) {
            curDTPara = curMTPara;
        }
        if( curDTPara==100) {
            fisheyemode = 9;
        }
        else if( curDTPara==103) {
            fisheyemode = 10;
        }
        else if( curDTPara==1) {
            fisheyemode = 2;
        }
        else if( curDTPara==7 && curMTPara == 101) {
            fisheyemode = 1;
        }
        else if( curDTPara==8) {
            fisheyemode = 3;
        }
        else if( curDTPara==9) {
            fisheyemode = 4;
        }
        else if( curDTPara==11) {
            fisheyemode = 6;
        }
        else if( curDTPara==10) {
            fisheyemode = 5;
        }
        else if( curDTPara==12) {
            fisheyemode = 7;
        } else {
            fisheyemode = 0;
        }
        outputLog("setFEDewarpMountType fisheyemode  :"+ fisheyemode );
        _setFEMode(fisheyemode);
    }

    public void setFEMode(long fisheyemode) {
        outputLog("setFEMode fisheyemode:"+fisheyemode );
        _setFEMode(fisheyemode);
    }

    public void setFEYUVBuffer(Object objYUVBuffer, int width,int height) {
        outputLog("setFEYUVBuffer objYUVBuffer:"+objYUVBuffer+", mode:"+height );
        _setFEYUVBuffer(objYUVBuffer, width, height);
    }

    /**
     *
     * @return Returns the downloaded size in KB
     */
    public float getDownloadedSizeKBytes(){
        return _getDownloadedSize();
    }

    public int getFishEyeVideoWidth()
    {
        return _getFishEyeVideoWidth();
    }
    public int getFishEyeVideoHeight()
    {
        return _getFishEyeVideoHeight();
    }

    public boolean isPrepared(){
        return mIsInitialized;
    }
    /**
     * 获取播放器状态机
     */
    public int getPlayStatus(){
        return mplayerStatus;
    }

    public boolean setExternalData(byte[] datapacket, int size)
    {
        return _setExternalBufData( datapacket, size);
    }

    public void updateHeaders(Map<String, String> headers){
        outputLog("updateHeaders headers:" + headers);
        _updateHeaders(headers);
    }

    public void updateFETouchEvent(int iMotionEventAction, PointF cStartPoint, PointF cEndPoint) {
        // Both points are unpacked into separate floats, so neither may be null.
        _updateFETouchEvent( iMotionEventAction,  cStartPoint.x, cStartPoint.y,  cEndPoint.x,  cEndPoint.y);
    }
    public void updateFETouchMoveVelocity(float fVelocityX, float fVelocityY) {
        _updateFETouchMoveVelocity(fVelocityX, fVelocityY);
    }
    public void updateFETouchPinch(float fVelocity, PointF cCenterPoint) {
        _updateFETouchPinch(fVelocity, cCenterPoint.x, cCenterPoint.y);
    }

    public void setFECuriseModeVelocity(boolean bCruiseState, float fVelocity) {
        outputLog("setFECuriseModeVelocity bCruiseState: "+bCruiseState+" ,fVelocity: "+fVelocity );
        _setFECuriseModeVelocity( bCruiseState, fVelocity);
    }

    public void setMP4MuxHandle(long lmp4muxhandle) {
        outputLog("setMP4MuxHandle lmp4muxhandle: "+lmp4muxhandle);
        _setMP4MuxHandle(lmp4muxhandle);
    }

    public void setRequestId(String sRequestId) {
        outputLog("setRequestId sRequestId: "+sRequestId);
        // Sent to native as a string config under id 83886232 (83886080 + 152).
        _setConfigString(83886232, sRequestId); // set request id
    }
    public void setFontPath(String sFontPath) {
        outputLog("setFontPath sFontPath: "+sFontPath);
        // Sent to native as a string config under id 150995024.
        _setConfigString(150995024, sFontPath); // set font path
    }

    /**
     * Fetches a native data-collection string. Item 90 is wrapped as {"timelineurl":"<value>"},
     * and every other item is returned as native gave it.
     */
    private String getDCString(int itemId){
        String sTemp = _getDCString(itemId);
        String sRtn ;
        if ( 90 == itemId ) {
            sRtn = MakeJsonObjectOneValue("timelineurl", sTemp);
        } else if ( 91 == itemId ) {
            sRtn = sTemp;
        } else if ( 92 == itemId ) {
            sRtn = sTemp;
        } else {
            sRtn = sTemp;
        }
        return sRtn;
    }

    public FESaveStatusData getFECurrentStatus() throws IllegalStateException {
        outputLog("getFECurrentStatus " );
        // The native object is cast to FESaveStatusData; any other runtime type throws
        // ClassCastException.
        return  (FESaveStatusData)_getFECurrentStatus();
    }
    public void setFECurrentStatus( FESaveStatusData oFESaveStatusData ) throws IllegalStateException {
        outputLog("setFECurrentStatus " + oFESaveStatusData);
        // Null is ignored, leaving the native fisheye state as it was.
        if ( null == oFESaveStatusData )
            return;
        _setFECurrentStatus( oFESaveStatusData );
    }

  // 拼接json 方法
    private String AddQuotes(String strNoQuotes){
        // Wraps the text in double quotes as-is; quotes or backslashes inside it are left as they
        // are.
        return ("\"" + strNoQuotes + "\"");
    }
    private String MakeJsonObjectOneValue(String key, String value) {
        return ("{" + AddQuotes(key)+ ":" +  AddQuotes(value) + "}") ;
    }
    private String MakeNestJsonObjectOneValue(String key, String json) {
        return ( AddQuotes(key)+ ":" +  json + ",") ;
    }
    /**
     * The helpers below return fragments meant to be chained. Begin opens with { and ends with a
     * comma, the middle ones end with a comma, and End closes with } and no comma.
     */
    private String MakeJsonObjectBegin(String key, String value) {
        return ("{" + AddQuotes(key) + ":" + AddQuotes(value) + "," );
    }
    private String MakeJsonObjectAddQuotes(String key, String value) {
        return ( AddQuotes(key) + ":" + AddQuotes(value) + "," );
    }
    /**
     * The value goes in unquoted, so it suits numbers.
     */
    private String MakeJsonObject(String key, String value) {
        return ( AddQuotes(key) + ":" + value + ",") ;
    }
    private String MakeJsonObjectEnd(String key, String value) {
        return ( AddQuotes(key) + ":" + value + "}") ;
    }
    /**
     * Returns data-collection item 92 as native gives it. A failure is logged and yields null.
     */
    private String CollectionDataInfoStop(CMMFMediaPlayer cmmfMediaPlayer){
        if ( cmmfMediaPlayer == null ) return null;
        String sRtn = null;
        try {
            sRtn = getDCString(92);
        }
        catch (Exception error) {
            Log.d(TAG, "CollectionDataInfoStop failed:" + error.getMessage());
        }
        return sRtn;
    }

    /**
     * Assembles one JSON object from the version, item 94 and eight native config values, for
     * example {"version":"v","dcversion":"d","iocon":1,...,"audiotyp":3}. It relies on the gated
     * getConfig, which needs status 2 to 6; otherwise every field repeats the array's last value,
     * initially 0.
     */
    private String CollectionDataInfoPrepared(CMMFMediaPlayer cmmfMediaPlayer){
        if ( cmmfMediaPlayer == null ) return null;

        int[] value = new int[1];

        getConfig(70, value);
        String sRtn = "";
        sRtn = sRtn + MakeJsonObjectBegin( "version",  getVersion() );
        sRtn = sRtn + MakeJsonObjectAddQuotes( "dcversion", getDCString(94));
        getConfig(70, value);
        sRtn = sRtn + MakeJsonObject("iocon", Integer.toString(value[0]));
        getConfig(89, value);
        sRtn = sRtn + MakeJsonObject("opencost",   Integer.toString(value[0]));
        getConfig(71, value);
        sRtn = sRtn + MakeJsonObject("codecmod",   Integer.toString(value[0]));
        getConfig(72, value);
        sRtn = sRtn + MakeJsonObject("openglmod",  Integer.toString(value[0]));
        getConfig(74, value);
        sRtn = sRtn + MakeJsonObject("firstvid",   Integer.toString(value[0]));
        getConfig(79, value);
        sRtn = sRtn + MakeJsonObject("videores",   Integer.toString(value[0]));
        getConfig(80, value);
        sRtn = sRtn + MakeJsonObject("videotyp",   Integer.toString(value[0]));
        getConfig(81, value);
        sRtn = sRtn + MakeJsonObjectEnd("audiotyp",   Integer.toString(value[0]));
        return sRtn;
    }

    public void setDistortionParam(double[] dblArr) {
        outputLog("setDistortionParam dblArr: "+dblArr );
        // Sent to native as a double array under id 150995021.
        _setConfigDoubleArray( 150995021, dblArr);
    }

    public void setFaceInfo(FaceInfo[] faceInfoArr) {
        outputLog("setFaceInfo faceInfoArr: "+faceInfoArr );
        _setFaceInfoArray( faceInfoArr);
    }

    public void setOnPlayerMessageListener(OnPlayerMessageListener listener)
    {
        outputLog("setOnPlayerMessageListener listener:" + listener);
        mOnPlayerMessageListener = listener;
    }

    public void setOnDataCollectionListener( OnPlayerDataCollectionListener listener)
    {
        outputLog("setOnDataCollectionListener listener:" + listener);
        mOnPlayerDataCollectionListener = listener;
    }

    public boolean startRecord(String recordFilePath) throws IllegalStateException, IllegalArgumentException
    {
        outputLog("startRecord filepath: "+recordFilePath );
        // Progress and the final file path come back later as MEDIA_INFO events delivered to
        // OnMp4ReorderListener.
        return _startRecord(recordFilePath);
    }

    public boolean stopRecord() throws IllegalStateException
    {
        outputLog("stopRecord" );
        return _stopRecord();
    }

    public boolean isHardware(){
        return _isHardware();
    }

    public void setHardwareMode(boolean mode){
        outputLog("setHardwareMode enable:"+mode );
        _setHardwareMode( mode);
    }
    // depends on the display setting
    public boolean isOpenGLRenderer() {
        // False whenever setDisplay has not created a context, including after setDisplay(null) or
        // when only setSurface was used.
        return ( mDisplayContext != null ) ? ( mDisplayContext.isUseOpenGL( ) ) : false;
    }

    public int getAspectRatio(){
        return _getAspectRatio();
    }
    public int getAudioTrackNum(){
        return _getAudioTrackNum();
    }

    public int getCurrentAudioTrackIndex(){
        return _getCurrentAudioTrackIndex();
    }
    public void setCurrentAudioTrackIndex(int audioTrackIndex)
    {
        _setCurrentAudioTrackIndex(audioTrackIndex);
    }
    public void seekToSyncFrame(int timeStamp){
        outputLog("seekToSyncFrame timeStamp:" + timeStamp );
        _seekToSyncFrame(timeStamp);
    }
    /**
     * Builds an ARGB_8888 bitmap from native pixels: the decoded frame when bOriginalPic is true,
     * otherwise the OpenGL snapshot. It returns null when no pixels or no positive size come back.
     */
    public Bitmap captureFrame(boolean bOriginalPic){
        outputLog("captureFrame bOriginalPic:" + bOriginalPic );
        Bitmap capturePic = null;
        byte[] pixels = null;
        Bitmap.Config  bitmapConfig = Bitmap.Config.ARGB_8888;
        if ( bOriginalPic) {
            Integer wpic =  new Integer(0);
            Integer hpic =  new Integer(0);
            pixels = _captureFrameNew(wpic , hpic, new Integer(0));
            // Needs both the pixel array and positive dimensions. ARGB_8888 uses width*height*4
            // bytes, for example 1,228,800 for 640x480, and copyPixelsFromBuffer throws if the
            // array is shorter.
            if (pixels != null && wpic > 0 && hpic > 0 ) {
                capturePic = Bitmap.createBitmap(wpic, hpic, bitmapConfig);
                ByteBuffer buff = ByteBuffer.wrap(pixels);
                capturePic.copyPixelsFromBuffer(buff);
            }
        } else {
            Integer wpic =  new Integer(0);
            Integer hpic =  new Integer(0);
            pixels = _getOpenglSnapshot( wpic , hpic, new Integer(0));
            if (pixels != null && wpic > 0 && hpic > 0 ) {
                capturePic = Bitmap.createBitmap(wpic, hpic, bitmapConfig);
                ByteBuffer buff = ByteBuffer.wrap(pixels);
                capturePic.copyPixelsFromBuffer(buff);
            }
        }
        if ( capturePic == null ) outputLog("captureFrame bOriginalPic:" + bOriginalPic+" failed." );
        return capturePic;
    }

    private final native boolean native_getMetadata(boolean update_only, boolean apply_filter, Parcel reply);

}

package com.arcsoft.fullrelayjni;

/**
 * Mv3AudioBuffer接口调用代理
 *
 */

public class AudioBufferProxy {

    /**
     * Static, so every AudioBufferProxy instance shares one callback, and the most recent
     * SetAudioBufferCB call on any instance replaces it for all of them.
     */
    public static AudioBufferCallback cbAudioBuffer = null;

    /**
     * @brief 注册AudioBuffer接口调用回调
     * @param cb: AudioBuffer接口调用回调函数
     * @return null
     *
     */
    public void SetAudioBufferCB(AudioBufferCallback cb) {
        // A null argument is accepted and clears the callback, after which audio data reaching
        // JNICBAudioBuffer is dropped.
        cbAudioBuffer = cb;
    }

    /**
     * @brief AudioBuffer消息回调总入口
     *
     * @param data AudioBuffer收到的数据 #Mv3AudioBufferJNI_CB
     * @param format 视频格式 #Mv3AudioBufferJNI_CB
     * @param msgType 视频类型 #Mv3AudioBufferJNI_CB
     * @param channel 通道号 #Mv3AudioBufferJNI_CB
     *
     * @return 无
     *
     */
    private void JNICBAudioBuffer(byte[] data, int format, int msgType, int channel){
        // Nothing in this class calls this private method, so native code reaches it by name and
        // signature; renaming it or changing its parameters breaks delivery. Without a registered
        // callback the data is discarded silently.
        if (cbAudioBuffer != null)
            cbAudioBuffer.HandleAudioBufferCB(data, format, msgType, channel);
    }

    static {
        // Libraries load in dependency order: the shared C++ runtime first, then the platform and
        // common layers, and audiobuffer last, because it needs the others already loaded.
        System.loadLibrary("c++_shared");
        System.loadLibrary("mv3_platform");
        System.loadLibrary("mv3_common");
        System.loadLibrary("audiobuffer");

    }

    /**
     * Daemon aac解码32bit未转码decibel添加回调
     * @param daemonhandler audiobuffer handler
     * @param isadd aac解码的PCM是否添加到回调中
     */
    public native void AM_Audio_Buffer_Add_Recorder_Callback(long daemonhandler, boolean isadd);

    /**
     * Daemon aac解码32bit分贝值
     * @param daemonhandler audiobuffer handler
     * @return decibel值x1000的整型
     */
    public native long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long daemonhandler);

    /**
     * Daemon aac解码的sessionid
     * @param daemonhandler audiobuffer handler
     * @return 随机的sessionid
     */
    public native long AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(long daemonhandler);

    /**
     * 变声处理
     * @param daemonhandler audiobuffer的handler
     * @param factor 变换因子
     * @return 0成功
     */
    public native long AM_Audio_Buffer_Voice_Conversion(long daemonhandler, float factor);

    /**
     * 获取Mv3Buffer版本号
     *
     * @return Mv3Buffer版本号
     *
     */
    public native static String AM_Audio_Buffer_Get_Version();
    /**
     * 初始化AudioBuffer引擎,并将AudioBuffer中解析到的数据回调(JniCBMv3AudioBuffer)上去
     *
     * @param appid_key appid_key
     * @param format 视频格式 #AM_Media_Format
     * @param protocl Audiobuffer是否参与网络协议数据传输
     * @param audiobufferFlag 声明audiobuffer的标志，默认为0 AUDIOBUFFER_1_DAEMON,使用RTS时需要填AUDIOBUFFER_2_RTS
     *        而且每实例AudioBuffer都是唯一的，不能单通道使用
     *
     * @return mv3AudioBuffer引擎句柄
     *
     * @attention 与AM_Audio_Buffer_Uninit成对使用
     *
     */
    public native long AM_Audio_Buffer_Init(String appid_key, int format, long protocl, long audiobufferFlag);

    /**
     * Same as above without the buffer flag (the form AudioTalker calls).
     */
    public native long AM_Audio_Buffer_Init(String appid_key, int format, long protocl);

    /**
     * 开始AACD解码
     *
     * @param mv3AudioBufferHandle AudioBuffer引擎句柄,&mv3AudioBufferHandle返回
     * @param data aac长度头头长度
     *
     * @return 0: AMAB_SUCCESS
     *
     */
    public native int AM_Audio_Buffer_Start(long mv3AudioBufferHandle, String data);

    /**
     * Same as above, also handing over the echo-cancel output handle (0 for none).
     */
    public native int AM_Audio_Buffer_Start(long mv3AudioBufferHandle, String data, long audioOutput);

    /**
     * 关闭AudioBuffer引擎
     *
     * @param mv3AudioBufferHandle AudioBuffer引擎句柄
     *
     * @return 0: AMAB_SUCCESS
     *
     * @attention 与AM_Audio_Buffer_Init成对使用
     */
    public native int  AM_Audio_Buffer_Stop(long mv3AudioBufferHandle);

    /**
     * This releases the handle returned by AM_Audio_Buffer_Init. The Init documentation pairs it
     * with this call, so call it once per handle and do not use the handle afterwards.
     */
    public native int  AM_Audio_Buffer_Uninit(long mv3AudioBufferHandle);
}

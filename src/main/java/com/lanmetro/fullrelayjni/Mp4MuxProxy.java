/*
 * Java binding for a native MP4 muxing library. Loading the class loads three native libraries,
 * the instance methods take a handle, and native code calls back through JNICBTCPBuffer.
 */
package com.lanmetro.fullrelayjni;

public class Mp4MuxProxy {
    static {
        System.loadLibrary("mp4mux");
        System.loadLibrary("mv3_platform");
        System.loadLibrary("mp4muxproxy");
    }

    /**
     * Static, so it is shared by all instances: the last SetTCPBufferCB call on any instance
     * replaces it for every one.
     */
    public static TCPBufferCallback cbTCPBuffer = null;

    public void SetTCPBufferCB(TCPBufferCallback cb) {
        cbTCPBuffer = cb;
    }

    // mux callback function, invoked from native code
    private void JNICBTCPBuffer(int handle,long timestamp){
        // Calls that arrive before a callback is set, or after it is cleared with null, are
        // dropped.
        if (cbTCPBuffer != null) {
            cbTCPBuffer.HandleTCPBufferCBUserData(handle, timestamp);
        }
    }

    public native long AM_Mp4mux_Proxy_Init(long cb);
    public native int AM_mp4mux_proxy_uninit(long mux_handle);

    public static native String AM_mp4mux_proxy_Get_Version();
    public static native String AM_mp4mux_Get_Version();
    public native void AM_mp4mux_proxy_cancelraw2mp4(long mux_handle);

    public native long AM_mp4mux_proxy_getcb(long blindsightpropertys);

    public native boolean  AM_mp4mux_proxy_setlibrary(long mux_handle,String pConfigPath);

    public native boolean AM_mp4mux_proxy_startraw2mp4(long mux_handle, String srcpath,String dstpath );

    public native boolean AM_mp4mux_proxy_setavtype(long mux_handle,int eVideoFormat,int ePcmType);//Configure VideoFormat and PcmType

    public native void AM_mp4mux_proxy_startrecord(long mux_handle);

    public native String AM_mp4mux_proxy_stoprecord(long mux_handle);
}

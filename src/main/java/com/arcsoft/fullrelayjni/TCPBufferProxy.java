package com.arcsoft.fullrelayjni;

import java.net.InetAddress;

/**
 * Mv3Buffer网络接口调用代理
 *
 */
public class TCPBufferProxy {
        /**
         * These three callbacks are static and shared by every TCPBufferProxy instance. Each
         * setter overwrites its slot, so only one listener per channel receives messages at a
         * time.
         */
        public static TCPBufferCallback cbTCPBuffer = null;
        public static TCPBufferCallback cbWebSocket = null;
        public static TCPBufferCallback cbVideoCall = null;

        // 内部回调类型
        public static final int TCPBUFFER_ASSIGN_RELAY_IP = 0;
        /**
         * JNICBInternalTCPBuffer routes by this value: type 0 goes to the WebSocket callback, type
         * 1 goes to the TCPBuffer callback, and any other type is dropped.
         */
        public static final int TCPBUFFER_GET_RELAY_IP_LIST = 1;

        // 错误码

        // 成功
        public static final int Error_OK = 0;
        // 创建线程失败
        public static final int CREATETHREADERROR = -1;
        // 传入参数错误
        public static final int TSPARAMERROR = -2;
        // 分配内存失败
        public static final int ALLOCATEMEMERROR = -3;
        // 创建互斥锁失败
        public static final int CREATEMUTEXERROR = -4;
        // 创建CTX失败
        public static final int CREATECTXERROR = -5;
        // 创建socket失败
        public static final int CREATESOCKETERROR = -6;
        // 连接socket失败
        public static final int CONNECTSOCKETERROR = -7;
        // 创建ssl失败
        public static final int CREATESSLERROR = -8;
        // 将socket添加到ssl套接层失败
        public static final int ATTACHLINEERROR = -9;
        // 连接ssl失败
        public static final int CONNECTSSLERROR = -10;
        // 序列化消息失败
        public static final int SERIALIZEMSGERROR = -11;
        // ssl写失败
        public static final int SSLWRITEERROR = -12;
        // ssl读失败
        public static final int SSLREADERROR = -13;
        // 长连接传输错误，需要重新连接登录云平台
        public static final int RESPONSEERROR = -14;
        // 解析消息失败
        public static final int PARSEMSGERROR = -15;
        // 数据包包头错误
        public static final int PACKAGEHEADERERROR = -16;
        // 设置non-blocking socket失败
        public static final int SOCKETNONBLOCKINGERROR = -17;
        // socket错误
        public static final int SOCKETERRORNOTZERO = -18;
        // select失败
        public static final int SOCKETERRORSELECT = -19;
        // select超时
        public static final int SOCKETERRORSELECTTIMEOUT = -20;
        // 设置blocking socket失败
        public static final int SOCKETBLOCKINGERROR = -21;
        // 连接服务器已经达到最大上限
        public static final int SERVERMAXCONNECTION = -22;
        // 数据点缓冲区已满，请暂停传数据点等待回复
        public static final int STATEBUFFERSTART = -23;
        // 数据点缓冲区已空，可继续传数据点
        public static final int STATEBUFFEREND = -24;
        // 查询服务器错误
        public static final int LOOKUPSERVERERROR = -25;
        // OAUTH错误
        public static final int OAUTHERROR = -26;
        // 设备状态不允许访问该设备下的IPC
        public static final int CLOUDDEVICESTATUSERROR = -27;
        // 连接的term无IPCWorking
        public static final int NO_IPCAM_ONLINE_2009 = -28;
        // 当前账号为试用期账号
        public static final int CURRENTTRIALVERSION = -29;
        // 消息头长度错误
        public static final int HEADLENERROR = -30;
        // 设备过期
        public static final int EQUIPMENTEXPIRED = -31;
        // 文件下载完成
        public static final int FILEPLAYBACKFINISHED = -32;
        // 无效参数
        public static final int INVALIDPARAMS = -33;
        // sd card查询时间太长
        public static final int SDCARD_TIMEOUT = -34;
        // raw file取到最后一个数据
        public static final int RAW_FILE_END = -35;
        // 获取缩略图失败
        public static final int GET_THUMBNAIL_ERROR = -36;
        // 设备及时查询超时
        public static final int QUERY_DATA_TIME_OUT = -37;
        // /*不能获取设备列表*/
        public static final int GET_DEVICELIST_ERROR = -38;
        // /*SDCARD 已拔出*/
        public static final int SDCARD_UNPLUGGED = -39;
    /**
     * @brief 注册TCPBuffer消息回调
     * @param cb: TCPBuffer消息处理回调函数
     *
     */
    public static void SetTCPBufferCB(TCPBufferCallback cb) {
        // The setter is static, so registering affects every instance. Passing null disables the
        // general, typed, common and relay-list deliveries that go through cbTCPBuffer.
        cbTCPBuffer = cb;
    }

    /**
     * @brief 注册WebSocket消息回调
     * @param cb: WebSocket消息处理回调函数
     *
     */
    public static void SetWebSocketCB(TCPBufferCallback cb) {
        // This slot serves both WebSocket JSON messages and internal type 0
        // (TCPBUFFER_ASSIGN_RELAY_IP) notifications, so replacing it redirects both.
        cbWebSocket = cb;
    }

    /**
     * @brief 注册VideoCall消息回调
     * @param cb: VideoCall消息处理回调函数
     *
     */
    public static void SetVideoCallCB(TCPBufferCallback cb) {
        // Only JNICBVideoCallTCPBuffer reads this slot. Setting null makes VideoCall messages
        // vanish without any error.
        cbVideoCall = cb;
    }

    /**
     * @brief TCPBuffer消息回调总入口
     * @param error: 错误码
     * @param errorinfo: 错误信息
     *
     */
    private void JNICBTCPBuffer(int error, String errorinfo){
        // This is a native entry point with no Java caller. The error value is expected to be one
        // of the codes above, with 0 (Error_OK) meaning success.
        if (cbTCPBuffer != null)
            cbTCPBuffer.HandleTCPBufferCB(error, errorinfo);
    }

    /**
     * @brief TCPBuffer消息回调总入口-- 带有数据类型
     * @param type: 数据类型，不同类型可能会返回不同类型的数据
     * @param error: 错误码
     * @param errorinfo: 错误信息
     * @param data: 回调返回的数据
     *
     */
    private void JNICBTypeTCPBuffer(int type, int error, String errorinfo, byte[] data){
        // Typed variant of the error callback. The meaning of data depends on type, and it is
        // passed through unchanged, including when it is null.
        if (cbTCPBuffer != null)
            cbTCPBuffer.HandleTCPBufferCBType(type, error, errorinfo, data);
    }

    /**
     * @brief TCPBuffer消息回调总入口 -- 常规
     * @param data TCPBuffer收到的数据（Json格式）
     *
     */
    private void JNICBCommonTCPBuffer(String data){
        // Common JSON messages share cbTCPBuffer with the error callbacks, so one listener must
        // handle all of these kinds.
        if (cbTCPBuffer != null)
            cbTCPBuffer.HandleTCPBufferCBCommon(data);
    }

    /**
     *@brief TCPBuffer内部消息回调 -- 内部
     *@param type: 数据类型
     *@param data:  TCPBuffer收到的数据（Json格式）
     *
     */
    private void JNICBInternalTCPBuffer(int type, String data){
        // The literal 0 equals TCPBUFFER_ASSIGN_RELAY_IP. Changing that constant's value would not
        // change this branch, so keep the two in step.
        if(type == 0 /*TCPBUFFER_ASSIGN_RELAY_IP*/) {
            // Relay IP assignment is delivered to the WebSocket listener rather than the TCPBuffer
            // one. If no WebSocket callback is set, the assignment is lost.
            if (cbWebSocket != null)
                cbWebSocket.HandleTCPBufferCBInternal(type, data);
        }else if(TCPBUFFER_GET_RELAY_IP_LIST == type){
            // The relay IP list goes to the TCPBuffer listener through its internal handler, not
            // its common handler.
            if (cbTCPBuffer != null)
                cbTCPBuffer.HandleTCPBufferCBInternal(type, data);
        }
    }
    /**
     *@brief TCPBuffer消息回调 -- websocket
     *@param data:  websocket收到的数据（Json格式）
     *
     */
    private void JNICBWebsocketTCPBuffer(String data){
        // WebSocket payloads use the common handler of the WebSocket listener, so that listener
        // cannot tell them apart from other common messages by method alone.
        if (cbWebSocket != null)
            cbWebSocket.HandleTCPBufferCBCommon(data);
    }
    /**
     *@brief TCPBuffer消息回调 -- videocall
     *@param data:  VideoCall收到的数据（Json格式）
     *
     */
    private void JNICBVideoCallTCPBuffer(String data){
        // VideoCall payloads likewise arrive through the common handler, here on the VideoCall
        // listener.
        if (cbVideoCall != null)
            cbVideoCall.HandleTCPBufferCBCommon(data);
    }
    /**
     *@brief 根据域名查看ip
     *@param 域名
     *
     */
    public String getHostByNameTCPBuffer(String hostName) {
        // This method is public and non-static. Native code may call it back for host resolution,
        // so keep its signature unchanged.
        String host;
        try{
            // InetAddress.getByName can perform a blocking DNS lookup. The calling thread waits
            // until the lookup finishes or fails.
            host = InetAddress.getByName(hostName).getHostAddress();
        }catch(Exception e){
            host = null;
        }
        return host;
    }
    static {
        // Loading order matters. Crypto, the C++ runtime, protobuf and ssl must be present before
        // the platform, common, audiobuffer and P2P layers, and tcpbuffer is loaded last because
        // it depends on all of them.
        System.loadLibrary("crypto.so");
        System.loadLibrary("c++_shared");
        System.loadLibrary("protobuf");
        System.loadLibrary("ssl.so");
        System.loadLibrary("crypto.so");
        System.loadLibrary("mv3_platform");
        System.loadLibrary("mv3_common");
        // audiobuffer is also loaded by AudioBufferProxy. Loading an already loaded library again
        // in the same class loader has no further effect, so either class can be initialized
        // first.
        System.loadLibrary("audiobuffer");
        // The three P2P libraries come before tcpbuffer because the P2P Buffer methods below are
        // implemented in that native stack.
        System.loadLibrary("p2p");
        System.loadLibrary("P2PWrapper");
        System.loadLibrary("privarexP2P");
        System.loadLibrary("tcpbuffer");
    }

    /**
     * @brief 获取TCPBuffer版本号
     *
     * @return TCPBuffer版本号
     *
     */
    public static native String AM_Tcp_Buffer_Get_Version();

    /**
     * @brief 初始化TCPBUFFER引擎
     *
     * @param config: 初始化参数
     *
     * @return 成功 : AMTCPBF_SUCCESS
     *         失败 : 详见TCPBUFFER错误码
     *
     * @attention 与AM_Tcp_Buffer_Uninit成对使用
     */
    public static native int AM_Tcp_Buffer_Init(TCPBufferInit config);

    /**
     * @brief 销毁TCPBUFFER引擎,传入创建的引擎句柄
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     * @attention 与AM_Tcp_Buffer_Init成对使用
     *            只能在回调返回后才调用！
     */
    public static native int AM_Tcp_Buffer_Uninit();

    /**
     * @brief 设置TCPBUFFER引擎的日志级别
     *
     * @param level: 日志级别
     *
     * @return null
     *
     */
    public static native void AM_Tcp_Buffer_Set_Loglevel(int level);

    /**
     * @brief 初始化P2P Buffer
     */
    public native long AM_P2P_Buffer_Init(long handle, int type);

    /**
     * @brief 释放P2P Buffer
     */
    public native int AM_P2P_Buffer_Uninit(long p2pbuffer);

    /**
     * @brief P2P Buffer增加audiobuffer
     */
    public native int AM_P2P_Buffer_Add_AudioBuffer(long p2pbuffer, long audiobuffer, String jid);

    /**
     * @brief P2P Buffer释放audiobuffer
     */
    public native void AM_P2P_Buffer_Remove_AudioBuffer(long p2pbuffer);

    /**
     * @brief 创建TCPBUFFER，设置参数并进行登陆连接,传入TCPBUFFER引擎句柄
     *
     * @param config: 连接到服务器登录时OAUTH授权需要的信息
     * @param connect: 控制是否连接到原厂的服务器 #MM_Connect
     *
     * @return 成功 : UniEngine句柄的地址
     *         失败 : 详见TCPBUFFER错误码
     *
     * @attention 使用完毕需要调用AM_Tcp_Buffer_Destroy关闭
     */
    public native long AM_Tcp_Buffer_Create(TCPBufferConfig config, int connect);

    /**
     * @brief 销毁TCPBUFFER实例,传入创建的Buffer句柄
     *
     * @param tcpbuffer TCPBUFFER实例句柄,&buffer返回
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     * @attention 与AM_Tcp_Buffer_Create成对使用
     * 			  只能在回调返回后才调用！
     */
    public native int AM_Tcp_Buffer_Destroy(long tcpbuffer);

    /**
     * @brief 发送buffer数据
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param data:  TCPBuffer数据
     * @param type: 消息类型，为区别0x0X0035、PUSHMESSAGE和0x0X0004三种消息！
     * @param length: 数据长度
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     */
    public native int AM_Tcp_Buffer_Send_Buffermsg(long buffer, byte[] data, int type, int length);
    /**
     * @brief context, 消息类型, XMPP CMD, from, data, length
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param data:  TCPBuffer数据
     * @param type: 消息类型，为区别0x0X0035、PUSHMESSAGE和0x0X0004三种消息！
     * @param length: 数据长度
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     */
    public native int AM_Tcp_Buffer_Send_Message_Cmd(long buffer,int type,int xmppcmd,String from,byte[] data, int format, int length);

    /**
     * @brief 发送服务器消息
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param command: 命令 TCPBuffer_CMD
     * @param data:  数据
     * @param length: 数据长度
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     */
    public native int AM_Tcp_Buffer_Send_Servermsg(long buffer, String command, int data, int length);

    /**
     * @brief 发送app消息
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param command: 命令 TCPBuffer_CMD
     * @param data: 数据
     * @param length: 数据长度
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     * @attention 最大消息长度尽量不要超过188字节
     */
    public native int AM_Tcp_Buffer_Send_APP_Message(long buffer, String command, int data, String length);

    /**
     * @brief 发送relay消息
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param to:  对端的JID
     * @param body:  消息主体
     * @param receipt: 是否需要回执
     * @param servermsg:  是否是服务器消息
     * @param appmsg:  是否是APP消息
     * @param priority:  消息优先级
     * @param ack:  是否需要回复消息
     * @param iscancel:  是否取消
     * @param cb:  超时指定
     * @param sub:  超时指定
     * @param mark:  超时指定
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     * @attention 超时的通知由sub来指定,取值为0:默认取值10s;
     * 1:移动qos;2:cmcc-qos;
     */
    public native int AM_Tcp_Buffer_Send_Xmpprelaymsg(
            long buffer,
            String to,
            String body,
            boolean receipt,
            int servermsg,
            boolean appmsg,
            int priority,
            int ack,
            boolean iscancel,
            int cb,
            String sub,
            String mark,
            int sequence);

    /**
     * @brief 退出登录
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     */
    public native int AM_Tcp_Buffer_Remote_Suspend(long buffer);

    /**
     * @brief 设置/取消接收tcpbuffer回调
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param cb：设置/取消接收回调
     *
     * @return 无
     *
     */
    public native void AM_Tcp_Buffer_Set_Callback(long buffer, boolean cb);

    /**
     * @brief 尝试重连
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return 无
     *
     */
    public native int AM_Tcp_Buffer_Try_Reconnect(long buffer);

    /**
     * @brief 获取ipc时间
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return ipc时间
     *
     */
    public native long AM_Tcp_Buffer_Get_IPCameTime(long buffer);

    /**
     * @brief 设置p2p传输速率回调
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return 无
     *
     */
    public native void AM_Tcp_Buffer_Set_FlowInfo(long buffer, String jid);

    /**
     * @brief tcpbuffer增加audiobuffer
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return null
     *
     */
    public native void AM_Tcp_Buffer_Add_Audiobuffer(long buffer, long audiobuffer);

    /**
     * @brief 新的网络情况
     * @param flag 情况
     * 				1.恢复网络
     * 				2.无网络
     * @return null
     */
    public native void AM_Tcp_Buffer_Set_NetworkStatus(boolean flag);

    /**
     * @brief Player的音频通知状态
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param flag 状态
     * 			1.播放停止
     * 			2.播放停止
     * 			3.播放一半
     * 			4.播放结束
     * 			5.播放初始化
     *
     * @attention 更新网络情况给P2P网络模块
     *
     * @return null
     *
     */
    public native void AM_Tcp_Buffer_AudioTalk_NoticeStatus(long buffer, int flag);

    /**
     * @brief 更改APModeParam参数
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param param 参数
     *              1. random
     *              2. controlenabled
     *
     * @return 成功: AMTCPBF_SUCCESS
     *         失败：详见TCPBUFFER错误码
     *
     */
    public native int AM_Tcp_Buffer_Update_APMode_Param(long buffer, APModeParam param);

    /**
     * @brief 更改CLOUD服务器
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param ip : CLOUD服务器的IP
     * @param port : CLOUD服务器的端口
     *
     * @return 无
     *
     */
    public native void AM_Tcp_Buffer_Update_Relay_Address(long buffer, String ip, int port);

    /**
     * @brief 添加自定义的CB
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param type : 自定义CB的类型
     *              1.websocket
     *              2.VideoCall
     *
     * @return 成功: true
     *         失败：false
     *
     */
    public native boolean AM_Tcp_Buffer_Add_Ext_CommonCb(long buffer, int type);

    /**
     * @brief sdcard回放
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param sd: 是否是sdcard
     * @param pts: pts值
     * @param streamid: streamid
     * @param ip: ip
     * @param file: 文件名
     *
     * @return  无
     *
     */
    public native void AM_Tcp_Buffer_Start_Playback(long buffer, boolean sd,long pts,int streamid,String ip,String file);

    /**
     * @brief sdcard回放
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param sd: 是否是sdcard
     * @param pts: pts值
     * @param streamid: streamid
     * @param ip: ip
     * @param file: 文件名
     * @param speed : 倍速
     *
     * @return  无
     *
     */
    public native void AM_Tcp_Buffer_Start_Playback_Speed(long buffer, boolean sd,long pts,int streamid,String ip,String file, int speed);

    /**
     * @brief 获取缩略图
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param width: 宽
     * @param height: 高
     * @param file: 文件夹名字
     * @param deviceid: 设备的id
     *
     * @return  无
     *
     */
    public native byte[] AM_Tcp_Buffer_Get_Thumbnail(long buffer, int width, int height, String file,String deviceid);

    /**
     * @brief 释放缩略图
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param thumbnail: 缩略图
     *
     * @return  无
     *
     */
    public native void AM_Tcp_Buffer_Relase_Thumbnail(long buffer, byte[] thumbnail);

    /**
     * @brief 获取设备列表
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param str: 请求头
     *
     * @return  无
     *
     */
    public native byte[] AM_Tcp_Buffer_Get_Devicelist(long buffer, String str);

    /**
     * @brief 释放设备列表
     *
     * @param deviceinfo: 设备的信息
     *
     * @return  无
     *
     */
    public native void AM_Tcp_Buffer_Release_Devicelist(long buffer, byte[] deviceinfo);

    /**
     * @brief 获取sdcard信息
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param sdcardtimeinfo: 时间段
     * @param streamid: 通道号
     * @param filename: 文件夹名
     *
     * @return  无
     *
     */
    public native int AM_Tcp_Buffer_Query_SDCardInfo(long buffer, Object sdcardtimeinfo, String streamid, String filename);

    /**
     * @brief 停止sdcard查询
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return  无
     *
     */
    public native int AM_Tcp_Buffer_Stop_SDCard_Query(long buffer);

    /**
     * @brief 根据event获取sdcard文件
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param baseid : 文件名
     * @param sd: 是否是sdcard
     * @param sdcarditemlistinfo: sdcard列表
     * @param streamid: 通道号
     * @param filename: 文件夹
     *
     * @return  无
     *
     */
    public native int AM_Tcp_Buffer_Get_Timeline_Event_List(long buffer,String baseid, boolean sd,Object sdcarditemlistinfo,Object streamid,String filename);

    /**
     * @brief 根据Section获取sdcard文件
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param basetime : 起始时间
     * @param sd: 是否是sdcard
     * @param sdcarditemlistinfo: sdcard列表
     * @param streamid: 通道号
     * @param filename: 文件夹
     *
     * @return  无
     *
     */
    public native int AM_Tcp_Buffer_Get_Timeline_Section_List(long buffer,String basetime, boolean sd,Object sdcarditemlistinfo,Object streamid,String filename);

    /**
     * @brief 与设备建立P2P链接
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     * @param jid : 需要连接的jid
     *
     * @return  无
     *
     */
    public native void AM_Tcp_Buffer_Pre_Setup_P2P_Channel(long buffer,String jid);


    /**
     * @brief 释放audiobuffer
     *
     * @param buffer TCPBuffer引擎句柄,&buffer返回
     *
     * @return  无
     *
     */
    public native void AM_Tcp_Buffer_Remove_Audiobuffer(long buffer);
}

/*
 * Finds cameras on the local network and hands each reply to a listener as a parsed device-info
 * result. getDeviceInfo queues a task on ThreadManager that creates a discovery handle, registers
 * the reply callbacks and starts the UDP send process. It then repeats a broadcast list request
 * and a unicast info request every 5 seconds with no end. Replies arrive through DiscoverCallback,
 * where the JSON is parsed with Gson and the sender's IP is written into the result.
 */
package com.v2.nhe.lan;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quarevex.discoverjni.DiscoverCallback;
import com.quarevex.discoverjni.LanDeviceDiscover;
import com.v2.nhe.apdevice.model.CLXApDeviceInfo;
import com.v2.nhe.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.nhe.common.utils.ThreadManager;

public class CLXLanDeviceManager {
    //单例模式用volatile做双层校验
    public static volatile CLXLanDeviceManager INSTANCE = null;
    /** The setting that names the address a camera's device info is asked at. */
    public static final String CAMERA_ADDRESS_SETTING = "iot.lan.camera";

    private CLXLanDeviceManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static CLXLanDeviceManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CLXLanDeviceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CLXLanDeviceManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 无返回值，通过异步回调的方式获取到结果
     */
    public void getDeviceInfo(OnLanDeviceDiscoverListener listener){
        //获取设备信息的操作放在线程中执行，确保不阻塞原调用线程
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LanDeviceDiscover lanDeviceDiscover = new LanDeviceDiscover();
                long uSendHandle = lanDeviceDiscover.Lan_device_discover_createUdpSendHanle();
                /**
                 * 设备回应信息回调，信息来源可能广播/单播等，由sourceId指定
                 * 有些回调接口不需要传入参数，则传入0
                 */
                lanDeviceDiscover.LD_discover_setGetDeviceInfoNotifyCallBack(uSendHandle, 0);
                /**
                 * 设备搜索回应信息回调，信息来源可能广播/单播等，由sourceId指定
                 */
                lanDeviceDiscover.LD_discover_setGetDeviceListCallBack(uSendHandle, 0);

                // The info-notify reply is ignored; only device-list replies reach the listener.
                DiscoverCallback discoverCallback = new DiscoverCallback() {
                    @Override
                    public void APGetDeviceInfoNotifyCallBack(String deviceId, String model, String isOnline, String lanIp,
                                                              int ppsConnectCount, int ppsShareCount, long sourceId) {
                    }
                    @Override
                    public void APGetDeviceListCallBack(String deviceInfoStr, String ip, long sourceId) {

                        // Malformed JSON makes fromJson return null, and the listener is still
                        // called with that null, so listeners must handle it.
                        CLXApGetDeviceInfoResult deviceInfo = fromJson(deviceInfoStr, CLXApGetDeviceInfoResult.class);
                        if(deviceInfo != null){
                            //搜到了设备，提取设备中的Ip信息
                            CLXApDeviceInfo clxApDeviceInfo = deviceInfo.getDeviceInfo();
                            if(clxApDeviceInfo != null){
                                // The reply's source IP overwrites whatever IP the parsed device
                                // info held.
                                clxApDeviceInfo.setIp(ip);
                            }
                        }
                        //回调出去
                        if(listener != null) {
                            listener.onGetDevice(deviceInfo);
                        }
                    }
                };
                // The callback is registered before sending starts. Inside the loop, the unicast
                // target is read again on each pass from the system property named by
                // CAMERA_ADDRESS_SETTING, with the built-in default used when the property is
                // unset.
                LanDeviceDiscover.setCallback(discoverCallback);

                /**
                 * 启动发送进程
                 */
                lanDeviceDiscover.Lan_device_discover_startUdpSendProcess(uSendHandle);

                //一直不停的去搜带摄像机
                while (true) {
                    /**
                     * 发送设备搜索请求
                     */
                    lanDeviceDiscover.Lan_device_discover_getDeviceListByBroadcast(uSendHandle);
                    /**
                     * 获取设备具体信息
                     */
                    lanDeviceDiscover.Lan_device_discover_getDeviceInfoByUnicast(uSendHandle,
                            System.getProperty(CAMERA_ADDRESS_SETTING, "192.168.1.112"), 2048);
                    // The loop has no exit: an interrupt is only printed and the requests resume.
                    // The queued task therefore never finishes, and each call to getDeviceInfo
                    // starts another such loop.
                    try {
                        //每相邻两次请求中，间隔5秒
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 使用GSON将字符串转为实体类
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    private <T> T fromJson(String json, Class<T> cls) {
        // Returns null instead of throwing when the JSON is malformed, after printing the stack
        // trace.
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 设备发现接口
     */
    public interface OnLanDeviceDiscoverListener {
        void onGetDevice(CLXApGetDeviceInfoResult deviceInfoResult);
    }
}

/*
 * Chooses and opens the sessions used to talk to one camera, on top of a single CLSessionRouter
 * held in a static field and shared by every instance. Subclasses supply the device's identity,
 * relay address, keys and capability flags through the abstract getters, and the class passes them
 * to the router to get a command session, a TCP session for SD-card and thumbnail work, or a
 * stream session. Route choice works in two steps: getLiveChannel picks a mode row from the device
 * state and reads the channel at the current retry index, and retry advances that index so the
 * next call tries the row's other entry. connect and disconnect act on the shared router, so they
 * affect every console.
 */
package com.bradevio.clsdk.console;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clsdk.CLMessageManager;
import com.bradevio.clsdk.FullRelayProxy;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.clsdk.protocol.CLCmdSession;
import com.bradevio.clsdk.protocol.CLStreamSession;
import com.bradevio.clsdk.session.CLSessionRouter;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.GlobalConfig;
import com.v2.nhe.dns.CLDNS;

/**
 * 节点控制类
 */
public abstract class CLXSessionConsole {

    protected static final String TAG = "CLXSessionConsole";

    /**
     * 节点获取的模式
     */
    private static final int ROUTE_MODE_0 = 0;
    private static final int ROUTE_MODE_1 = 1;
    private static final int ROUTE_MODE_2 = 2;
    private static final int ROUTE_MODE_3 = 3;
    /**
     * Each mode is a row index into CHANNEL_TABLE; every row has two entries, which lets retry
     * wrap using the length of row 0. Row 4 gives 2 on both attempts.
     */
    private static final int ROUTE_MODE_4 = 4;

    /**
     * 每种模式下按重试次序使用的通道
     */
    private static int[][] CHANNEL_TABLE = {
            {0, 1},
            {1, 0},
            {0, 0},
            {1, 1},
            {2, 2}    // 自动
    };

    /**
     * 节点控制类
     */
    protected static CLSessionRouter router = CLSessionRouter.getInstance();

    /**
     * 数据源
     */
    protected CLXSessionConsoleDataSource dataSource;
    /**
     * 当前重试的通道索引
     */
    private int channelIndex = 0;

    /**
     * Holds the last session returned by getStreamSession and is replaced on each call.
     */
    private CLStreamSession streamSession;

    private boolean hasService() {
        // Service counts as present when the status is positive or the full-relay flag is on; for
        // example, status 0 with the flag set still returns true.
        return getSvrStatus() > 0 || GlobalConfig.ALLOW_FULLRELAY;
    }

    /**
     * Static and returns true on every path; with a null source, the CloudManager credentials are
     * used and the product key is an empty string.
     */
    public static boolean connect(CLXSessionConsoleDataSourceGb clxSessionConsoleDataSourceGb) {
        CLLog.d(TAG, String.format("connect, data source = %s", clxSessionConsoleDataSourceGb));
        if (clxSessionConsoleDataSourceGb != null) {
            // TextUtils.isEmpty is also true for null, so a null product key reaches the router as
            // "" rather than null.
            if (!TextUtils.isEmpty(clxSessionConsoleDataSourceGb.getProductKey())) {
                router.connect(clxSessionConsoleDataSourceGb.getAccount(), clxSessionConsoleDataSourceGb.getPassword(),
                        clxSessionConsoleDataSourceGb.getUnifiledId(), clxSessionConsoleDataSourceGb.getToken(),
                        clxSessionConsoleDataSourceGb.getProductKey());
            } else {
                router.connect(clxSessionConsoleDataSourceGb.getAccount(), clxSessionConsoleDataSourceGb.getPassword(),
                        clxSessionConsoleDataSourceGb.getUnifiledId(), clxSessionConsoleDataSourceGb.getToken(), "");
            }
        } else {
            router.connect(CloudManager.getInstance().getAccount(), CloudManager.getInstance().getPassword(),
                    CloudManager.getInstance().getUnifiedId(), CloudManager.getInstance().getToken(), "");
        }
        return true;
    }

    public static boolean disconnect() {
        // Acts on the shared router, so the connection ends for every console instance.
        router.disconnect();
        return true;
    }

    public CLCmdSession getCmdSession() {
        // Websocket support decides which command session the router returns.
        return router.getCommandSession(isSupportWebsocket());
    }

    /**
     * Later checks override earlier ones. Start from the router's channel, falling back to the
     * dynamic P2P ordinal when it is 0 or less, then switch to relay for mode 0 without new P2P,
     * to relay for new P2P inside the LAN, and to auto for mode 2 without new P2P. For example,
     * router value 0, mode 2 and no new P2P give the auto ordinal. The values are enum ordinals,
     * so reordering EuChannelMode changes them.
     */
    public int getP2PChannel(boolean isSupportNewP2p, boolean isLocalInLan, boolean hasService, int mode) {
        int channel = router.getP2PChannel();
        if (channel <= 0) {
            channel = SessionDef.EuChannelMode.CHANNELMODE_P2P_DYNAMIC.ordinal();
        }
        if (mode == ROUTE_MODE_0 && !isSupportNewP2p) {
            channel = SessionDef.EuChannelMode.CHANNELMODE_RELAY.ordinal();
        }
        if (isSupportNewP2p && isLocalInLan) {
            channel = SessionDef.EuChannelMode.CHANNELMODE_RELAY.ordinal();
        }
        if (mode == ROUTE_MODE_2 && !isSupportNewP2p) {
            channel = SessionDef.EuChannelMode.CHANNELMODE_AUTO.ordinal();
        }
        return channel;
    }

    public CLStreamSession getBusyStream() {
        // The router is asked again on every call, and each SD-card and thumbnail method below
        // goes through here. The share flag is true whenever getShareId is non-empty, and
        // dataSource is null until setDataSource has been called.
        return router.getTCPSession(getDeviceId(), getCameraModel(), CLDNS.getLookupServer(), getRelayHost(), getRelayPort(),
                !TextUtils.isEmpty(getShareId()), getShareId(), false, getIv2(), getKey2(), getSn(),
                dataSource, getRelaySrcId(), getChannelNo());
    }

    public CLStreamSession getStreamSession(boolean forceP2P, boolean isSdOnline, boolean isP2POnline) {
        streamSession = router.getStreamSession(forceP2P, isSdOnline, isP2POnline, isSupportNewP2P(), getDeviceId(), getCameraModel(), CLDNS.getLookupServer(), getRelayHost(), getRelayPort(),
                !TextUtils.isEmpty(getShareId()), getShareId(), getRelaySrcId(), getChannelNo(), isSDCardRelay(), getIv2(), getKey2(), getSn(), dataSource);
        return streamSession;
    }

    public int getLiveChannel(boolean isSdOnline, boolean isP2POnline) {
        boolean hasService = hasService();
        int mode;
        boolean isSurportP2p = isSupportNewP2P();
        // isP2POnline is the caller's argument, while this local isP2pOnline is true when the
        // device supports new P2P or the message manager reports the camera online.
        boolean isP2pOnline = isSurportP2p || CLMessageManager.getInstance().isCameraOnline(getDeviceId());
        boolean isApMode = isApMode();
        CLLog.d(TAG, "getLiveChannel hasService : " + hasService + " isSupportNewP2P : " + isSupportNewP2P() + " isApMode : " + isApMode() + " isAuto : " + isP2POnline);
        // Priority runs top down: the caller's isP2POnline gives mode 4, then AP mode gives 3,
        // then an offline device gives 2; otherwise mode 1 applies only when there is no service
        // and the SD card is offline, else mode 0.
        if (isP2POnline) {
            mode = ROUTE_MODE_4;
        } else if (isApMode) {
            mode = ROUTE_MODE_3;
        } else if (!isP2pOnline) {
            mode = ROUTE_MODE_2;
        } else {
            if (!hasService && !isSdOnline) {
                mode = ROUTE_MODE_1;
            } else {
                mode = ROUTE_MODE_0;
            }
        }
        // Example: mode 1 at channelIndex 0 returns 1, and after one retry() the same state
        // returns 0. channelIndex is not reset here, so it carries over between calls.
        return CHANNEL_TABLE[mode][channelIndex];
    }

    /**
     * 获取下一个节点并返回
     *
     * @return 节点值
     */
    public int retry() {
        // Advances the per-instance index read by getLiveChannel and wraps after the last column,
        // so 0 becomes 1 and 1 becomes 0. The index itself is returned, not a channel value.
        channelIndex++;
        if (channelIndex > CHANNEL_TABLE[0].length - 1) {
            channelIndex = 0;
        }
        return channelIndex;
    }

    /**
     * 释放缩略图
     *
     * @param data 释放图
     */
    public void releaseThumbnail(byte[] data) {
        getBusyStream().releaseThumbnail(data);
    }

    /**
     * 停止获取查询列表
     */
    public int stopSDCardSectionQuery() {
        return getBusyStream().stopSDCardSectionQuery();
    }

    /**
     * 根据时间点戳获取缩略图
     *
     * @param time    时间点戳
     * @param iWidth  宽
     */
    public byte[] getThumbnail(int time, int iWidth) {
        return getBusyStream().getThumbnail(time, iWidth, null);
    }

    /**
     * 获取SDCard的信息
     *
     * @param sdCardInfo SDCard的使用信息
     */
    public int getSDCardInfo(SDCardInfo.SDCardUsage sdCardInfo) {
        // Third-party cameras are queried over the command session by device id; all others use
        // the busy TCP session.
        if (isThird()) {
            return getCmdSession().getSDCardInfo(getDeviceId(), sdCardInfo);
        } else {
            return getBusyStream().getSDCardInfo(sdCardInfo, null);
        }
    }

    /**
     * 获取时间段
     *
     * @param inTimeLine  参数
     * @param outTimeLine 输出
     */
    public int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam inTimeLine, TimelineDef.OutTimeLineParam outTimeLine) {
        return getBusyStream().getSDCardTimeLineSectionList(inTimeLine, outTimeLine, null);
    }

    public void removeFullRelayCallback(FullRelayProxy.FullRelayProxyCallback callback) {
        // The callback list lives in the FullRelayProxy singleton, so registrations are not tied
        // to this console instance.
        FullRelayProxy.getInstance().removeFullRelayCallback(callback);
    }

    public void addFullRelayCallback(FullRelayProxy.FullRelayProxyCallback callback) {
        FullRelayProxy.getInstance().addFullRelayCallback(callback);
    }

    /**
     * 设置数据源的属性
     *
     * @param dataSource 数据源的属性
     */
    public void setDataSource(CLXSessionConsoleDataSource dataSource) {
        CLLog.d(TAG, "setDataSource");
        // getBusyStream and getStreamSession pass this to the router, so set it before calling
        // either of them.
        this.dataSource = dataSource;
    }

    /**
     * 摄像头的类型
     */
    public abstract int getCameraModel();

    /**
     * 通道号
     */
    public abstract int getChannelNo();

    public abstract long getDeviceAddTime();

    /**
     * 获取设备的Id
     */
    public abstract String getDeviceId();

    /**
     * 字符串Iv2
     */
    public abstract String getIv2();

    /**
     * 获取转发的host地址
     */
    public abstract String getRelayHost();

    /**
     * 获取转发的端口
     */
    public abstract int getRelayPort();

    /**
     * 中继的源Id
     */
    public abstract String getRelaySrcId();

    /**
     * 共享的Id
     */
    public abstract String getShareId();

    /**
     * 获取Key2
     */
    public abstract String getKey2();

    /**
     * 获取服务状态
     */
    public abstract int getSvrStatus();

    /**
     * 获取序列号
     */
    public abstract String getSn();

    /**
     * 是否支持直播控制
     */
    public abstract boolean isSupportLiveCtrl();

    /**
     * 是否支持新的P2P
     */
    public abstract boolean isSupportNewP2P();

    /**
     * 是否是热点模式
     */
    public abstract boolean isApMode();

    /**
     * 是否是第三方摄像头
     */
    public abstract boolean isThird();

    /**
     * Forwarded to the router when getStreamSession builds the stream session.
     */
    public abstract boolean isSDCardRelay();

    /**
     * Decides which command session getCmdSession requests from the router.
     */
    public abstract boolean isSupportWebsocket();

}

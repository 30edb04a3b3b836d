/*
 * Fetches a camera's timeline events from the device-data service one day at a time and hands them
 * to an IEventDataListener. requestEventData builds a time window from the refresh start time and
 * either the day's end or the load-more cursor. It collects the events that pass isValidEvent in
 * the library callbacks, then posts the batch and a completion message to mHandler, which calls
 * the listener. hasMore, set by each response, decides whether a later load-more request queries
 * the service at all. setEventDataListener must be called before any request finishes, since the
 * handler calls the listener without a null check.
 */
package com.iot.industry.ui.fragment.message;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privivel.delegate.util.SystemUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.IOTUtil;
import com.iot.common.util.WeakHandler;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.CLXTimeSection;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.bradevio.clhttpclient.api.model.GetTimelineDataListResult;
import com.bradevio.iot.IOT;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc :  新闻模型层
 */
 public class MessageModel implements MessageContract.Model {

    private static final String TAG = "MessageModel";

    /**
     * 下拉刷新 获取数据
     */
    public static final int REFRESH_DATA = 0;

    /**
     * 加载更多 获取数据
     */
    public static final int LOAD_MORE_DATA = 1;
    /**
     * These handler codes come after the two operation codes because requestEventData posts the
     * operation value itself as the message code, so all four must stay distinct.
     */
    private static final int COMPLETE_EVENT_DATA = 2;
    private static final int GET_EVENT_DATA_FAILED = 3;

    /**
     * 事件类型
     */
    public static final int EVENT_ALL = 0;
    /**
     * Raw event type codes accepted by isValidEvent; any event whose type is not among them is
     * dropped.
     */
    public static final int EVENT_MOTION = 1;
    public static final int EVENT_SOUND = 3;
    public static final int EVENT_FACE = 2;
    public static final int EVENT_PEOPLE_DETECTION = 4;
    public static final int EVENT_TYPE_PIR =  13;
    public static final int EVENT_TK_RING_LIVING = 15;
    public static final int EVENT_GB_VIDEO_CHECK = 1502;
    public static final int EVENT_TK_RING_CALLING = 18;
    public static final int EVENT_TK_RING_MISSED = 19;


    /**
     * 当前Camera 信息
     */
    private CameraDeviceInfo mCameraInfo;



    private IDeviceData mDeviceData;


    /**
     * 刷新开始的时间
     */
    private long mRefreshStartTime;


    /**
     * 加载开始的时间
     */
    private long mLoadMoreStartTime;


    /**
     * 刷新结束的时间
     */
    private long mEndTime;

    /**
     * 加载完成后是否还有更多数据
     */
    private boolean hasMore;



    private MessageContract.IEventDataListener mListener;


    /**
     * 今天或者更早
     */
    public MessageModel() {
        // Defaults the window to the start of the current day and computes its end, which also
        // sets mEndTime for isValidEvent.
        mDeviceData = IOT.getInstance().createDeviceData();
        mRefreshStartTime = SystemUtils.getStartTimeOfDay(System.currentTimeMillis());
        mEndTime = getRefreshEndTime();
    }

    @Override
    public void start() {
        // With no non-private device nothing is requested and the listener hears nothing;
        // otherwise the first device is used with all event types.
        if (DeviceManager.getInstance().getNonPrivateDevices() == null || DeviceManager.getInstance().getNonPrivateDevices().size() <= 0) {
            return;
        }
        setCameraInfo(DeviceManager.getInstance().getNonPrivateDevices().get(0));
        requestEventData(REFRESH_DATA, EventType.EVENT_ALL);
    }

    @Override
    public void setEventDataListener(MessageContract.IEventDataListener listener) {
        mListener = listener;
    }

    /**
     * 设置摄像头的信息
     * @param cameraInfo
     */
    @Override
    public void setCameraInfo(CameraDeviceInfo cameraInfo) {
        this.mCameraInfo = cameraInfo;
    }

    /**
     * 设置刷新事件的起始时间
     * @param refreshStartTime
     */
    @Override
    public void setRefreshStartTime(long refreshStartTime) {
        mRefreshStartTime = refreshStartTime;
    }

    /**
     * 设置加载更多的起始时间
     * @param loadMoreStartTime
     */
    @Override
    public void setLoadMoreStartTime(long loadMoreStartTime) {
        // The load-more window ends one millisecond before the given time, e.g. 5000 gives 4999.
        mLoadMoreStartTime = loadMoreStartTime - 1 ;
    }

    /**
     * 删除事件消息
     * @param eventInfos 消息信息<>
     * @param callback
     */
    @Override
    public void deleteEvents(List<EventInfo> eventInfos, CLRegionCallback<CloudRequestResult> callback) {
        // The token is set on the shared device-data object before each call; an exception is only
        // printed, so the callback may then never be called.
        try {
            mDeviceData.setDeviceDataParams("token", mCameraInfo.getToken());
            mDeviceData.deleteTimelineEvents(mCameraInfo.getSrcId(), eventInfos,callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestEventData(int operate, EventType eventType) {
        // With no camera there is no request and no completion message, so a listener waiting for
        // onEventDataCompleted is not notified.
        if (mCameraInfo == null) {
            return;
        }
        mDeviceData.setDeviceDataParams("token", mCameraInfo.getToken());
        final ArrayList<EventInfo> infos = new ArrayList<>();

        //刷新时间和加载时间

        if (operate == REFRESH_DATA || (operate == LOAD_MORE_DATA && hasMore)) {
            CLXTimeSection section;
            if (operate == REFRESH_DATA) {
                // A refresh spans the chosen day up to its end or the current time; a load-more
                // keeps the same day start and ends at the load-more cursor, fetching older events
                // of that day.
                section = new CLXTimeSection(mRefreshStartTime, getRefreshEndTime());
            } else {
                section = new CLXTimeSection(mRefreshStartTime, mLoadMoreStartTime);
            }
            // The request header carries the real user's product key and the matching value from
            // the cloud manager's map; shared devices also carry their share token.
            JSONObject header = new JSONObject();
            try {
                String PK = VirtualUserManager.getInstance().getRealUserPK();
                header.put("product_key", PK);
                header.put("product_secret", CloudManager.getInstance().getPkMap().get(PK));
                if (!TextUtils.isEmpty(mCameraInfo.getShareId())) {
                    String shareToken = IOTUtil.getInstance().getShareValue(mCameraInfo.getShareId());
                    header.put("token", shareToken);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For EVENT_ALL and for the two-code visitor filter an empty type is sent; other
            // filters send their first code, e.g. PIR sends "13". The GB flag is "true" only for
            // GB devices.
            mDeviceData.getTimelineEventList(2, false, mCameraInfo.getSrcId(), "", section, 50, -1L, false,
                    (eventType == EventType.EVENT_ALL || eventType == EventType.EVENT_TYPE_VISITOR) ? "" : String.valueOf(eventType.getType()[0]),
                    mCameraInfo.isGBDevice() ?"true": "", "", "", "",header, new CLRegionCallback<GetTimelineDataListResult>() {
                @Override
                public void onDataChanged(GetTimelineDataListResult result) {
                    // Each page's valid events are added to the list created for this request; a
                    // null result or event list sends only a completion message from here.
                    if (result != null && result.getEvents() != null) {
                        for (EventInfo info : result.getEvents()) {
                            if (isValidEvent(info)) {
                                infos.add(info);
                            }
                        }
                        // hasMore is overwritten by each response and gates the next load-more.
                        hasMore = result.isHasMore();
                    } else {
                        mHandler.sendEmptyMessage(COMPLETE_EVENT_DATA);
                    }
                }

                @Override
                public void onDataComplete(long expected, long actual) {
                    // Posts the batch with the operation as its code, so the handler routes it to
                    // refresh or load-more, and then posts a completion message, which is queued
                    // after it.
                    Message message = mHandler.obtainMessage();
                    message.what = operate;
                    message.obj = infos;
                    mHandler.sendMessage(message);
                    mHandler.sendEmptyMessage(COMPLETE_EVENT_DATA);
                }

                @Override
                public boolean isContinue() {
                    return false;
                }

                @Override
                public void onDataError(int clerrorcode) {
                    // Errors are only logged; no data or completion message is posted from here.
                    Logger.i("onDataError code = " + clerrorcode);
                }
            });
        } else {
            mHandler.sendEmptyMessage(COMPLETE_EVENT_DATA);
        }
    }


    /**
     * 获取刷新的结束时间
     * @return
     */
    private long getRefreshEndTime() {
        // Also stores the result in mEndTime, which isValidEvent reads; today's end is capped at
        // the current time, while a past day keeps its own end of day.
        mEndTime = SystemUtils.getEndTimeOfDay(mRefreshStartTime);
        if (mEndTime > System.currentTimeMillis()) {
            mEndTime = System.currentTimeMillis();
        }
        return mEndTime;
    }

    /**
     * 是否合格的事件
     * @param info
     * @return
     */
    private boolean isValidEvent(EventInfo info) {
        // Keeps events starting inside [mRefreshStartTime, mEndTime], both ends included, whose
        // type is one of the known codes.
        return info.getStartTime() >= mRefreshStartTime && info.getStartTime() <= mEndTime
                && (EVENT_MOTION == info.getEventType()
                || EVENT_SOUND == info.getEventType() ||
                        EVENT_FACE == info.getEventType() || EVENT_PEOPLE_DETECTION == info.getEventType()
                || EVENT_TYPE_PIR == info.getEventType() || EVENT_TK_RING_CALLING == info.getEventType()
                || EVENT_TK_RING_LIVING == info.getEventType() ||  EVENT_TK_RING_MISSED == info.getEventType()
                || EVENT_GB_VIDEO_CHECK == info.getEventType());
    }


    /**
     * Dispatches posted messages to the listener; the refresh and load-more cases cast obj back to
     * the list built in requestEventData.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    mListener.onEventDataRefreshed((List<EventInfo>) msg.obj);
                    break;
                case LOAD_MORE_DATA:
                    mListener.onEventDataLoadMore((List<EventInfo>) msg.obj);
                    break;
                case COMPLETE_EVENT_DATA:
                    mListener.onEventDataCompleted();
                    break;
                case GET_EVENT_DATA_FAILED:
                    mListener.onEventDataFailed();
                    break;
            }
            // Returning false lets the handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });
}

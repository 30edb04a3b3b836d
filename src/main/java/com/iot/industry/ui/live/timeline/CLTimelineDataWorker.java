/*
 * Loads timeline data for one camera and passes it to a delegate. It fetches cloud recording
 * sections and events through IDeviceData, or SD-card sections through GetSDCardSectionListTask.
 * Each cloud request sends a JSON body with the product key, the key's secret, and either the
 * cached share token or the account token. Results are copied into TimelineSectionInfo or
 * TimelineEventInfo lists before onDataChanged, and an onDataComplete call follows with isEvents
 * telling events from sections. The constructor sets the device-data "token" parameter from the
 * camera info and close() blanks it and drops the delegate, so callbacks arriving later deliver
 * nothing.
 */
package com.iot.industry.ui.live.timeline;

import android.text.TextUtils;

import com.privivel.delegate.api.ApiService;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.IOTUtil;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.v2.nhe.utils.DateTimeHelper;
import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.CLXTimeSection;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.bradevio.clhttpclient.api.model.GetTimelineDataListResult;
import com.bradevio.clhttpclient.api.model.SectionInfo;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CLTimelineDataWorker {
    private static final String TAG = "CLTimelineDataWorker";

    /**
     * onDataChanged receives SD-card sections (isSDCard true), cloud sections, or events (isEvents
     * true). onDataComplete reports the range a request covered.
     */
    public interface CLTimelineDataWorkerDelegate {
        public <T> void onDataChanged(List<T> data, boolean isEvents, boolean isSDCard);
        public void onDataComplete(long requestStartTime, long requestEndTime, boolean isEvents);
    }

    private IDeviceData mDeviceData;
    private CLTimelineDataWorkerDelegate mDelegate;
    private CLXDeviceSession mDeviceSession;
    private CameraDeviceInfo mCameraInfo;

    public CLTimelineDataWorker(IDeviceData deviceData,
                                CLXDeviceSession deviceSession,
                                CameraDeviceInfo cameraInfo,
                                CLTimelineDataWorkerDelegate delegate) {
        mDeviceData = deviceData;
        mDeviceSession = deviceSession;
        mCameraInfo = cameraInfo;
        mDelegate = delegate;
        mDeviceData.setDeviceDataParams("token", mCameraInfo.getToken());

    }

    public void close() {
        mDeviceData.setDeviceDataParams("token", "");
        mDelegate = null;
    }

    /**
     * When isStorage is true, only SD-card sections from sectionStart to that day's end are
     * fetched, and eventStart and regionUrlId go unused.
     */
    public void getTimelineIncrementData(long eventStart, long sectionStart, String regionUrlId, boolean isStorage) {
        if (isStorage) {
            // 需要请求SD卡数据
            requestTimelineSDCardData(sectionStart, DateTimeHelper.getDayEndMark(sectionStart));
        } else {
            doRequestTimelineDataIncrement(eventStart, sectionStart, regionUrlId);
        }

    }

    public void doRequestTimelineDataIncrement(long eventStart, final long sectionStart, final String regionUrlId) {
        // A shared camera without a cached share token fetches the token first
        if (!TextUtils.isEmpty(mCameraInfo.getShareId()) &&
                TextUtils.isEmpty(IOTUtil.getInstance().getShareValue(mCameraInfo.getShareId()))) {
            // The token is cached and both requests are issued only on a "200" code with exactly
            // one share entry. Any other response, including null, issues no request and sends
            // nothing to the delegate.
            ApiService.getInstance().getSharedCameraTokenBatch(mCameraInfo.getShareId(),new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object o) {
                    ShareTokenBatch response = (ShareTokenBatch) o;
                    if (response != null) if ("200".equals(response.getCode())) {
                        List<ShareTokenBatch.ShareData> shareData = response.getData();
                        if(null != shareData && shareData.size() == 1 ){
                            String token = shareData.get(0).getToken();
                            IOTUtil.getInstance().putShareMap(mCameraInfo.getShareId(),token);
                            requestTimelineSectionData(sectionStart, DateTimeHelper.getDayEndMark(sectionStart),
                                    regionUrlId, true);
                            requestTimelineEventData(eventStart, DateTimeHelper.getDayEndMark(eventStart),
                                    regionUrlId, false);
                        }
                    }
                }
            });

            // Returning here means the section and event requests run only from inside the token
            // callback.
            return;
        }

        // Sections pass isIncrement true, so their window becomes the last 20 seconds through the
        // end of today. Events pass false and span eventStart to the end of its own day.
        requestTimelineSectionData(sectionStart, DateTimeHelper.getDayEndMark(sectionStart), regionUrlId, true);
        requestTimelineEventData(eventStart, DateTimeHelper.getDayEndMark(eventStart), regionUrlId, false);
    }

    /**
     * Passed to every GetSDCardSectionListTask created afterwards, so it must be set before
     * requestTimelineSDCardData to apply.
     */
    private String requestId = "";

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void requestTimelineSDCardData(final long sectionStart, long end) {
        if (mCameraInfo == null){
            Logger.i("mCameraInfo is null ");
            return;
        }

        Logger.i("GetSDCardSectionListTask requestTimelineSDCardData start ,start: " + sectionStart + ",end:" + end);
        GetSDCardSectionListTask task = new GetSDCardSectionListTask(null, mDeviceSession, mCameraInfo, sectionStart, end, -1,
                getChannelId(), new GetSDCardSectionListTask.GetSDCardSectionListCallback() {
            @Override
            public void onReceivedData(List<SDCardSectionInfo> infoList) {
                if (mDelegate != null) {

                    mDelegate.onDataChanged(infoList, false, true);
                }
            }

            @Override
            public void onCompleted(boolean isComplete) {
                if (mDelegate != null) {
                    // Reports the requested range as section data (isEvents false) whether or not
                    // isComplete is true.
                    mDelegate.onDataComplete(sectionStart, end, false);
                }
            }

            @Override
            public boolean isContinue() {
                // Returning true lets the task keep going until it finishes on its own.
                return true;
            }
        }, requestId);

        task.execute();
    }

    void requestTimelineEventData(long start, long end, String regionUrlId, boolean isIncrement) {
        CLXTimeSection timeSection = new CLXTimeSection(start, end);
        // The incremental window ignores start and end. At 10:00:00 it runs from 09:59:40 to the
        // end of today.
        if (isIncrement) {
            timeSection = new CLXTimeSection(System.currentTimeMillis() - 20000L, DateTimeHelper.getDayEndMark(System.currentTimeMillis()));
        }
        requestEvent(timeSection);
    }

    private void requestEvent(CLXTimeSection timeSection) {
        JSONObject jsonObject = new JSONObject();
        try {
            String pk = VirtualUserManager.getInstance().getRealUserPK();
            jsonObject.put("product_key", pk);
            // The secret is looked up by the same product key. If the map has no entry,
            // JSONObject.put with a null value leaves the key out of the body.
            jsonObject.put("product_secret", CloudManager.getInstance().getPkMap().get(pk));
            if (!TextUtils.isEmpty(mCameraInfo.getShareId())) {
                jsonObject.put("token", IOTUtil.getInstance().getShareValue(mCameraInfo.getShareId()));
            } else {
                jsonObject.put("token", CloudManager.getInstance().getToken());
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        Logger.d(String.format("requestTimelineEventData : start=[%s], end=[%s]",
                timeSection.getStartTime(), timeSection.getEndTime()));
        // The follow flag is "true" or "false" only for GB devices and empty for all others.
        mDeviceData.getTimelineEventList(getChannelId(), false, getSrcId(), "", timeSection
                , 100, -1, false, "",
                mCameraInfo.isGBDevice()?(mCameraInfo.isFollowed()?"true":"false") : "", "", "", "", jsonObject
                , new CLRegionCallback<GetTimelineDataListResult>() {
                    @Override
                    public void onDataChanged(GetTimelineDataListResult result) {

                        if (result != null && result.getEvents() != null) {
                            Logger.d("requestTimelineEventData GetTimelineDataListResult is not null, size is " + result.getEvents().size());
                            TimelineParam.OutParam out = new TimelineParam.OutParam();
                            if (out.events == null) {
                                out.events = new ArrayList<>();
                            }
                            // Each event is copied field by field into a fresh EventInfo, keeping
                            // only type, times, id, person ids, status and tag.
                            for (EventInfo event : result.getEvents()) {
                                EventInfo eventInfo = new EventInfo();
                                eventInfo.setEventType(event.getEventType());
                                eventInfo.setStartTime(event.getStartTime());
                                eventInfo.setEventId(event.getEventId());
                                eventInfo.setEndTime(event.getEndTime());
                                eventInfo.setPersonIds(event.getPersonIds());
                                eventInfo.setStatus(event.getStatus());
                                eventInfo.setTag(event.getTag());
                                out.events.add(eventInfo);
                            }

                            List<TimelineEventInfo> eventTimelines = new ArrayList<>();
                            for (EventInfo info : out.events) {
                                // Each event is wrapped together with the result's download
                                // server.
                                eventTimelines.add(new TimelineEventInfo(info, result.getDownloadServer()));
                            }

                            if (mDelegate != null) {
                                mDelegate.onDataChanged(eventTimelines, true, false);
                            }
                        } else {
                            // A null result or event list sends nothing to onDataChanged, and
                            // completion still depends on onDataComplete.
                            Logger.d("requestTimelineEventData GetTimelineDataListResult is null");
                        }
                    }

                    @Override
                    public void onDataComplete(long requestStartTime, long requestEndTime) {
                        if (mDelegate != null) {
                            // Events report the range given by the callback, whereas sections
                            // report the range the caller asked for.
                            mDelegate.onDataComplete(requestStartTime, requestEndTime, true);
                        }
                    }

                    @Override
                    public void onDataError(int errorCode) {

                    }

                    @Override
                    public boolean isContinue() {
                        return true;
                    }
                });
    }

    /**
     * When isIncrement is true, start and end are still kept so completion can report them.
     */
    void requestTimelineSectionData(long start, long end, final String regionUrlId, boolean isIncrement) {
        CLXTimeSection timeSection = new CLXTimeSection(start, end);
        if (isIncrement) {
            timeSection = new CLXTimeSection(System.currentTimeMillis() - 20000L, DateTimeHelper.getDayEndMark(System.currentTimeMillis()));
        }
        CLLog.d(TAG, String.format("requestTimelineSectionData:start=%s,end=%s,isIncrement=%s",
                timeSection.getStartTime(), timeSection.getEndTime(), isIncrement));
        // The original start and end travel with the adjusted window because the section callback
        // reports them instead of the window actually fetched.
        requestSection(timeSection, start, end);
    }

    private String getSrcId() {
        return mCameraInfo.getSrcId();
    }

    private int getChannelId() {
        // Every request in this class uses channel 2.
        int channelId = 2;
        return channelId;
    }

    private void requestSection(CLXTimeSection timeSection, final long start, final long end) {
        JSONObject jsonObject = new JSONObject();
        try {
            String pk = VirtualUserManager.getInstance().getRealUserPK();
            jsonObject.put("product_key", pk);
            jsonObject.put("product_secret", CloudManager.getInstance().getPkMap().get(pk));
            if (!TextUtils.isEmpty(mCameraInfo.getShareId())) {
                jsonObject.put("token", IOTUtil.getInstance().getShareValue(mCameraInfo.getShareId()));
            } else {
                jsonObject.put("token", CloudManager.getInstance().getToken());
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Unlike events, the share id is passed explicitly here, along with the same GB follow
        // flag and JSON body.
        mDeviceData.getTimelineSectionList(getChannelId(), getSrcId(), mCameraInfo.getShareId(), timeSection, -1, 1000, "",
                mCameraInfo.isGBDevice()?(mCameraInfo.isFollowed()?"true":"false") : "", jsonObject,  new CLRegionCallback<GetTimelineDataListResult>() {
                    @Override
                    public void onDataChanged(GetTimelineDataListResult result) {
                        if (result != null && result.getSections() != null) {
                            Logger.d("requestTimelineSectionData GetTimelineDataListResult is not null, size is " + result.getSections().size());
                            TimelineParam.OutParam out = new TimelineParam.OutParam();
                            if (out.sections == null) {
                                out.sections = new ArrayList<>();
                            }
                            // Only start time, end time and section id are copied into each fresh
                            // SectionInfo.
                            for (SectionInfo section : result.getSections()) {
                                SectionInfo sectionInfo = new SectionInfo();
                                sectionInfo.setStartTime(section.getStartTime());
                                sectionInfo.setEndTime(section.getEndTime());
                                sectionInfo.setSectionId(section.getSectionId());
                                out.sections.add(sectionInfo);
                            }

                            List<TimelineSectionInfo> sectionTimelines = new ArrayList<>();
                            for (SectionInfo info : out.sections) {
                                // Each section is wrapped together with the result's download
                                // server, as events are.
                                sectionTimelines.add(new TimelineSectionInfo(info, result.getDownloadServer()));
                            }

                            if (mDelegate != null) {
                                mDelegate.onDataChanged(sectionTimelines, false, false);
                            }
                        } else {
                            Logger.d("requestTimelineSectionData GetTimelineDataListResult is null");
                        }
                    }

                    @Override
                    public void onDataComplete(long startTime, long endTime) {
                        if (mDelegate != null) {
                            // This reports the caller's start and end, not the fetched window. An
                            // incremental refresh of today therefore reports the full requested
                            // day even though only the last 20 seconds were fetched.
                            mDelegate.onDataComplete(start, end, false);
                        }
                    }

                    @Override
                    public void onDataError(int errorCode) {

                    }

                    @Override
                    public boolean isContinue() {
                        return true;
                    }
                });
    }
}

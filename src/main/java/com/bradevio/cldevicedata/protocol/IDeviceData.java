/*
 * Results come back in two shapes: CLCallback delivers one answer, and CLRegionCallback delivers
 * pages across regions and then signals completion or an error. A few methods answer directly
 * instead. getImageUrl, getRawUrl and getThumbnailUrl return strings, setConfig and
 * setDeviceDataParams return a boolean, and getRegionList returns its result as well as taking a
 * callback. Most times are long values. beginTime of getRecentEvents and the timeStamp arguments
 * of the URL methods are passed as strings, so callers must format them before the call.
 */
package com.bradevio.cldevicedata.protocol;

import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.CLXTimeSection;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CheckNewAlbumResult;
import com.bradevio.clhttpclient.api.model.ClipStorageResult;
import com.bradevio.clhttpclient.api.model.ClipSumResult;
import com.bradevio.clhttpclient.api.model.CloudFileInfo;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.CollectAlbumResult;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.bradevio.clhttpclient.api.model.GetAlbumListResult;
import com.bradevio.clhttpclient.api.model.GetAlbumPicListResult;
import com.bradevio.clhttpclient.api.model.GetClipFileListResult;
import com.bradevio.clhttpclient.api.model.GetEventSummaryResult;
import com.bradevio.clhttpclient.api.model.GetFrSummaryResult;
import com.bradevio.clhttpclient.api.model.GetImageListResult;
import com.bradevio.clhttpclient.api.model.GetRecentEventListResult;
import com.bradevio.clhttpclient.api.model.GetSectionSummaryResult;
import com.bradevio.clhttpclient.api.model.GetTimelineDataListResult;
import com.bradevio.clhttpclient.api.model.StreamRateInfo;
import com.bradevio.clhttpclient.api.model.TimelineClipResult;
import com.bradevio.clhttpclient.api.model.TimelineRegionResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Cloud recording data of a camera: timeline sections and events, images, clips, albums and
 * cloud files, by storage region. Calls that take a CLRegionCallback run over all regions of the
 * camera page by page.
 */
public interface IDeviceData {

    void checkNewAlbum(CLCallback<CheckNewAlbumResult> callback);

    void collectAlbum(String devId, String owner, long startTime, long endTime, CLCallback<CollectAlbumResult> callback);

    void deleteAlbum(String devId, String albumId, long startTime, long endTime, CLCallback<CloudRequestResult> callback);

    void deleteAlbumPicList(String devId, String albumId, List<String> photoIdList, String operating, String sessionId, CLCallback<CloudRequestResult> callback);

    /**
     * Takes the file's region explicitly and answers once through CLCallback, instead of walking
     * all regions as the region-callback calls do.
     */
    void deleteFile(String deviceId, String id, long picTime, String region, CLCallback<CloudRequestResult> callback);

    void deleteTimelineEvent(String deviceId, String eventId, String type, String extra, long timestamp, CLCallback<CloudRequestResult> callback);

    /**
     * The batch counterpart of deleteTimelineEvent takes a CLRegionCallback, so its results can
     * arrive once for each region instead of in a single answer.
     */
    void deleteTimelineEvents(String devId, List<EventInfo> eventInfoList, CLRegionCallback<CloudRequestResult> callback);

    void deleteTimelineSection(String deviceId, String sectionType, boolean isRemoveAll, long startTimestamp, long endTimestamp, CLCallback<CloudRequestResult> callback);

    void getAlbumList(String deviceId, long startTimestamp, long endTimestamp, CLRegionCallback<GetAlbumListResult> callback);

    void getAlbumPicList(String deviceId, String albumId, long startTimestamp, long endTimestamp, CLCallback<GetAlbumPicListResult> callback);

    void getClipStorage(String deviceId, CLCallback<ClipStorageResult> callback);

    void getClipSum(String deviceId, CLCallback<ClipSumResult> callback);

    /**
     * isAll is an int flag here, as in getFrSummary, not a boolean like the flags of the other
     * calls.
     */
    void getEventSummary(String deviceId, int isAll, CLRegionCallback<GetEventSummaryResult> callback);

    void getEventThumnailUrl(String deviceId, String eventId, long timestamp, CLCallback<String> callback);

    /**
     * Like deleteFile, this names its region and its picture time and answers through a single
     * CLCallback.
     */
    void getFileInfo(String deviceId, String id, String type, long picTime, boolean getMark, String region, CLCallback<CloudFileInfo> callback);

    /**
     * Pages the file list across regions by picTime and pageSize.
     */
    void getFileList(String deviceId, long picTime, int pageSize, CLRegionCallback<GetClipFileListResult> callback);

    void getFrSummary(String deviceId, int isAll, CLRegionCallback<GetFrSummaryResult> callback);

    void getImageList(String deviceId, int type, long startTimestamp, long endTimestamp, CLRegionCallback<GetImageListResult> callback);

    /**
     * Returns its string at once; no callback or request object is involved.
     */
    String getImageUrl(String fileName, String signature, String timeStamp);

    String getRawUrl(String url, String signature, String timeStamp, String stream);

    void getRecentEvents(String deviceId, String beginTime, int pageSize, String filter, CLRegionCallback<GetRecentEventListResult> callback);

    /**
     * Unlike the other queries, it returns a TimelineRegionResult as well as taking a callback for
     * one.
     */
    TimelineRegionResult getRegionList(String devId, String origin, CLCallback<TimelineRegionResult> callback);

    void getSectionSummary(String deviceId, String type, CLRegionCallback<GetSectionSummaryResult> callback);

    String getThumbnailUrl(String fileName, String signature, String timeStamp);

    /**
     * timeSection carries the span, always paged backward because CLXTimeSection fixes its
     * interval. callback2 is a JSONObject, and the pages arrive through callback1, the only
     * CLRegionCallback parameter.
     */
    void getTimelineEventList(int streamumber, boolean enable, String deviceId, String eventBitmask, CLXTimeSection timeSection, int pageSize, long lastRecordTime, boolean showWhiteList, String lastRecordId, String sortType, String filter, String subType, String provider, JSONObject callback2, CLRegionCallback<GetTimelineDataListResult> callback1);

    /**
     * Same shape as getTimelineEventList: it takes the span as a CLXTimeSection plus an extra
     * JSONObject, and its pages arrive through the one region callback.
     */
    void getTimelineSectionList(int interval, String deviceId, String sectionBitmask, CLXTimeSection timeSection, long lastRecordTime, int pageSize, String sortType, String filter, JSONObject jsonObject, CLRegionCallback<GetTimelineDataListResult> callback);

    /**
     * Names a region, yet its results still come through a CLRegionCallback instead of a single
     * CLCallback.
     */
    void makeClip(int type, String deviceId, long starttime, long endtime, boolean isContinue, String name, boolean isGreater12Second, String region, CLRegionCallback<TimelineClipResult> callback);

    void renameAlbumPic(String deviceId, String albumId, String picId, String newName, CLCallback<CloudRequestResult> callback);

    void renameFile(String deviceId, String id, String name, String cdsUrl, CLCallback<CloudRequestResult> callback);

    /**
     * Answers synchronously with a boolean, unlike the request methods, which answer through
     * callbacks.
     */
    boolean setConfig(String key, String value);

    boolean setDeviceDataParams(String key, String value);

    void streamRate(String deviceId, long startTime, long endTime, int pts, CLCallback<StreamRateInfo> callback);
}

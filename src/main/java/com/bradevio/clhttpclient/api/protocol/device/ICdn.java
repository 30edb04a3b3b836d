/*
 * Declares the storage-side calls for a camera. A caller first fetches the region list, whose
 * entries give each region's storage server, then passes that server to the timeline, event,
 * summary, clip and file calls. The versioned pairs, V3/V4 and V5/V6, share one result type but
 * differ in their paging and filter arguments. Methods that return void report only through their
 * callback, and the URL builders hand back a string and take no callback.
 */
package com.bradevio.clhttpclient.api.protocol.device;

import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.model.CheckNewAlbumResult;
import com.bradevio.clhttpclient.api.model.ClipStorageUsedTime;
import com.bradevio.clhttpclient.api.model.ClipSumResult;
import com.bradevio.clhttpclient.api.model.CloudFileInfo;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.CollectAlbumResult;
import com.bradevio.clhttpclient.api.model.GetAlbumListResult;
import com.bradevio.clhttpclient.api.model.GetAlbumPicListResult;
import com.bradevio.clhttpclient.api.model.GetClipFileListResult;
import com.bradevio.clhttpclient.api.model.GetEventSummaryResult;
import com.bradevio.clhttpclient.api.model.GetFrSummaryResult;
import com.bradevio.clhttpclient.api.model.GetImageListResult;
import com.bradevio.clhttpclient.api.model.GetRecentEventListResult;
import com.bradevio.clhttpclient.api.model.GetSectionSummaryResult;
import com.bradevio.clhttpclient.api.model.GetTimelineEventListV5Result;
import com.bradevio.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.bradevio.clhttpclient.api.model.StreamRateInfo;
import com.bradevio.clhttpclient.api.model.TimelineClipResult;
import com.bradevio.clhttpclient.api.model.TimelineRegionResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Cloud storage requests of a camera: storage regions, timeline sections and events, clips,
 * cloud files, images and albums. A server argument is the base URL of the storage server of a
 * region. A request that returns its result blocks the calling thread and returns it when the
 * callback is null; with a callback it is sent asynchronously and returns null.
 */
public interface ICdn extends IBaseConfig {

    /**
     * Needs no server argument, because the regions it returns tell which server to pass to the
     * later calls; V3 takes the same arguments.
     */
    TimelineRegionResult getRegionList(String deviceId, String origin, CLCallback<TimelineRegionResult> callback);

    TimelineRegionResult getRegionListV3(String deviceId, String origin, CLCallback<TimelineRegionResult> callback);

    /**
     * V6 drops sortType, filter, subType, provider and header and takes lastRecordTime instead.
     * Both return the same result type, so callers can switch between them without changing their
     * handling.
     */
    GetTimelineEventListV5Result getTimelineEventListV5(String server, String eventBitmask, int channelId, boolean enable, String lastRecordId, String deviceId, long startTime, long endTime, int pageSize, String sortType, String filter, String subType, String provider, JSONObject header, CLCallback<GetTimelineEventListV5Result> callback);

    GetTimelineEventListV5Result getTimelineEventListV6(String server, String eventBitmask, int channelId, boolean enable, String lastRecordId, String deviceId, long startTime, long endTime, int pageSize, long lastRecordTime, CLCallback<GetTimelineEventListV5Result> callback);

    /**
     * V4 replaces sortType, filter and header with pageSize, and both return
     * GetTimelineSectionListV3Result.
     */
    GetTimelineSectionListV3Result getTimelineSectionListV3(String server, String sectionBitmask, String lastRecordId, int channelId, String deviceId, long startTime, long endTime, String sortType, String filter, JSONObject header, CLCallback<GetTimelineSectionListV3Result> callback);

    GetTimelineSectionListV3Result getTimelineSectionListV4(String server, String sectionBitmask, String lastRecordId, int channelId, String deviceId, long startTime, long endTime, int pageSize, CLCallback<GetTimelineSectionListV3Result> callback);

    /**
     * The single-event deletes take a type, extra and timestamp besides the id, while the batch
     * forms below take a list of ids and no timestamp.
     */
    CloudRequestResult deleteTimelineEvent(String eventId, String deviceId, String type, String extra, long timestamp, String server, CLCallback<CloudRequestResult> callback);

    CloudRequestResult deleteTimelineEventV2(String eventId, String deviceId, String type, String extra, long timestamp, String server, CLCallback<CloudRequestResult> callback);

    CloudRequestResult deleteTimelineEvents(String server, String deviceId, List<String> eventIds, CLCallback<CloudRequestResult> callback);

    CloudRequestResult deleteTimelineEventsV2(String server, String deviceId, List<String> eventIds, CLCallback<CloudRequestResult> callback);

    /**
     * channelId is a String here, although the timeline listing calls take it as an int.
     */
    CloudRequestResult deleteTimelineSection(String channelId, String deviceId, boolean isRemoveAll, long startTime, long endTime, String server, CLCallback<CloudRequestResult> callback);

    CloudRequestResult deleteTimelineSectionV2(String channelId, String deviceId, boolean isRemoveAll, long startTime, long endTime, String server, CLCallback<CloudRequestResult> callback);

    /**
     * isAll is an int flag here, not a boolean; getFrSummary takes it the same way.
     */
    GetEventSummaryResult getEventSummary(String server, String deviceId, int isAll, CLCallback<GetEventSummaryResult> callback);

    GetFrSummaryResult getFrSummary(String server, String deviceId, int isAll, CLCallback<GetFrSummaryResult> callback);

    GetSectionSummaryResult getSectionSummary(String server, String deviceId, String type, CLCallback<GetSectionSummaryResult> callback);

    /**
     * The server comes last here, and beginTime is a string, unlike the long times used elsewhere.
     */
    GetRecentEventListResult getRecentEventList(String deviceId, String beginTime, int pageSize, String filter, String server, CLCallback<GetRecentEventListResult> callback);

    /**
     * Returns a string directly and takes no callback.
     */
    String getEventThumbnailUrl(String server, String eventId);

    GetImageListResult getImageList(String deviceId, int type, long startTime, long endTime, String server, CLCallback<GetImageListResult> callback);

    /**
     * Takes both a server and a region; the region can then be stored on the returned
     * TimelineClipResult through setRegion.
     */
    TimelineClipResult makeClipNew(int type, String deviceId, long startTime, long endTime, boolean isContinue, String name, boolean isGreater12Second, String server, String region, CLCallback<TimelineClipResult> callback);

    /**
     * The server comes first, then the device id, the time window and an int pts.
     */
    StreamRateInfo streamRate(String server, String deviceId, long startTime, long endTime, int pts, CLCallback<StreamRateInfo> callback);

    /**
     * Returns void even though it is a query, so its result arrives only through the callback;
     * getClipSum works the same way.
     */
    void getClipStorageNew(String deviceId, CLCallback<ClipStorageUsedTime> callback);

    void getClipSum(String deviceId, CLCallback<ClipSumResult> callback);

    /**
     * Takes no server, like the album calls below, while the single-file calls after it need one.
     */
    GetClipFileListResult getFileListNew(String deviceId, long fileTime, int pageSize, CLCallback<GetClipFileListResult> callback);

    void getFileInfoNew(String fileId, String type, long fileTime, boolean getMark, String server, CLCallback<CloudFileInfo> callback);

    void deleteFileNew(String fileId, long fileTime, String server, CLCallback<CloudRequestResult> callback);

    void renameFileNew(String fileId, String name, String server, CLCallback<CloudRequestResult> callback);

    /**
     * Takes only a callback, with no device, server or time window.
     */
    void checkNewAlbum(CLCallback<CheckNewAlbumResult> callback);

    void collectAlbum(String deviceId, String owner, long startTime, long endTime, CLCallback<CollectAlbumResult> callback);

    GetAlbumListResult getAlbumList(String server, String deviceId, CLCallback<GetAlbumListResult> callback);

    void getAlbumPicList(String deviceId, String albumId, long startTime, long endTime, CLCallback<GetAlbumPicListResult> callback);

    void deleteAlbum(String deviceId, String albumId, long startTime, long endTime, CLCallback<CloudRequestResult> callback);

    /**
     * operating and sessionId travel with the picture ids; no other album call has a session
     * argument.
     */
    void deleteAlbumPicList(String deviceId, String albumId, List<String> picIds, String operating, String sessionId, CLCallback<CloudRequestResult> callback);

    void renameAlbumPic(String deviceId, String albumId, String picId, String newName, CLCallback<CloudRequestResult> callback);

    /**
     * This and the next two return a string at once and take no callback. The signature and
     * timestamp are passed in rather than computed here.
     */
    String getPhotoUrl(String fileName, String signature, String timestamp);

    String getThumbnailUrl(String fileName, String signature, String timestamp);

    String getPlayUrlV6(String url, String signature, String timestamp, String stream);

    /**
     * A synchronous keyed setting that returns a boolean instead of using a callback.
     */
    boolean setDeviceDataParams(String key, String value);
}

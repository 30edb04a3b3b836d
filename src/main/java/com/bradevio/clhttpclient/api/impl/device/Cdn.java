/*
 * Turns a camera's cloud storage calls into JSON bodies and posts them, either to the cloud server
 * from mDns or to the server the caller names, together with the result class to parse into. Small
 * builders (eventListParams, sectionListParams, eventParams, albumParams and others) start from
 * deviceParams or getCommonParams and add fields, so request versions that share a builder send
 * identical bodies and differ only in path. The one piece of state is mDeviceConfig, created by
 * setDeviceDataParams and read through token(mDeviceConfig, mConfig) by getCommonParams and
 * getEventThumbnailUrl. Methods that return a value hand back what post returns; the void ones
 * drop it and leave the caller to the callback.
 */
package com.bradevio.clhttpclient.api.impl.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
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
import com.bradevio.clhttpclient.api.protocol.device.ICdn;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud storage requests of a camera. Region lists, saved clips (cloud files) and albums are
 * asked of the cloud server; timeline, event, image and clip requests go to the storage server of
 * the region given. Bodies carry client_id and token; a token set with setDeviceDataParams (a
 * shared camera's token) takes the place of the account token.
 */
public class Cdn extends DeviceRequestWrapper implements ICdn {

    /**
     * The server is chosen per method, not by path: the /core/v1/file family goes to the cloud
     * server for list, storage and sum but to the caller's server for info, delete and rename, and
     * album calls split the same way.
     */
    private static final String URL_REGION_LIST = "/lecam/v1/region/list";
    private static final String URL_REGION_LIST_V3 = "/lecam/v3/region/list";
    private static final String URL_EVENT_LIST_V5 = "/lecam/v5/timeline/event/list";
    private static final String URL_EVENT_LIST_V6 = "/lecam/v6/timeline/event/list";
    private static final String URL_SECTION_LIST_V3 = "/lecam/v3/timeline/section/list";
    private static final String URL_SECTION_LIST_V4 = "/lecam/v4/timeline/section/list";
    private static final String URL_DELETE_EVENT = "/lecam/v1/timeline/event/delete";
    private static final String URL_DELETE_EVENT_V2 = "/lecam/v2/timeline/event/delete";
    private static final String URL_DELETE_EVENTS = "/lecam/v1/timeline/events/delete";
    private static final String URL_DELETE_EVENTS_V2 = "/lecam/v2/timeline/events/delete";
    private static final String URL_DELETE_SECTION = "/lecam/v1/timeline/section/delete";
    private static final String URL_DELETE_SECTION_V2 = "/lecam/v2/timeline/section/delete";
    private static final String URL_EVENT_SUMMARY = "/lecam/v1/event/summary";
    private static final String URL_FR_SUMMARY = "/lecam/v1/fr/summary";
    private static final String URL_SECTION_SUMMARY = "/lecam/v1/section/summary";
    private static final String URL_RECENT_EVENTS = "/lecam/v1/event/recent";
    private static final String URL_EVENT_THUMBNAIL = "/lecam/v1/event/thumbnail";
    private static final String URL_IMAGE_LIST = "/lecam/v1/image/list";
    private static final String URL_MAKE_CLIP = "/lecam/v1/clip/make";
    private static final String URL_STREAM_RATE = "/lecam/v1/stream/rate";
    private static final String URL_CLIP_STORAGE = "/core/v1/file/storage";
    private static final String URL_CLIP_SUM = "/core/v1/file/sum";
    private static final String URL_FILE_LIST = "/core/v1/file/list";
    private static final String URL_FILE_INFO = "/core/v1/file/info";
    private static final String URL_FILE_DELETE = "/core/v1/file/delete";
    private static final String URL_FILE_RENAME = "/core/v1/file/rename";
    private static final String URL_ALBUM_CHECK_NEW = "/lecam/v1/album/checkNew";
    private static final String URL_ALBUM_COLLECT = "/lecam/v1/album/collect";
    private static final String URL_ALBUM_LIST = "/lecam/v1/album/list";
    private static final String URL_ALBUM_PIC_LIST = "/lecam/v1/album/pic/list";
    private static final String URL_ALBUM_DELETE = "/lecam/v1/album/delete";
    private static final String URL_ALBUM_PIC_DELETE = "/lecam/v1/album/pic/delete";
    private static final String URL_ALBUM_PIC_RENAME = "/lecam/v1/album/pic/rename";
    private static final String URL_ALBUM_PHOTO = "/lecam/v1/album/photo";
    private static final String URL_ALBUM_THUMBNAIL = "/lecam/v1/album/thumbnail";

    /**
     * Private, so instances only come from createRequest, typed as ICdn.
     */
    private Cdn(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static ICdn createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Cdn(dns, config);
    }

    /**
     * client_id and the device token when one is set, else the account token.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        // Overrides the base body so every Cdn request built from it names a token; mDeviceConfig
        // is handed in first and stays null until setDeviceDataParams is called.
        return clientParams(config, token(mDeviceConfig, mConfig));
    }

    /**
     * The caller's header may name the product key and token the camera is asked with (a virtual
     * user's key, a shared camera's token); they take the place of the configured ones.
     */
    private static void applyHeader(JSONObject params, JSONObject header) {
        // A null header leaves the body as built, which is always the case for V6, V4 and every
        // non-list request, since they never call this.
        if (header == null) {
            return;
        }
        // optString gives an empty string for a missing key, so an absent or empty product_key
        // keeps the configured client_id and only a non-empty value replaces it. Example: a header
        // {"token":"T"} sets token to T and leaves client_id alone.
        if (!TextUtils.isEmpty(header.optString("product_key"))) {
            put(params, "client_id", header.optString("product_key"));
        }
        if (!TextUtils.isEmpty(header.optString("token"))) {
            put(params, "token", header.optString("token"));
        }
    }

    /**
     * Shared by every time-bounded request so the two keys are spelled once; the values are sent
     * unchanged, with no check that startTime is not after endTime.
     */
    private static void putTimeRange(JSONObject params, long startTime, long endTime) {
        put(params, "start_time", startTime);
        put(params, "end_time", endTime);
    }

    @Override
    public TimelineRegionResult getRegionList(String deviceId, String origin, CLCallback<TimelineRegionResult> callback) {
        // V1 and V3 region lists share regionList and differ only in path.
        return regionList(URL_REGION_LIST, deviceId, origin, callback);
    }

    @Override
    public TimelineRegionResult getRegionListV3(String deviceId, String origin, CLCallback<TimelineRegionResult> callback) {
        return regionList(URL_REGION_LIST_V3, deviceId, origin, callback);
    }

    /**
     * Always posted to mDns.getCloudServer(); unlike the timeline calls there is no server
     * argument, and origin is the only field added to the device body.
     */
    private TimelineRegionResult regionList(String path, String deviceId, String origin, CLCallback<TimelineRegionResult> callback) {
        JSONObject params = deviceParams(deviceId);
        put(params, "origin", origin);
        return post(mDns.getCloudServer(), path, params, TimelineRegionResult.class, callback);
    }

    /**
     * Events of a camera between startTime and endTime (-1: up to now), newest first.
     */
    @Override
    public GetTimelineEventListV5Result getTimelineEventListV5(String server, String eventBitmask, int channelId, boolean enable, String lastRecordId, String deviceId, long startTime, long endTime, int pageSize, String sortType, String filter, String subType, String provider, JSONObject header, CLCallback<GetTimelineEventListV5Result> callback) {
        // eventListParams supplies the fields V5 and V6 share; V5 then adds sort_type, filter,
        // sub_type and provider, which V6 never sends.
        JSONObject params = eventListParams(eventBitmask, channelId, enable, lastRecordId, deviceId, startTime, endTime, pageSize);
        put(params, "sort_type", sortType);
        put(params, "filter", filter);
        put(params, "sub_type", subType);
        put(params, "provider", provider);
        // Applied after every other field, so the caller's product key and token are the last
        // values put and nothing later in this method replaces them.
        applyHeader(params, header);
        return post(server, URL_EVENT_LIST_V5, params, GetTimelineEventListV5Result.class, callback);
    }

    /**
     * Events of a camera between startTime and endTime (-1: up to now), newest first.
     */
    @Override
    public GetTimelineEventListV5Result getTimelineEventListV6(String server, String eventBitmask, int channelId, boolean enable, String lastRecordId, String deviceId, long startTime, long endTime, int pageSize, long lastRecordTime, CLCallback<GetTimelineEventListV5Result> callback) {
        // V6 takes no header, so no caller override of client_id or token applies, and it adds
        // last_record_time on top of the shared last_record_id.
        JSONObject params = eventListParams(eventBitmask, channelId, enable, lastRecordId, deviceId, startTime, endTime, pageSize);
        put(params, "last_record_time", lastRecordTime);
        return post(server, URL_EVENT_LIST_V6, params, GetTimelineEventListV5Result.class, callback);
    }

    /**
     * Changing a key here changes both event list versions at once; page_size and the bitmask
     * string are sent as given, with no bounds checked here.
     */
    private JSONObject eventListParams(String eventBitmask, int channelId, boolean enable, String lastRecordId, String deviceId, long startTime, long endTime, int pageSize) {
        JSONObject params = deviceParams(deviceId);
        put(params, "event_bitmask", eventBitmask);
        put(params, "channel_id", channelId);
        put(params, "enable", enable);
        put(params, "last_record_id", lastRecordId);
        putTimeRange(params, startTime, endTime);
        put(params, "page_size", pageSize);
        return params;
    }

    /**
     * Recorded sections of a camera between startTime and endTime (-1: up to now), newest first.
     */
    @Override
    public GetTimelineSectionListV3Result getTimelineSectionListV3(String server, String sectionBitmask, String lastRecordId, int channelId, String deviceId, long startTime, long endTime, String sortType, String filter, JSONObject header, CLCallback<GetTimelineSectionListV3Result> callback) {
        // sectionListParams supplies the shared fields; V3 adds sort_type and filter and is the
        // only section list that honours a header.
        JSONObject params = sectionListParams(sectionBitmask, lastRecordId, channelId, deviceId, startTime, endTime);
        put(params, "sort_type", sortType);
        put(params, "filter", filter);
        // Last step before posting for the same reason as in the V5 event list: the header's
        // values must be the final ones.
        applyHeader(params, header);
        return post(server, URL_SECTION_LIST_V3, params, GetTimelineSectionListV3Result.class, callback);
    }

    /**
     * Recorded sections of a camera between startTime and endTime (-1: up to now), newest first.
     */
    @Override
    public GetTimelineSectionListV3Result getTimelineSectionListV4(String server, String sectionBitmask, String lastRecordId, int channelId, String deviceId, long startTime, long endTime, int pageSize, CLCallback<GetTimelineSectionListV3Result> callback) {
        // V4 adds page_size instead of sort and filter and takes no header.
        JSONObject params = sectionListParams(sectionBitmask, lastRecordId, channelId, deviceId, startTime, endTime);
        put(params, "page_size", pageSize);
        return post(server, URL_SECTION_LIST_V4, params, GetTimelineSectionListV3Result.class, callback);
    }

    /**
     * Shared by V3 and V4, so a key changed here changes both; unlike sectionParams, channel_id is
     * an int here and goes as a JSON number.
     */
    private JSONObject sectionListParams(String sectionBitmask, String lastRecordId, int channelId, String deviceId, long startTime, long endTime) {
        JSONObject params = deviceParams(deviceId);
        put(params, "section_bitmask", sectionBitmask);
        put(params, "last_record_id", lastRecordId);
        put(params, "channel_id", channelId);
        putTimeRange(params, startTime, endTime);
        return params;
    }

    @Override
    public CloudRequestResult deleteTimelineEvent(String eventId, String deviceId, String type, String extra, long timestamp, String server, CLCallback<CloudRequestResult> callback) {
        // v1 and v2 deletes send the same eventParams body; only the path differs, so which server
        // version handles it is chosen by which method is called.
        return post(server, URL_DELETE_EVENT, eventParams(eventId, deviceId, type, extra, timestamp), CloudRequestResult.class, callback);
    }

    @Override
    public CloudRequestResult deleteTimelineEventV2(String eventId, String deviceId, String type, String extra, long timestamp, String server, CLCallback<CloudRequestResult> callback) {
        return post(server, URL_DELETE_EVENT_V2, eventParams(eventId, deviceId, type, extra, timestamp), CloudRequestResult.class, callback);
    }

    /**
     * event_id, type, extra and timestamp are sent as given; the builder checks none of them.
     */
    private JSONObject eventParams(String eventId, String deviceId, String type, String extra, long timestamp) {
        JSONObject params = deviceParams(deviceId);
        put(params, "event_id", eventId);
        put(params, "type", type);
        put(params, "extra", extra);
        put(params, "timestamp", timestamp);
        return params;
    }

    @Override
    public CloudRequestResult deleteTimelineEvents(String server, String deviceId, List<String> eventIds, CLCallback<CloudRequestResult> callback) {
        // Same split as the single-event delete: the v1 and v2 batch deletes differ only in path.
        return post(server, URL_DELETE_EVENTS, eventIdsParams(deviceId, eventIds), CloudRequestResult.class, callback);
    }

    @Override
    public CloudRequestResult deleteTimelineEventsV2(String server, String deviceId, List<String> eventIds, CLCallback<CloudRequestResult> callback) {
        return post(server, URL_DELETE_EVENTS_V2, eventIdsParams(deviceId, eventIds), CloudRequestResult.class, callback);
    }

    /**
     * The ids become a JSON array in list order; an empty list sends [].
     */
    private JSONObject eventIdsParams(String deviceId, List<String> eventIds) {
        JSONObject params = deviceParams(deviceId);
        put(params, "event_ids", new JSONArray(eventIds));
        return params;
    }

    /**
     * Deletes the recording of a camera between startTime and endTime (all of it when isRemoveAll).
     */
    @Override
    public CloudRequestResult deleteTimelineSection(String channelId, String deviceId, boolean isRemoveAll, long startTime, long endTime, String server, CLCallback<CloudRequestResult> callback) {
        // The time range is sent even when isRemoveAll is true; both bounds go out together with
        // remove_all.
        return post(server, URL_DELETE_SECTION, sectionParams(channelId, deviceId, isRemoveAll, startTime, endTime), CloudRequestResult.class, callback);
    }

    @Override
    public CloudRequestResult deleteTimelineSectionV2(String channelId, String deviceId, boolean isRemoveAll, long startTime, long endTime, String server, CLCallback<CloudRequestResult> callback) {
        return post(server, URL_DELETE_SECTION_V2, sectionParams(channelId, deviceId, isRemoveAll, startTime, endTime), CloudRequestResult.class, callback);
    }

    /**
     * channelId is a String here, so channel_id goes as a JSON string, while the list builders
     * send an int channel_id as a number.
     */
    private JSONObject sectionParams(String channelId, String deviceId, boolean isRemoveAll, long startTime, long endTime) {
        JSONObject params = deviceParams(deviceId);
        put(params, "channel_id", channelId);
        put(params, "remove_all", isRemoveAll);
        putTimeRange(params, startTime, endTime);
        return params;
    }

    @Override
    public GetEventSummaryResult getEventSummary(String server, String deviceId, int isAll, CLCallback<GetEventSummaryResult> callback) {
        // Event and fr summaries share summaryParams and differ only in path and result class.
        return post(server, URL_EVENT_SUMMARY, summaryParams(deviceId, isAll), GetEventSummaryResult.class, callback);
    }

    @Override
    public GetFrSummaryResult getFrSummary(String server, String deviceId, int isAll, CLCallback<GetFrSummaryResult> callback) {
        return post(server, URL_FR_SUMMARY, summaryParams(deviceId, isAll), GetFrSummaryResult.class, callback);
    }

    /**
     * isAll is an int and is sent as a number under is_all, not as a JSON boolean.
     */
    private JSONObject summaryParams(String deviceId, int isAll) {
        JSONObject params = deviceParams(deviceId);
        put(params, "is_all", isAll);
        return params;
    }

    @Override
    public GetSectionSummaryResult getSectionSummary(String server, String deviceId, String type, CLCallback<GetSectionSummaryResult> callback) {
        // type is a String here and goes as a JSON string, unlike the numeric type of getImageList
        // and makeClipNew.
        JSONObject params = deviceParams(deviceId);
        put(params, "type", type);
        return post(server, URL_SECTION_SUMMARY, params, GetSectionSummaryResult.class, callback);
    }

    /**
     * deviceId may be a comma-separated list of cameras.
     */
    @Override
    public GetRecentEventListResult getRecentEventList(String deviceId, String beginTime, int pageSize, String filter, String server, CLCallback<GetRecentEventListResult> callback) {
        // deviceId goes to deviceParams as one string whatever it holds; beginTime is a String,
        // not a long like the other time fields, so its format is the caller's.
        JSONObject params = deviceParams(deviceId);
        put(params, "begin_time", beginTime);
        put(params, "page_size", pageSize);
        put(params, "filter", filter);
        return post(server, URL_RECENT_EVENTS, params, GetRecentEventListResult.class, callback);
    }

    @Override
    public String getEventThumbnailUrl(String server, String eventId) {
        // Formatted, not posted: values are inserted as given with no URL encoding, and the token
        // comes from the same token(mDeviceConfig, mConfig) call as the bodies. Example: server S,
        // product key K, token T and eventId e1 give
        // S/lecam/v1/event/thumbnail?client_id=K&token=T&event_id=e1.
        return String.format("%s%s?client_id=%s&token=%s&event_id=%s", server, URL_EVENT_THUMBNAIL,
                mConfig.getValue(BaseConfiguration.KEY_PRODUCT_KEY), token(mDeviceConfig, mConfig), eventId);
    }

    /**
     * Images of a camera between startTime and endTime, newest first.
     */
    @Override
    public GetImageListResult getImageList(String deviceId, int type, long startTime, long endTime, String server, CLCallback<GetImageListResult> callback) {
        // type is an int and goes as a JSON number; the time range uses the shared putTimeRange
        // keys.
        JSONObject params = deviceParams(deviceId);
        put(params, "type", type);
        putTimeRange(params, startTime, endTime);
        return post(server, URL_IMAGE_LIST, params, GetImageListResult.class, callback);
    }

    /**
     * Saves the recording between startTime and endTime as a clip (a cloud file named name).
     */
    @Override
    public TimelineClipResult makeClipNew(int type, String deviceId, long startTime, long endTime, boolean isContinue, String name, boolean isGreater12Second, String server, String region, CLCallback<TimelineClipResult> callback) {
        // region goes in the body while server decides where the request is sent; is_continue,
        // name and greater_12_second are sent as given.
        JSONObject params = deviceParams(deviceId);
        put(params, "type", type);
        putTimeRange(params, startTime, endTime);
        put(params, "is_continue", isContinue);
        put(params, "name", name);
        put(params, "greater_12_second", isGreater12Second);
        put(params, "region", region);
        return post(server, URL_MAKE_CLIP, params, TimelineClipResult.class, callback);
    }

    /**
     * Blocks and returns the rate, which the caller hands to its callback itself.
     */
    @Override
    public StreamRateInfo streamRate(String server, String deviceId, long startTime, long endTime, int pts, CLCallback<StreamRateInfo> callback) {
        JSONObject params = deviceParams(deviceId);
        putTimeRange(params, startTime, endTime);
        put(params, "pts", pts);
        // The callback argument is never passed on: post gets null, and whatever it returns is
        // this method's result.
        return post(server, URL_STREAM_RATE, params, StreamRateInfo.class, null);
    }

    @Override
    public void getClipStorageNew(String deviceId, CLCallback<ClipStorageUsedTime> callback) {
        // The result post returns is dropped; the caller sees it only through callback.
        post(mDns.getCloudServer(), URL_CLIP_STORAGE, deviceParams(deviceId), ClipStorageUsedTime.class, callback);
    }

    @Override
    public void getClipSum(String deviceId, CLCallback<ClipSumResult> callback) {
        // Same shape as getClipStorageNew: cloud server, device body only, result dropped.
        post(mDns.getCloudServer(), URL_CLIP_SUM, deviceParams(deviceId), ClipSumResult.class, callback);
    }

    /**
     * The saved clips of a camera older than fileTime, newest first.
     */
    @Override
    public GetClipFileListResult getFileListNew(String deviceId, long fileTime, int pageSize, CLCallback<GetClipFileListResult> callback) {
        // Goes to the cloud server, whereas file info, delete and rename go to the server
        // argument.
        JSONObject params = deviceParams(deviceId);
        put(params, "file_time", fileTime);
        put(params, "page_size", pageSize);
        return post(mDns.getCloudServer(), URL_FILE_LIST, params, GetClipFileListResult.class, callback);
    }

    @Override
    public void getFileInfoNew(String fileId, String type, long fileTime, boolean getMark, String server, CLCallback<CloudFileInfo> callback) {
        // fileParams holds no device id, so the file is named by file_id alone; get_mark is a JSON
        // boolean.
        JSONObject params = fileParams(fileId);
        put(params, "type", type);
        put(params, "file_time", fileTime);
        put(params, "get_mark", getMark);
        post(server, URL_FILE_INFO, params, CloudFileInfo.class, callback);
    }

    @Override
    public void deleteFileNew(String fileId, long fileTime, String server, CLCallback<CloudRequestResult> callback) {
        // file_time is sent with the id on delete as well as on info.
        JSONObject params = fileParams(fileId);
        put(params, "file_time", fileTime);
        post(server, URL_FILE_DELETE, params, CloudRequestResult.class, callback);
    }

    @Override
    public void renameFileNew(String fileId, String name, String server, CLCallback<CloudRequestResult> callback) {
        JSONObject params = fileParams(fileId);
        put(params, "name", name);
        post(server, URL_FILE_RENAME, params, CloudRequestResult.class, callback);
    }

    /**
     * Starts from getCommonParams rather than deviceParams, so these bodies hold client_id, token
     * and file_id but no device id.
     */
    private JSONObject fileParams(String fileId) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "file_id", fileId);
        return params;
    }

    @Override
    public void checkNewAlbum(CLCallback<CheckNewAlbumResult> callback) {
        // Sends only the common params, so the check is not bound to any one camera.
        post(mDns.getCloudServer(), URL_ALBUM_CHECK_NEW, getCommonParams(mConfig), CheckNewAlbumResult.class, callback);
    }

    @Override
    public void collectAlbum(String deviceId, String owner, long startTime, long endTime, CLCallback<CollectAlbumResult> callback) {
        // owner is sent as given next to the camera and time range.
        JSONObject params = deviceParams(deviceId);
        put(params, "owner", owner);
        putTimeRange(params, startTime, endTime);
        post(mDns.getCloudServer(), URL_ALBUM_COLLECT, params, CollectAlbumResult.class, callback);
    }

    @Override
    public GetAlbumListResult getAlbumList(String server, String deviceId, CLCallback<GetAlbumListResult> callback) {
        // Unlike the other album calls, this one takes a server and returns post's result.
        return post(server, URL_ALBUM_LIST, deviceParams(deviceId), GetAlbumListResult.class, callback);
    }

    @Override
    public void getAlbumPicList(String deviceId, String albumId, long startTime, long endTime, CLCallback<GetAlbumPicListResult> callback) {
        // albumParams is shared with deleteAlbum, so both send the same four fields and differ
        // only in path and result class.
        post(mDns.getCloudServer(), URL_ALBUM_PIC_LIST, albumParams(deviceId, albumId, startTime, endTime), GetAlbumPicListResult.class, callback);
    }

    @Override
    public void deleteAlbum(String deviceId, String albumId, long startTime, long endTime, CLCallback<CloudRequestResult> callback) {
        post(mDns.getCloudServer(), URL_ALBUM_DELETE, albumParams(deviceId, albumId, startTime, endTime), CloudRequestResult.class, callback);
    }

    /**
     * A key changed here changes both the picture list and the album delete.
     */
    private JSONObject albumParams(String deviceId, String albumId, long startTime, long endTime) {
        JSONObject params = deviceParams(deviceId);
        put(params, "album_id", albumId);
        putTimeRange(params, startTime, endTime);
        return params;
    }

    @Override
    public void deleteAlbumPicList(String deviceId, String albumId, List<String> picIds, String operating, String sessionId, CLCallback<CloudRequestResult> callback) {
        JSONObject params = deviceParams(deviceId);
        put(params, "album_id", albumId);
        // picIds become a JSON array in list order; operating and session_id are sent as given.
        put(params, "pic_ids", new JSONArray(picIds));
        put(params, "operating", operating);
        put(params, "session_id", sessionId);
        post(mDns.getCloudServer(), URL_ALBUM_PIC_DELETE, params, CloudRequestResult.class, callback);
    }

    @Override
    public void renameAlbumPic(String deviceId, String albumId, String picId, String newName, CLCallback<CloudRequestResult> callback) {
        JSONObject params = deviceParams(deviceId);
        put(params, "album_id", albumId);
        put(params, "pic_id", picId);
        put(params, "name", newName);
        post(mDns.getCloudServer(), URL_ALBUM_PIC_RENAME, params, CloudRequestResult.class, callback);
    }

    @Override
    public String getPhotoUrl(String fileName, String signature, String timestamp) {
        // Photo and thumbnail URLs differ only in path and share albumUrl.
        return albumUrl(URL_ALBUM_PHOTO, fileName, signature, timestamp);
    }

    @Override
    public String getThumbnailUrl(String fileName, String signature, String timestamp) {
        return albumUrl(URL_ALBUM_THUMBNAIL, fileName, signature, timestamp);
    }

    private String albumUrl(String path, String fileName, String signature, String timestamp) {
        // Carries the configured product key as client_id and never a token; the caller's
        // signature and timestamp are formatted in as given, with no encoding.
        return String.format("%s%s?client_id=%s&file_name=%s&signature=%s&timestamp=%s", mDns.getCloudServer(), path,
                mConfig.getValue(BaseConfiguration.KEY_PRODUCT_KEY), fileName, signature, timestamp);
    }

    /**
     * The play URL of a recording file URL, signed by the caller.
     */
    @Override
    public String getPlayUrlV6(String url, String signature, String timestamp, String stream) {
        // The query starts with ?, so url has to come without a query part of its own; stream is
        // appended last as given.
        return String.format("%s?signature=%s&timestamp=%s&stream=%s", url, signature, timestamp, stream);
    }

    /**
     * Sets a value (the token) for this camera's requests only.
     */
    @Override
    public boolean setDeviceDataParams(String key, String value) {
        // Created on first use, so getCommonParams and getEventThumbnailUrl see null until a value
        // has been set; later calls reuse the same object, so setting a key again replaces its
        // value, and nothing in this class clears it.
        if (mDeviceConfig == null) {
            mDeviceConfig = new BaseConfiguration();
        }
        mDeviceConfig.setString(key, value);
        // Always true; this method has no failure path.
        return true;
    }
}

/*
 * Runs cloud-data operations for a device, such as album, image, clip and timeline queries and
 * deletions, on top of an ICdn request object, and sends each call to the storage regions that
 * hold the device's data for the requested time. Many operations run as a ThreadManager task. The
 * task gets the device's region list from the shared CloudManager region map, or from the server
 * when the map has none. It cuts that list down to the requested time range and sends one blocking
 * request per region. Results stream to a CLRegionCallback through onDataChanged, onDataError and
 * onDataComplete. Paged queries keep requesting while the server reports more data and the
 * callback's isContinue allows it. Simple methods hand their arguments straight to mCdn.
 */
package com.bradevio.cldevicedata.impl;

import android.text.TextUtils;

import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.CLXTimeSection;
import com.bradevio.cldevicedata.TimelineInterval;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.impl.device.Cdn;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IBaseConfig;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.CheckNewAlbumResult;
import com.bradevio.clhttpclient.api.model.ClipStorageResult;
import com.bradevio.clhttpclient.api.model.ClipStorageUsedTime;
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
import com.bradevio.clhttpclient.api.model.GetTimelineEventListV5Result;
import com.bradevio.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.bradevio.clhttpclient.api.model.RecentDeviceList;
import com.bradevio.clhttpclient.api.model.RegionInfo;
import com.bradevio.clhttpclient.api.model.SectionInfo;
import com.bradevio.clhttpclient.api.model.StreamRateInfo;
import com.bradevio.clhttpclient.api.model.TimelineClipResult;
import com.bradevio.clhttpclient.api.model.TimelineRegionResult;
import com.v2.clhttpclient.api.model.util.FormatUtil;
import com.bradevio.clhttpclient.api.protocol.device.ICdn;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every region-aware method depends on getRegionListSync and getSelectRegionList. Both are
 * synchronized on this instance, so region lookups from concurrent tasks run one at a time.
 * getSelectRegionList can call getRegionListSync while already holding the lock because Java
 * monitors are reentrant.
 */
public class NewDeviceData extends BaseRequestWrapper implements IDeviceData, IBaseConfig {

    /**
     * Tag passed to every CLLog call in this class.
     */
    private static final String logTag = "NewDeviceData";
    /**
     * Request object behind every network call in this class; it is built once in the constructor
     * from the same DNS and configuration that are stored in the inherited fields.
     */
    public ICdn mCdn;

    /**
     * Builds the request object from the arguments, then keeps dns and config in the inherited
     * mDns and mConfig; withDownloadServer later reads the product key and secret from mConfig.
     */
    public NewDeviceData(IDns dns, BaseConfiguration config) {

        mCdn = Cdn.createRequest(dns, config);
        this.mDns = dns;
        this.mConfig = config;
    }

    /**
     * Returns a new GetImageListResult that copies status and paging fields from rawResult and is
     * tagged with downloadServer. Each image is rebuilt with a download URL that FormatUtil
     * computes from the configured product key and secret, the device id, the server and the image
     * id. Null input gives null. When the raw image list is null or empty, setImages is never
     * called, so the copy keeps the image list a fresh GetImageListResult starts with.
     */
    private GetImageListResult withDownloadServer(GetImageListResult rawResult, String downloadServer){
        if (rawResult == null) {
            return null;
        }
        GetImageListResult getImageListResult = new GetImageListResult();
        getImageListResult.setCode(rawResult.getCode());
        getImageListResult.setError(rawResult.getError());
        getImageListResult.setDescription(rawResult.getDescription());
        getImageListResult.setDeviceId(rawResult.getDeviceId());
        getImageListResult.setHasMore(rawResult.isHasMore());
        getImageListResult.setPageSize(rawResult.getPageSize());
        getImageListResult.setDownloadServer(downloadServer);

        List<GetImageListResult.ImageInfo> rawResultList = rawResult.getImages();
        List<GetImageListResult.ImageInfo> imageInfos = new ArrayList<>();
        // Only id, name and file time are carried over per image, together with the newly computed
        // URL.
        if (rawResultList != null && rawResultList.size() > 0) {
            for (GetImageListResult.ImageInfo rawResultInfo : rawResultList) {
                GetImageListResult.ImageInfo imageInfo = new GetImageListResult.ImageInfo();
                imageInfo.setDownloadUrl(FormatUtil.getDownloadPhotoUrl(
                        (String) mConfig.getValue("product_key"), (String) mConfig.getValue("product_secret"),
                        rawResult.getDeviceId(), downloadServer, rawResultInfo.getId()));
                imageInfo.setFileTime(rawResultInfo.getFileTime());
                imageInfo.setId(rawResultInfo.getId());
                imageInfo.setName(rawResultInfo.getName());
                imageInfos.add(imageInfo);
            }
            getImageListResult.setImages(imageInfos);
        }
        return getImageListResult;
    }

    /**
     * Finds a device's region by matching region against either the region name or the cds url,
     * ignoring case, and returns the first match in list order. Returns null when either argument
     * is empty, when no region list can be obtained, or when nothing matches.
     */
    private RegionInfo findRegion(String deviceId, String region, boolean strict) {
        if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(region)){
            CLLog.e(logTag, "abbreviation is null");
            return null;
        }
        // May block on a network fetch when the device's regions are not in the shared map yet.
        List<RegionInfo> regionList = getRegionListSync(deviceId);
        if (regionList == null || regionList.isEmpty()) {
            CLLog.d(logTag,"getSelectRegionList, region list is null");
            return null;
        }

        RegionInfo regionInfo = null;
        for (RegionInfo info : regionList) {
            if (region.equalsIgnoreCase(info.getRegion())
                    || region.equalsIgnoreCase(info.getCds_url())) {
                regionInfo = info;
                break;
            }
        }

        return regionInfo;
    }

    /**
     * Joins each region's toString with no separator; it is used only in the log lines of
     * getRegionListSync. A null list gives null.
     */
    private String regionListToString(List<RegionInfo> regionList) {
        if (regionList == null)
            return null;

        StringBuilder sb = new StringBuilder();
        for (RegionInfo info : regionList) {
            sb.append(info.toString());
        }
        return sb.toString();
    }

    /**
     * Returns the device's region list, reading first from the map kept by CloudManager and keyed
     * by device id. A missing key, a null list or an empty list all count as a miss and lead to a
     * blocking mCdn.getRegionList call with an empty origin and no callback. Only a non-empty
     * server list is written back, so an empty reply is fetched again on the next call. Returns
     * null for an empty device id or a failed fetch; otherwise it returns the server's list, which
     * may be empty.
     */
    private synchronized List<RegionInfo> getRegionListSync(String deviceId) {

        if (TextUtils.isEmpty(deviceId)) {
            CLLog.d(logTag,"getRegionListSync device is:" + deviceId);
            return null;
        }

        Map<String, List<RegionInfo>> regionMap = CloudManager.getInstance().getRegionMap();
        boolean contained = regionMap != null && regionMap.containsKey(deviceId);
        List<RegionInfo> regionList = null;
        boolean isEmpty = true;
        // Stays empty unless there is a list to log, so the first log line shows an empty list
        // string on a miss.
        String regionStr = "";
        if (contained) {
            regionList = regionMap.get(deviceId);
            isEmpty = regionList == null || regionList.isEmpty();
        }
        if (!isEmpty) {
            regionStr = regionListToString(regionList);
        }
        CLLog.d(logTag,
                String.format("getRegionListSync from cache:%s,contained:%s,isEmpty:%s,regionList:%s",
                        deviceId, contained, isEmpty, regionStr));
        if (isEmpty) {
            // Runs on the calling task's thread while this instance's lock is held; the returned
            // TimelineRegionResult is read directly.
            TimelineRegionResult result = mCdn.getRegionList(deviceId, "", null);
            if (result != null && result.getData() != null) {
                regionList = result.getData().getRegionList();
                if (regionList != null && !regionList.isEmpty()) {
                    regionMap.put(deviceId, regionList);
                }

                regionStr = regionListToString(regionList);
            }
            CLLog.d(logTag,
                    String.format("getRegionListSync from server:%s,isEmpty:%s,regionList:%s",
                            deviceId, result == null || result.getData() == null, regionStr));
        }

        return regionList;
    }

    /**
     * Cuts the device's region list down to the parts that overlap [start, end], each part being a
     * RegionInfo with its times clipped to the request. The code treats the list as newest first:
     * index 0 is used for open-ended requests, and the last index is the oldest region, whose
     * start bounds the earliest usable time. Returns null for start not before end, for a missing
     * list, or when start or end falls in no region. An end of -1 means open-ended and passes the
     * range check even when start is larger.
     */
    private synchronized List<RegionInfo> getSelectRegionList(String deviceId, long start, long end) {
        if (start >= end && end != -1) {
            CLLog.e(logTag, String.format("getSelectRegionList, input start end time illegal, start=[%s], end=[%s]", start, end));
            return null;
        }

        List<RegionInfo> regionList = getRegionListSync(deviceId);
        if (regionList == null || regionList.isEmpty()) {
            CLLog.e(logTag, "getSelectRegionList, region list is null");
            return null;
        }

        // Entries added here are clones or newly built RegionInfo objects, not the cached entries
        // themselves.
        List<RegionInfo> filterRegionList = new ArrayList<>(); // 指定时间段的regionlist
        // Open-ended request: returns only the newest region, cloned with its end set to the
        // current time. Its start stays the region's own start, not the requested start.
        if (end == -1) {
            RegionInfo rawInfo = regionList.get(0);
            RegionInfo regionInfo = rawInfo.clone();
            regionInfo.setEnd_time(System.currentTimeMillis());
            filterRegionList.add(regionInfo);
            CLLog.d(logTag, String.format("getSelectRegionList, only one region = [%s], end = %s", regionInfo.toString(), end));
            return filterRegionList;
        }

        if (regionList.size() == 1) {  // 服务端返回1个regionList时
            RegionInfo rawInfo = regionList.get(0);
            RegionInfo regionInfo = rawInfo.clone();
            // Start and end are clamped into the single region: region 100–500 with request 50–300
            // becomes 100–300. A region end of 0 or -1 means open, so a positive end past the
            // region start is kept: region 100–0 with request 150–900 gives 150–900.
            if (start >= rawInfo.getStart_time()) regionInfo.setStart_time(start);
            if (end <= rawInfo.getEnd_time()) regionInfo.setEnd_time(end);
            if ((rawInfo.getEnd_time() == 0 || rawInfo.getEnd_time() == -1) && end > 0 && end > rawInfo.getStart_time()) regionInfo.setEnd_time(end); // end > start
            filterRegionList.add(regionInfo);
            CLLog.d(logTag, String.format("getSelectRegionList, only one region = [%s], end = %s", regionInfo.toString(), end));
            return filterRegionList;
        }

        // Several regions: start is raised to the oldest region's start and end is lowered to the
        // current time, so both lie in the covered span before the two searches.
        int endIndex = regionList.size() - 1;
        if(start < regionList.get(endIndex).getStart_time()) start = regionList.get(endIndex).getStart_time();
        if (end > System.currentTimeMillis()) end = System.currentTimeMillis();
        // startIndex receives the index of the region that contains end; -2 means not found. An
        // end time of 0 counts as a region still running up to now. The test start_time < end <=
        // end time sends an end equal to a boundary to the older region that closes there.
        int startIndex = -2;
        for (int i = 0; i < regionList.size(); i++) {
            RegionInfo info = regionList.get(i);
            long endTime = info.getEnd_time();
            if (endTime == 0) {
                endTime = System.currentTimeMillis();
            }
            if (end > info.getStart_time() && end <= endTime) {
                startIndex = i;
                break;
            }
        }

        // start_Index receives the region that holds start, searching from the oldest end of the
        // list. The test start_time <= start < end time sends a boundary value to the newer region
        // that begins there.
        int start_Index = -1;
        for (int i = regionList.size() - 1; i >= 0; i--) {
            RegionInfo info = regionList.get(i);
            long endTime = info.getEnd_time();
            if (endTime == 0) {
                endTime = System.currentTimeMillis();
            }
            if (start >= info.getStart_time() && start < endTime) {
                start_Index = i;
                break;
            }
        }

        // Either time outside every region makes the whole lookup fail with null, not an empty
        // list.
        if (start_Index < 0 || startIndex < 0) {
            return null;
        }

        if (start_Index == startIndex) { // 指定时间在同一个region中
            String abbreviation = regionList.get(start_Index).getCds_url();
            String region = regionList.get(start_Index).getRegion();
            String trafficPackage = regionList.get(start_Index).getTraffic_package();
            String vds_server = regionList.get(start_Index).getVds_server();
            String cds_server = regionList.get(start_Index).getCds_server();
            // One new RegionInfo spanning exactly [start, end], copying that region's name, cds
            // url, traffic package and servers.
            filterRegionList.add(new RegionInfo(region, abbreviation, trafficPackage, start, end, vds_server, cds_server));
        } else if (start_Index > startIndex) { // 指定时间跨多个region
            // Walks from the end's region (lower index, newer) to the start's region (higher
            // index, older), so the output stays newest first. Example: regions A (200, end 0) and
            // B (100–200), request 150–250 at time 300: startIndex is 0 and start_Index is 1,
            // giving A as 200–250 and B as 150–200. If start_Index is below startIndex, nothing is
            // added and an empty list is returned.
            for (int i = startIndex; i <= start_Index; i++) {
                RegionInfo info;
                // The start's region runs from start to its own end time; the end's region runs
                // from its own start time to end; any region in between keeps its full span.
                if (i == start_Index) {
                    long curEnd = regionList.get(i).getEnd_time();
                    String abbreviation = regionList.get(i).getCds_url();
                    String region = regionList.get(i).getRegion();
                    String trafficPackage = regionList.get(i).getTraffic_package();
                    String vds_server = regionList.get(i).getVds_server();
                    String cds_server = regionList.get(i).getCds_server();
                    info = new RegionInfo(region, abbreviation, trafficPackage, start, curEnd, vds_server, cds_server);
                } else if (i == startIndex) {
                    long curStart = regionList.get(i).getStart_time();
                    String abbreviation = regionList.get(i).getCds_url();
                    String region = regionList.get(i).getRegion();
                    String trafficPackage = regionList.get(i).getTraffic_package();
                    String vds_server = regionList.get(i).getVds_server();
                    String cds_server = regionList.get(i).getCds_server();
                    info = new RegionInfo(region, abbreviation, trafficPackage, curStart, end, vds_server, cds_server);
                } else {
                    long curStart = regionList.get(i).getStart_time();
                    long curEnd = regionList.get(i).getEnd_time();
                    String abbreviation = regionList.get(i).getCds_url();
                    String region = regionList.get(i).getRegion();
                    String trafficPackage = regionList.get(i).getTraffic_package();
                    String vds_server = regionList.get(i).getVds_server();
                    String cds_server = regionList.get(i).getCds_server();
                    info = new RegionInfo(region, abbreviation, trafficPackage, curStart, curEnd, vds_server, cds_server);
                }
                filterRegionList.add(info);
            }
        }

        return filterRegionList;
    }

    @Override
    public void checkNewAlbum(CLCallback<CheckNewAlbumResult> callback) {
        // Hands the callback straight to mCdn; no region lookup or threading happens here, as in
        // the other one-line forwarders.
        mCdn.checkNewAlbum(callback);
    }

    @Override
    public void collectAlbum(String devId, String owner,
        long startTime, long endTime, CLCallback<CollectAlbumResult> callback) {
        mCdn.collectAlbum(devId, owner, startTime, endTime, callback);
    }

    /**
     * Maps a V5 timeline event response into the shared GetTimelineDataListResult, with msg
     * becoming error and memo becoming description. Returns null for null input. When the response
     * has no data block, only code, error and description are set. The EventInfo objects are
     * reused, not copied, and each one is stamped with downloadServer.
     */
    public GetTimelineDataListResult convertToGetTimelineDataListResult(GetTimelineEventListV5Result data , String downloadServer) {
        if(data == null){
            CLLog.e(logTag, "data is null");
            return null;
        }
        GetTimelineDataListResult getTimelineDataListResult = new GetTimelineDataListResult();
        getTimelineDataListResult.setCode(data.getCode());
        getTimelineDataListResult.setError(data.getMsg());
        getTimelineDataListResult.setDescription(data.getMemo());
        if (data.getData() != null) {
            getTimelineDataListResult.setDeviceId(data.getData().getDevice_id());
            getTimelineDataListResult.setStartTime(data.getData().getStart_time());
            getTimelineDataListResult.setEndTime(data.getData().getEnd_time());
            getTimelineDataListResult.setHasMore(data.getData().isHas_more());
            getTimelineDataListResult.setPageSize(data.getData().getPage_size());
            List<EventInfo> eventInfos = data.getData().getEvent_list();
            if(eventInfos != null && eventInfos.size() > 0){
                // A zero start time from the server is replaced by the last event's start time.
                // getTimelineEventList pages on getStartTime: with events starting at 900, 700 and
                // 500 and a start_time of 0, the next request begins at 500 in forward mode and
                // ends at 500 in backward mode.
                if(getTimelineDataListResult.getStartTime() == 0){
                    getTimelineDataListResult.setStartTime(eventInfos.get(eventInfos.size() - 1).getStartTime());
                }
                for(int i = 0; i < eventInfos.size(); i++){
                    EventInfo event = eventInfos.get(i);
                    event.setDownloadServer(downloadServer);
                }
            }
            // The same list object is stored, so the stamps set above are visible through the
            // result.
            getTimelineDataListResult.setEvents(eventInfos);
            getTimelineDataListResult.setDownloadServer(downloadServer);
        }
        return getTimelineDataListResult;
    }

    /**
     * Same mapping for V3 section responses, without a device id. The section list is stored
     * before its entries are stamped, and because it is the same object the stamps still show
     * through the result. Each section's region field receives downloadServer, which the callers
     * pass as the region's cds url.
     */
    public GetTimelineDataListResult convertToGetTimelineDataListResult(GetTimelineSectionListV3Result data, String downloadServer) {
        if(data == null){
            CLLog.e(logTag, "data is null");
            return null;
        }
        GetTimelineDataListResult result = new GetTimelineDataListResult();
        result.setCode(data.getCode());
        result.setError(data.getMsg());
        result.setDescription(data.getMemo());
        if(data.getData() != null){
            result.setStartTime(data.getData().getStart_time());
            result.setEndTime(data.getData().getEnd_time());
            result.setHasMore(data.getData().isHas_more());
            result.setPageSize(data.getData().getPage_size());
            result.setSections(data.getData().getSection_list());
            result.setDownloadServer(downloadServer);

            List<SectionInfo> sectionInfos = data.getData().getSection_list();
            if(sectionInfos != null && sectionInfos.size() > 0){
                for(SectionInfo info : sectionInfos){
                    info.setRegion(downloadServer);
                }
            }

        }
        return result;
    }

    @Override
    public void deleteAlbum(final String devId, final String albumId,
        final long startTime,final long endTime, CLCallback<CloudRequestResult> callback) {
        mCdn.deleteAlbum(devId, albumId, startTime, endTime, callback);
    }

    @Override
    public void deleteAlbumPicList(final String devId, final String albumId, final List<String> photoIdList
        , final String operating, final String sessionId, CLCallback<CloudRequestResult> callback) {
        mCdn.deleteAlbumPicList(devId, albumId, photoIdList, operating, sessionId, callback);
    }

    /**
     * Resolves the region by name or cds url in a ThreadManager task, then calls deleteFileNew on
     * that region's cds url with the caller's callback. If no region is found, the callback gets a
     * CloudFileInfo with code -1 and "get region failed" text. With a null callback, nothing is
     * reported.
     */
    @Override
    public void deleteFile(final String deviceId, final String id, final long picTime, final String region, final CLCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RegionInfo regionInfo = findRegion(deviceId, region, false);
                if (regionInfo != null) {
                    mCdn.deleteFileNew(id, picTime, regionInfo.getCds_url(), callback);
                } else if (callback != null) {
                    CloudFileInfo cloudFileInfo = new CloudFileInfo();
                    cloudFileInfo.setCode(-1);
                    cloudFileInfo.setError("get region failed");
                    cloudFileInfo.setDescription("get region failed");
                    callback.onResponse(cloudFileInfo);
                }
            }
        });
    }

    /**
     * Deletes one event in the region that holds timestamp, found by asking getSelectRegionList
     * for the one-millisecond range [timestamp, timestamp+1), which passes its start-before-end
     * check. A null callback ends the call before any work. Each region's blocking delete result
     * goes to the callback; a null result sends errResult and stops.
     */
    @Override
    public void deleteTimelineEvent(final String deviceId, final String eventId, final String type, final String extra, final long timestamp, final CLCallback<CloudRequestResult> callback) {

        // Built on the calling thread and shared by every failure path in the task below.
        final CloudRequestResult errResult = new CloudRequestResult();
        errResult.setCode(-1);

        if (callback == null) {
            CLLog.e(logTag, "deleteTimelineEvent, callback is null");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId, timestamp, timestamp + 1);
                if (infoList == null || infoList.size() <= 0) {
                    callback.onResponse(errResult);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }
                for (RegionInfo info : infoList) {
                    CloudRequestResult result = mCdn.deleteTimelineEvent(eventId,
                            deviceId, type, extra, timestamp, info.getCds_url(), null);
                    if (result == null) {
                        callback.onResponse(errResult);
                        return;
                    }
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * Deletes several events grouped by download server; the null checks and all reporting happen
     * inside a ThreadManager task. A null callback stops silently. A null or empty list reports
     * onDataError(4097) followed by onDataComplete(-1, -1).
     */
    @Override
    public void deleteTimelineEvents(final String devId, final List<EventInfo> eventInfoList,
            final CLRegionCallback<CloudRequestResult> callback) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                if (callback == null) {
                    CLLog.w(logTag, "warning: callback is null, return!");
                    return;
                }

                if (eventInfoList == null) {
                    CLLog.e(logTag, "error: eventInfos is null!");
                    callback.onDataError(4097);
                    callback.onDataComplete(-1, -1);
                    return;
                }

                if (eventInfoList.size() == 0) {
                    CLLog.e(logTag, "error: eventInfos is empty!");
                    callback.onDataError(4097);
                    callback.onDataComplete(-1, -1);
                    return;
                }

                // One event takes an asynchronous path: its callback reports the response through
                // onDataChanged and then completes with that event's own start and end time
                // instead of -1.
                if (eventInfoList.size() == 1) {
                    List<String> eventIdList = new ArrayList<>();
                    eventIdList.add(eventInfoList.get(0).getEventId());
                    final long startTime = eventInfoList.get(0).getStartTime();
                    final long endTime = eventInfoList.get(0).getEndTime();
                    mCdn.deleteTimelineEvents(eventInfoList.get(0).getDownloadServer(), devId,
                            eventIdList, new CLCallback() {
                                @Override
                                public void onResponse(Object data) {
                                    CloudRequestResult result = (CloudRequestResult) data;
                                    callback.onDataChanged(result);
                                    callback.onDataComplete(startTime,endTime);
                                }
                            });
                    return;
                }

                // sameDownloadServer is the server of the group being sent. An event whose server
                // matches an earlier event is skipped, because it was already collected with that group.
                String sameDownloadServer = "";
                List<String> eventIdList = new ArrayList<>();
                // Example: servers a, b, A, c lead to three requests: ids {0,2} to a, {1} to b and
                // {3} to c. Index 2 is skipped because A matches a when case is ignored. The id
                // list is reused and cleared at the top of each pass, after the previous call has
                // returned.
                for (int i = 0; i < eventInfoList.size(); i++) {
                    eventIdList.clear();
                    String server = eventInfoList.get(i).getDownloadServer();
                    boolean sent = false;
                    for (int k = 0; k < i && !sent; k++) {
                        sent = server != null && server.equalsIgnoreCase(eventInfoList.get(k).getDownloadServer());
                    }
                    if (sent) {
                        continue;
                    }
                    sameDownloadServer = eventInfoList.get(i).getDownloadServer();
                    eventIdList.add(eventInfoList.get(i).getEventId());
                    for (int j = i + 1; j < eventInfoList.size(); j++) {
                        if (!eventInfoList.get(j).getDownloadServer().equalsIgnoreCase(sameDownloadServer)) {
                            continue;
                        }
                        eventIdList.add(eventInfoList.get(j).getEventId());
                    }

                    final List<String> finalEventIdList = eventIdList;

                    // Blocking call with no callback. A null result reports onDataError(-1) but
                    // still goes on to onDataChanged(null) and the next group. After each group,
                    // an isContinue of false ends with onDataComplete(-1, -1).
                    CloudRequestResult result =  mCdn.deleteTimelineEvents(sameDownloadServer, devId, finalEventIdList, null);
                    if(result == null){
                        callback.onDataError(-1);
                    }
                    callback.onDataChanged(result);
                    if (!callback.isContinue()) {
                        CLLog.w(logTag, "warning: break by user, exit!");
                        callback.onDataComplete(-1,-1);
                        return;
                    }
                }
                callback.onDataComplete(-1,-1);
            }
        });
    }

    /**
     * Parameters are checked on the calling thread. A null callback or a start not before the end
     * sets code 4097, reports it if there is a callback, and returns. Otherwise a task sends one
     * blocking section delete per overlapping region, each with the full requested timestamps and
     * that region's cds url.
     */
    @Override
    public void deleteTimelineSection(final String deviceId, final String sectionType, final boolean isRemoveAll,
            final long startTimestamp, final long endTimestamp, final CLCallback<CloudRequestResult> callback) {
        final CloudRequestResult errResult = new CloudRequestResult();
        errResult.setCode(-1);

        if (callback == null || startTimestamp >= endTimestamp) {
            errResult.setCode(4097);
            if (callback != null) {
                callback.onResponse(errResult);
            }
            CLLog.e(logTag, "deleteTimelineSection, Params error");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId, startTimestamp, endTimestamp);
                if (infoList == null || infoList.size() <= 0) {
                    callback.onResponse(errResult);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }
                for (RegionInfo info : infoList) {
                    CloudRequestResult result = mCdn.deleteTimelineSection(sectionType, deviceId, isRemoveAll,
                            startTimestamp, endTimestamp, info.getCds_url(), null);
                    // A null result sends errResult and moves on to the remaining regions, so the
                    // callback can be called once per region.
                    if (result == null) {
                        callback.onResponse(errResult);
                        continue;
                    }
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * Requests the album list once per region that overlaps the range and passes each result to
     * onDataChanged, then calls onDataComplete with the requested timestamps. A missing region
     * list or a null result reports onDataError(-1) and returns without onDataComplete. Every use
     * of the callback is null-guarded.
     */
    @Override
    public void getAlbumList(final String deviceId, final long startTimestamp, final long endTimestamp,
                             final CLRegionCallback<GetAlbumListResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId, startTimestamp, endTimestamp);
                if (infoList == null || infoList.size() <= 0) {
                    if (callback != null) {
                        callback.onDataError(-1);
                        CLLog.e(logTag, "Selected time not in regions");
                    }
                    return;
                }

                for (RegionInfo info : infoList) {
                    GetAlbumListResult result = mCdn.getAlbumList(info.getCds_url(), deviceId, null);
                    if (result == null) {
                        if (callback != null) {
                            callback.onDataError(-1);
                        }
                        CLLog.e(logTag, "result is null");
                        return;
                    }
                    if (callback != null) {
                        callback.onDataChanged(result);
                    }
                }
                if (callback != null) {
                    callback.onDataComplete(startTimestamp, endTimestamp);
                }
            }
        });
    }

    @Override
    public void getAlbumPicList(String deviceId, String albumId, long startTimestamp, long endTimestamp, CLCallback<GetAlbumPicListResult> callback) {
        mCdn.getAlbumPicList(deviceId, albumId, startTimestamp, endTimestamp, callback);
    }

    @Override
    public void getClipStorage(String deviceId, final CLCallback<ClipStorageResult> callback) {
        // Converts the ClipStorageUsedTime reply into a ClipStorageResult through
        // toClipStorageResult; a null reply is passed on as null. No region lookup is made.
        mCdn.getClipStorageNew(deviceId, new CLCallback<ClipStorageUsedTime>() {
            @Override
            public void onResponse(ClipStorageUsedTime clipStorageUsedTime) {
                if (clipStorageUsedTime != null) {
                    if (callback != null) {
                        callback.onResponse(clipStorageUsedTime.toClipStorageResult());
                    }
                } else if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void getClipSum(String deviceId, final CLCallback<ClipSumResult> callback) {
        // Passes the reply on unchanged, including null; the wrapper only adds a null check on the
        // caller's callback.
        mCdn.getClipSum(deviceId, new CLCallback<ClipSumResult>() {
            @Override
            public void onResponse(ClipSumResult clipSumResult) {
                if (clipSumResult != null) {
                    if (callback != null) {
                        callback.onResponse(clipSumResult);
                    }
                } else if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    /**
     * Builds the JSON parameters shared by requests: client_id from the product key and token from
     * config. The token is replaced by mDeviceConfig's token when that one is non-empty. A null
     * config gives an empty object. A JSONException is logged, and whatever was put before it is
     * still returned.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        JSONObject params = new JSONObject();
        try {
            if (config != null) {
                params.put("client_id", config.getValue("product_key"));
                params.put("token", config.getValue("token"));
                if (mDeviceConfig != null) {
                    String token = (String) mDeviceConfig.getValue("token");
                    if (!TextUtils.isEmpty(token)) {
                        params.put("token", token);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CLLog.i(logTag, "getCommonParams error", e);
        }
        return params;
    }

    /**
     * Sends one summary request per distinct cds url, so regions that share a url are queried
     * once. Returns silently for an empty device id or a null callback. Each result, including
     * null, goes to onDataChanged, and completion always uses (0, 0).
     */
    @Override
    public void getEventSummary(final String deviceId, final int isAll, final CLRegionCallback<GetEventSummaryResult> callback) {
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getRegionListSync(deviceId);
                if (regionList == null || regionList.size() <= 0) {
                    callback.onDataError(-1);
                    callback.onDataComplete(-1, -1);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }

                // one region per distinct cds url
                Map<String, RegionInfo> cdsUrlMap = new HashMap<>();
                for (RegionInfo info : regionList) {
                    if (cdsUrlMap.get(info.getCds_url()) == null) {
                        cdsUrlMap.put(info.getCds_url(), info);
                    }
                }

                // HashMap key order is unspecified, so results arrive in no set order.
                for (final String cdsUrl : cdsUrlMap.keySet()) {
                    GetEventSummaryResult result = mCdn.getEventSummary(cdsUrl, deviceId, isAll, null);
                    callback.onDataChanged(result);
                }

                callback.onDataComplete(0, 0);
            }
        });
    }

    /**
     * Invalid arguments (empty event id, non-positive timestamp, null callback) return without
     * calling the callback. The URL comes from the first region that covers timestamp; when none
     * is found, the callback receives the string "-1" instead of a URL.
     */
    @Override
    public void getEventThumnailUrl(final String deviceId, final String eventId, final long timestamp, final CLCallback<String> callback) {

        if (TextUtils.isEmpty(eventId) || timestamp <= 0 || callback == null) {
            CLLog.e(logTag, "getEventThumnailUrl, params is error");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId, timestamp, timestamp + 1);
                if (infoList == null || infoList.size() <= 0) {
                    callback.onResponse(String.valueOf(-1));
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }

                String url = mCdn.getEventThumbnailUrl(infoList.get(0).getCds_url(), eventId);
                callback.onResponse(url);
            }
        });
    }

    /**
     * Resolves the region and replies on failure the same way as deleteFile, then calls
     * getFileInfoNew on the matched cds url.
     */
    @Override
    public void getFileInfo(final String deviceId, final String id, final String type,
                            final long picTime, final boolean getMark, final String region,
                            final CLCallback<CloudFileInfo> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RegionInfo regionInfo = findRegion(deviceId, region, false);
                if (regionInfo != null) {
                    mCdn.getFileInfoNew(id, type, picTime, getMark, regionInfo.getCds_url(), callback);
                } else if (callback != null) {
                    CloudFileInfo cloudFileInfo = new CloudFileInfo();
                    cloudFileInfo.setCode(-1);
                    cloudFileInfo.setError("get region failed");
                    cloudFileInfo.setDescription("get region failed");
                    callback.onResponse(cloudFileInfo);
                }
            }
        });
    }

    /**
     * Pages through clip files without any region lookup. Each page goes to onDataChanged, failed
     * or not. A null page or a non-zero code then adds onDataError(-1) and onDataComplete(-1, -1).
     * Paging stops when has_more is false, data is missing, or isContinue returns false. A null
     * callback returns silently after the first request.
     */
    @Override
    public void getFileList(final String deviceId, final long picTime, final int pageSize,
                            final CLRegionCallback<GetClipFileListResult> callback) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                GetClipFileListResult result = mCdn.getFileListNew(deviceId, picTime, pageSize, null);
                if (callback != null) {
                    if (result == null || result.getCode() != 0) {
                        callback.onDataChanged(result);
                        callback.onDataError(-1);
                        callback.onDataComplete(-1, -1);
                        return;
                    }
                } else {
                    return;
                }

                callback.onDataChanged(result);
                boolean isEnd = (result.getData() == null) || !result.getData().isHas_more();
                while (!isEnd && callback.isContinue()) {
                    // Each next page starts from the previous page's last_clip_time, used in place
                    // of the original picTime.
                    result = mCdn.getFileListNew(deviceId, result.getData().getLast_clip_time(), pageSize, null);
                    if (result == null || result.getCode() != 0) {
                        callback.onDataChanged(result);
                        callback.onDataError(-1);
                        callback.onDataComplete(-1, -1);
                        return;
                    }
                    callback.onDataChanged(result);
                    isEnd = (result.getData() == null) || !result.getData().isHas_more();
                }
                callback.onDataComplete(-1, -1);
            }
        });
    }

    /**
     * Same per-url fan-out and reporting as getEventSummary, for FR summaries.
     */
    @Override
    public void getFrSummary(final String deviceId, final int isAll, final CLRegionCallback<GetFrSummaryResult> callback) {

        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getRegionListSync(deviceId);
                if (regionList == null || regionList.size() <= 0) {
                    callback.onDataError(-1);
                    callback.onDataComplete(-1, -1);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }

                // one region per distinct cds url
                Map<String, RegionInfo> cdsUrlMap = new HashMap<>();
                for (RegionInfo info : regionList) {
                    if (cdsUrlMap.get(info.getCds_url()) == null) {
                        cdsUrlMap.put(info.getCds_url(), info);
                    }
                }

                for (final String cdsUrl : cdsUrlMap.keySet()) {
                    GetFrSummaryResult result = mCdn.getFrSummary(cdsUrl, deviceId, isAll, null);
                    callback.onDataChanged(result);
                }

                callback.onDataComplete(0, 0);
            }
        });
    }

    /**
     * For each overlapping region, pages back through images, keeping the requested start and
     * moving the end earlier. Successful pages are copied by withDownloadServer with the region's
     * cds url. A non-zero code goes to onDataError with the server's own code. An empty device id
     * returns without calling the callback.
     */
    @Override
    public void getImageList(final String deviceId, final int type, final long startTimestamp,
                             final long endTimestamp,
                             final CLRegionCallback<GetImageListResult> callback) {

        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId, startTimestamp,
                        endTimestamp);
                if (infoList == null || infoList.size() <= 0) {
                    if (callback != null) {
                        callback.onDataError(-1);
                        callback.onDataComplete(-1, -1);
                    }
                    CLLog.e(logTag, "getImageList, Selected time not in regions or region list is null");
                    return;
                }

                if (infoList.size() == 0) {
                    if (callback != null) {
                        callback.onDataComplete(-1, -1);
                        CLLog.e(logTag, "getImageList, filterRegionMap list size is 0");
                    }
                    return;
                }
                for (RegionInfo info : infoList) {
                    GetImageListResult result = mCdn.getImageList(deviceId, type,
                            startTimestamp, endTimestamp, info.getCds_url(), null);
                    // Without a callback, the first non-null page ends the whole task, so later
                    // regions are not requested.
                    if (result != null && callback == null) {
                        return;
                    }

                    while (result != null) {
                        if (result.getCode() == 0) {
                            callback.onDataChanged(withDownloadServer(result, info.getCds_url()));
                        } else {
                            callback.onDataError(result.getCode());
                        }
                        // Paging in this region stops when the page has no more data or isContinue
                        // is false; the loop then moves to the next region.
                        if (!result.isHasMore() || !callback.isContinue()) {
                            break;
                        }
                        // Reads the raw page's images. An empty list or a null last entry ends the
                        // task without onDataComplete.
                        List<GetImageListResult.ImageInfo> imageInfoList = result.images;
                        if(imageInfoList == null || imageInfoList.size() == 0){
                            return;
                        }
                        GetImageListResult.ImageInfo imageInfo = imageInfoList.get(imageInfoList.size() - 1);
                        if(imageInfo == null){
                            return;
                        }
                        // next page ends at the last image's time
                        long startTime = Long.valueOf(imageInfo.getFileTime());
                        // Example: for range 1000–5000, a page whose last image is at 3200 makes
                        // the next request 1000–3200.
                        result = mCdn.getImageList(deviceId, type,
                                startTimestamp, startTime, info.getCds_url(), null);
                    }
                }
                // Completion uses (0, 0) rather than the requested range.
                if (callback != null) {
                    callback.onDataComplete(0, 0);
                }
            }
        });
    }

    @Override
    public String getImageUrl(String fileName, String signature, String timeStamp) {
        return mCdn.getPhotoUrl(fileName, signature, timeStamp);
    }

    @Override
    public String getRawUrl(String url, String signature, String timeStamp, String stream) {
        return mCdn.getPlayUrlV6(url, signature, timeStamp, stream);
    }

    /**
     * deviceId may hold several ids separated by commas; only the first selects the region list,
     * while the full string goes to each request. Regions are tried in list order. The first reply
     * with a non-empty device list wins: each of its entries is stamped with that region's cds url
     * and sent to onDataChanged, and later regions are skipped. If no region returns devices, only
     * onDataComplete(0, 0) arrives.
     */
    @Override
    public void getRecentEvents(final String deviceId, final String beginTime, final int pageSize, final String filter,
            final CLRegionCallback<GetRecentEventListResult> callback) {

        if (TextUtils.isEmpty(deviceId) || callback == null) {
            CLLog.e(logTag, "getRecentEvents, params is error");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getRegionListSync(deviceId.split(",")[0]);
                if (regionList == null || regionList.size() <= 0) {
                    callback.onDataError(-1);
                    callback.onDataComplete(-1, -1);
                    CLLog.e(logTag, "getRecentEvents, Selected time not in regions");
                    return;
                }

                for (RegionInfo info : regionList) {
                    GetRecentEventListResult result = mCdn.getRecentEventList(deviceId, beginTime, pageSize,
                            filter, info.getCds_url(), null);
                    if (result != null && result.getDevices() != null && result.getDevices().size() > 0){
                        for (RecentDeviceList recentDeviceList : result.getDevices()){
                            recentDeviceList.setDownloadServer(info.getCds_url());
                        }
                        callback.onDataChanged(result);
                        break;
                    }
                }

                callback.onDataComplete(0, 0);
            }
        });
    }

    /**
     * Fetches from the server through mCdn; the cached region map is neither read nor updated.
     */
    @Override
    public TimelineRegionResult getRegionList(String devId, String origin, CLCallback<TimelineRegionResult> callback) {
        return mCdn.getRegionList(devId, origin, callback);
    }

    /**
     * Same per-url fan-out as getEventSummary, with type in place of isAll.
     */
    @Override
    public void getSectionSummary(final String deviceId, final String type, final CLRegionCallback<GetSectionSummaryResult> callback) {

        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getRegionListSync(deviceId);
                if (regionList == null || regionList.size() <= 0) {
                    callback.onDataError(-1);
                    callback.onDataComplete(-1, -1);
                    CLLog.e(logTag, "getSectionSummary, Selected time not in regions");
                    return;
                }

                // one region per distinct cds url
                Map<String, RegionInfo> cdsUrlMap = new HashMap<>();
                for (RegionInfo info : regionList) {
                    if (cdsUrlMap.get(info.getCds_url()) == null) {
                        cdsUrlMap.put(info.getCds_url(), info);
                    }
                }

                for (final String cdsUrl : cdsUrlMap.keySet()) {
                    GetSectionSummaryResult result = mCdn.getSectionSummary(cdsUrl, deviceId, type, null);
                    callback.onDataChanged(result);
                }

                callback.onDataComplete(0, 0);
            }
        });
    }

    @Override
    public String getThumbnailUrl(String fileName, String signature, String timeStamp) {
        return mCdn.getThumbnailUrl(fileName, signature, timeStamp);
    }

    /**
     * Streams timeline events region by region, paging within each region. Forward intervals
     * request from the region start with -1 as end; other intervals use the region's start and
     * end. Each page is converted with the region's cds url as download server. A null page
     * reports onDataError(-1) and onDataComplete(-1, -1). lastRecordId, filters and callback2 are
     * passed unchanged on every page.
     */
    @Override
    public void getTimelineEventList(int streamumber, boolean enable, final String deviceId,
                                     final String eventBitmask, final CLXTimeSection timeSection,
                                     final int pageSize, final long lastRecordTime,
                                     final boolean showWhiteList, final String lastRecordId,
                                     final String sortType, final String filter,
                                     final String subType, final String provider,
                                     final JSONObject callback2, final CLRegionCallback<GetTimelineDataListResult> callback1) {

        if (callback1 == null) {
            return;
        }
        // Copied into final locals so the anonymous Runnable can capture them, since these
        // parameters are not declared final.
        final int streamnumberf = streamumber;
        final boolean enablef = enable;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId,
                        timeSection.getStartTime(), timeSection.getEndTime());
                if (infoList == null || infoList.size() <= 0) {
                    callback1.onDataError(-1);
                    callback1.onDataComplete(-1, -1);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }

                for (RegionInfo info : infoList) {
                    GetTimelineDataListResult dataList = null;
                    // A true showWhiteList throws IllegalArgumentException inside the task, on the
                    // ThreadManager thread, not back to the caller.
                    if (showWhiteList) {
                        throw new IllegalArgumentException("WhiteList not support");
                    } else {
                        GetTimelineEventListV5Result data;
                        if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                            data = mCdn.getTimelineEventListV5(info.getCds_url(),
                                    eventBitmask, streamnumberf, enablef, lastRecordId, deviceId,
                                    info.getStart_time(), -1, pageSize,
                                    sortType, filter, subType, provider, callback2, null);
                        } else {
                            data = mCdn.getTimelineEventListV5(info.getCds_url(),
                                    eventBitmask, streamnumberf, enablef, lastRecordId, deviceId,
                                    info.getStart_time(), info.getEnd_time(), pageSize,
                                    sortType, filter, subType, provider, callback2, null);
                        }
                        dataList = convertToGetTimelineDataListResult(data, info.getCds_url());
                    }
                    if (dataList == null) {
                        callback1.onDataError(-1);
                        callback1.onDataComplete(-1, -1);
                        return;
                    }
                    boolean isEnd = callback1 == null ;
                    if (!isEnd) {
                        callback1.onDataChanged(dataList);
                    }

                    // The paging cursor is the converted page's start time, which is the oldest
                    // event's start when the server sent 0. Forward mode starts again from it with
                    // end -1; backward mode keeps the region start and ends at it. When isContinue
                    // turns false, completion reports the section start and this region's end,
                    // then stops.
                    while (!isEnd && dataList.isHasMore()) {
                        if (callback1.isContinue()) {
                            if (showWhiteList) {
                                throw new IllegalArgumentException("WhiteList not support");
                            } else {
                                GetTimelineEventListV5Result data;
                                if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                    data = mCdn.getTimelineEventListV5(info.getCds_url(),
                                            eventBitmask, streamnumberf, enablef, lastRecordId, deviceId,
                                            dataList.getStartTime(), -1, pageSize,
                                            sortType, filter, subType, provider, callback2, null);
                                } else {
                                    data = mCdn.getTimelineEventListV5(info.getCds_url(),
                                            eventBitmask, streamnumberf, enablef, lastRecordId, deviceId,
                                            info.getStart_time(), dataList.getStartTime(), pageSize,
                                            sortType, filter, subType, provider, callback2, null);
                                }
                                dataList = convertToGetTimelineDataListResult(data, info.getCds_url());
                            }
                            if (dataList == null) {
                                callback1.onDataError(-1);
                                callback1.onDataComplete(-1, -1);
                                return;
                            }
                            isEnd = callback1 == null;
                            if (!isEnd) {
                                callback1.onDataChanged(dataList);
                            }
                        } else {
                            callback1.onDataComplete(timeSection.getStartTime(), info.getEnd_time());
                            return;
                        }
                    }
                    // Checked again after a region's pages are done, so a stop between regions
                    // ends with the same partial completion; otherwise the final completion covers
                    // the whole requested section.
                    if (!callback1.isContinue()) {
                        callback1.onDataComplete(timeSection.getStartTime(), info.getEnd_time());
                        return;
                    }
                }
                callback1.onDataComplete(timeSection.getStartTime(), timeSection.getEndTime());
            }
        });
    }

    /**
     * Walks the regions the same way for sections through the V3 endpoint, always with an empty
     * string as the third argument. A missing region list reports onDataError(-1) without
     * onDataComplete.
     */
    @Override
    public void getTimelineSectionList(final int interval, final String deviceId,
                                       final String sectionBitmask, final CLXTimeSection timeSection,
                                       final long lastRecordTime, final int pageSize,
                                       final String sortType, final String filter,
                                       final JSONObject jsonObject, final CLRegionCallback<GetTimelineDataListResult> callback) {
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId,
                        timeSection.getStartTime(), timeSection.getEndTime());
                if (infoList == null || infoList.size() <= 0) {
                    callback.onDataError(-1);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }
                for (RegionInfo info : infoList) {
                    GetTimelineSectionListV3Result result;
                    if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                        result = mCdn.getTimelineSectionListV3(info.getCds_url(), sectionBitmask, "",
                                interval, deviceId, info.getStart_time(), -1, sortType,
                                filter, jsonObject, null);
                    }else {
                        result = mCdn.getTimelineSectionListV3(info.getCds_url(), sectionBitmask, "",
                                interval, deviceId, info.getStart_time(),
                                info.getEnd_time(), sortType, filter, jsonObject, null);
                    }
                    GetTimelineDataListResult listResult = convertToGetTimelineDataListResult(result, info.getCds_url());
                    // A null converted page reports onDataError(-1) and returns without
                    // onDataComplete.
                    if (listResult == null) {
                        if(callback != null) {
                            callback.onDataError(-1);
                        }
                        return;
                    }
                    boolean isEnd = callback == null;
                    if (!isEnd) {
                        callback.onDataChanged(listResult);
                    }

                    while (!isEnd && listResult.isHasMore()) {
                        if (callback.isContinue()) {
                            // Forward paging continues from the page's start time. Backward paging
                            // ends the next request at the last section's start time and stops
                            // this region when the page has no sections. An isContinue of false
                            // also leaves only this region's loop; later regions are still
                            // requested, and completion still covers the whole section.
                            if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                result = mCdn.getTimelineSectionListV3(info.getCds_url(), sectionBitmask, "",
                                        interval, deviceId, listResult.getStartTime(), -1, sortType,
                                        filter, jsonObject, null);
                            }else {
                                List<SectionInfo> sectionInfoList = listResult.getSections();
                                if(sectionInfoList == null || sectionInfoList.size() == 0){
                                    break;
                                }
                                SectionInfo sectionInfo = sectionInfoList.get(sectionInfoList.size() - 1);
                                result = mCdn.getTimelineSectionListV3(info.getCds_url(), sectionBitmask, "",
                                        interval, deviceId, info.getStart_time(),
                                        sectionInfo.getStartTime(), sortType, filter, jsonObject, null);
                            }
                            listResult = convertToGetTimelineDataListResult(result, info.getCds_url());
                            if (listResult == null) {
                                if(callback != null) {
                                    callback.onDataError(-1);
                                }
                                return;
                            }

                            isEnd = callback == null;
                            if (!isEnd) {
                                callback.onDataChanged(listResult);
                            }
                        } else {
                            break;
                        }
                    }
                }
                if(callback != null) {
                    callback.onDataComplete(timeSection.getStartTime(), timeSection.getEndTime());
                }
            }
        });
    }

    /**
     * Makes one clip per overlapping region, each clipped to that region's span; isGreater12Second
     * and region are passed through. A null result reports onDataError(-1) and returns without
     * completion. Each result is tagged with its region's cds url before onDataChanged, and
     * completion reports the requested times.
     */
    @Override
    public void makeClip(final int type, final String deviceId,
                         final long starttime, final long endtime, final boolean isContinue,
                         final String name, boolean isGreater12Second,
                         String region, final CLRegionCallback<TimelineClipResult> callback) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> infoList = getSelectRegionList(deviceId, starttime, endtime);
                if (infoList == null || infoList.size() <= 0) {
                    if (callback != null) {
                        callback.onDataError(-1);
                        CLLog.e(logTag, "Selected time not in regions");
                    }
                    return;
                }

                for (RegionInfo info : infoList) {
                    // Example: request 150–250 against region 200–0 gives 200–250, because an end
                    // of 0 counts as open and keeps 250. Against region 100–200 it gives 150–200.
                    long startTimestamp = starttime > info.getStart_time() ? starttime : info.getStart_time();
                    long endTimestamp = endtime < info.getEnd_time() ? endtime :
                            ((info.getEnd_time() == 0) ? endtime : info.getEnd_time());
                    TimelineClipResult result = mCdn.makeClipNew(type, deviceId, startTimestamp, endTimestamp, isContinue, name, isGreater12Second, info.getCds_url(), region, null);
                    if (result == null) {
                        if (callback != null) {
                            callback.onDataError(-1);
                        }
                        CLLog.e(logTag, "result is null");
                        return;
                    }
                    result.setRegion(info.getCds_url());
                    if (callback != null) {
                        callback.onDataChanged(result);
                    }
                }
                if (callback != null) {
                    callback.onDataComplete(starttime, endtime);
                }
            }
        });
    }

    @Override
    public void renameAlbumPic(String deviceId, String albumId, String picId, String newName, CLCallback<CloudRequestResult> callback) {
        mCdn.renameAlbumPic(deviceId, albumId, picId, newName, callback);
    }

    /**
     * Uses the caller's cds url directly, with no region lookup. An empty url gets a CloudFileInfo
     * reply with code -1 and "get region failed".
     */
    @Override
    public void renameFile(final String deviceId, final String id, final String name, final String cdsUrl, final CLCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cdsUrl)) {
                    mCdn.renameFileNew(id, name, cdsUrl, callback);
                } else if (callback != null) {
                    CloudRequestResult cloudFileInfo = new CloudFileInfo();
                    cloudFileInfo.setCode(-1);
                    cloudFileInfo.setError("get region failed");
                    cloudFileInfo.setDescription("get region failed");
                    callback.onResponse(cloudFileInfo);
                }
            }
        });

    }

    @Override
    public boolean setConfig(String key, String value) {
        // Handed straight to mCdn; the boolean is mCdn's own answer.
        return mCdn.setConfig(key, value);
    }

    @Override
    public boolean setDeviceDataParams(String key, String value) {
        return mCdn.setDeviceDataParams(key, value);
    }

    /**
     * Accepts only a range that lies inside one region. The callback receives string codes: "-1"
     * for no region, "-2" for several regions, "-3" for a null reply. The region's cds server is
     * used here rather than its cds url. The callback is called without a null check, so it must
     * be non-null.
     */
    @Override
    public void streamRate(final String deviceId, final long startTime, final long endTime,
                           final int pts, final CLCallback<StreamRateInfo> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getSelectRegionList(deviceId, startTime, endTime);
                StreamRateInfo rate = new StreamRateInfo();
                if (regionList == null || regionList.size() <= 0) {
                    rate.setCode("-1");
                    callback.onResponse(rate);
                    CLLog.e(logTag, "Selected time not in regions");
                    return;
                }

                if (regionList.size() > 1) {
                    rate.setCode("-2");
                    callback.onResponse(rate);
                    CLLog.e(logTag, "Selected time regions more than one");
                    return;
                }

                for (RegionInfo info : regionList) {
                    // The callback goes to mCdn as well, and the returned value is also reported
                    // to it on the next lines.
                    StreamRateInfo result = mCdn.streamRate(info.getCds_server(), deviceId, startTime, endTime, pts, callback);
                    if (result == null) {
                        rate = new StreamRateInfo();
                        rate.setCode("-3");
                        callback.onResponse(rate);
                        return;
                    }

                    callback.onResponse(result);
                }
            }
        });
    }


}

/*
 * Serves timeline, clip, deletion, file info and Fr summary requests by spreading each one across
 * the storage regions a device's or user's cloud data lives in. Each override builds a Runnable
 * for ThreadManager.execute; inside it the region list comes from getRegionListSync, which reads
 * CloudManager's shared region map first and asks the server only when that is empty.
 * getSelectRegionList then narrows the list to the regions that overlap the requested time range.
 * mCdn is then called synchronously once per region, or once per page, and each result is passed
 * to the callback. CLRegionCallback users get onDataChanged per response and onDataError on
 * failure, and isContinue is polled between servers or pages so the caller can stop early;
 * onDataComplete ends most paths, though some error paths skip it. Both region helpers are
 * synchronized on the instance, so concurrent worker tasks read and fill the cache one at a time.
 */
package com.bradevio.cldevicedata.impl;

import android.text.TextUtils;

import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.CLXTimeSection;
import com.bradevio.cldevicedata.TimelineInterval;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.CloudFileInfo;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.bradevio.clhttpclient.api.model.GetFrSummaryResult;
import com.bradevio.clhttpclient.api.model.GetTimelineDataListResult;
import com.bradevio.clhttpclient.api.model.GetTimelineEventListV5Result;
import com.bradevio.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.bradevio.clhttpclient.api.model.RegionInfo;
import com.bradevio.clhttpclient.api.model.SectionInfo;
import com.bradevio.clhttpclient.api.model.TimelineClipResult;
import com.bradevio.clhttpclient.api.model.TimelineRegionResult;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds on NewDeviceData, which supplies mCdn and convertToGetTimelineDataListResult; the network
 * work of each override runs inside a Runnable handed to ThreadManager.execute.
 */
public class OssDeviceData extends NewDeviceData {
    private static final String TAG = "OssDeviceData";

    public OssDeviceData(IDns iDns, BaseConfiguration baseConfiguration) {
        super(iDns, baseConfiguration);
    }

    /**
     * Returns the first region whose region name, cds url or cds server equals abbreviation
     * ignoring case, so "US" matches a region named "us". It returns null on an empty device or
     * abbreviation, when no region list can be had, or when nothing matches.
     */
    private RegionInfo findRegion(final String device, final String abbreviation, final boolean isContainEnd) {
        if (TextUtils.isEmpty(device) || TextUtils.isEmpty(abbreviation)) {
            CLLog.e(TAG, "abbreviation is null");
            return null;
        }
        List<RegionInfo> regionList = getRegionListSync(device);
        if (regionList == null || regionList.isEmpty()) {
            CLLog.d(TAG, "getSelectRegionList, region list is null");
            return null;
        }
        for (RegionInfo info : regionList) {
            if (abbreviation.equalsIgnoreCase(info.getRegion())
                    || abbreviation.equalsIgnoreCase(info.getCds_url())
                    || abbreviation.equalsIgnoreCase(info.getCds_server())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Used only for log text: it joins each region's toString with no separator, gives null for a
     * null list and an empty string for an empty one.
     */
    private String regionListToString(List<RegionInfo> regionList) {
        if (regionList == null) return null;
        StringBuilder builder = new StringBuilder();
        for (RegionInfo info : regionList)
            builder.append(info.toString());
        return builder.toString();
    }

    //获取区域列表
    private synchronized List<RegionInfo> getRegionListSync(final String device) {
        // An empty device id returns null before the shared cache is touched.
        if (TextUtils.isEmpty(device)) {
            CLLog.d(TAG, "getRegionListSync device is:" + device);
            return null;
        }
        // The map is keyed by device id and shared through CloudManager, so a list cached here is
        // reused by every later call for the same device.
        Map<String, List<RegionInfo>> regionInfo = CloudManager.getInstance().getRegionMap();
        boolean isContains = regionInfo != null && regionInfo.containsKey(device);
        List<RegionInfo> regionList = isContains ? regionInfo.get(device) : null;
        boolean isEmpty = regionList == null || regionList.isEmpty();
        CLLog.d(TAG, "getRegionListSync from cache:" + device + ",contained:"+
                isContains + ",isEmpty:" + isEmpty + ",regionList:" + (isEmpty ? "" : regionListToString(regionList)));
        // Only a missing or empty cached list triggers a server request; a non-empty cached list
        // is returned as is, with no refresh.
        if (isEmpty) {            //从服务器获取区域信息
            TimelineRegionResult result = mCdn.getRegionListV3(device, "", null);
            // On a null result or null data, the cached value (null or empty) is returned
            // unchanged.
            boolean error = result == null || result.getData() == null;
            if (!error) {
                regionList = result.getData().getRegionList();
                // Only a non-empty server list is stored, so an empty answer leads to another
                // server request on the next call.
                if (regionList != null && !regionList.isEmpty())
                    regionInfo.put(device, regionList);
            }
            CLLog.d(TAG, "getRegionListSync from server:" + device + ",isEmpty:" + error + "," +
                    "regionList:" + (error ? "" : regionListToString(regionList)));
        }
        return regionList;
    }

    //获取请求区域列表
    private synchronized List<RegionInfo> getSelectRegionList(final String device, long start,
                                                              long end) {
        // beginIndex ends up as the index of the region that holds end, and resultIndex as the
        // index of the region that holds start; -2 and -1 mean not found.
        int beginIndex = -2;
        List<RegionInfo> regionList;
        // An end of -1 means an open range and skips this check; otherwise an empty or reversed
        // range such as start=end=100 gives null.
        if (start >= end && end != -1) {
            CLLog.e(TAG, String.format("getSelectRegionList, input start end time illegal, " +
                    "start=[%s], end=[%s]", start, end));
            return null;
        }
        regionList = getRegionListSync(device);
        if (regionList == null || regionList.isEmpty()) { //获取区域列表失败
            CLLog.e(TAG, "getSelectRegionList, region list is null");
            return null;
        }
        List<RegionInfo> resultList = new ArrayList<>();
        // With an open end or a single region, the first region is returned with its own times,
        // not clipped to start and end.
        if (end == -1 || regionList.size() == 1) {
            //end等于-1，只反回第一个区域链接
            resultList.add(regionList.get(0));
            CLLog.d(TAG, String.format("getSelectRegionList, only one region = [%s], end = %s",
                    regionList.get(0).toString(), end));
            return resultList;
        }
        // The code treats index 0 as the newest region and the last index as the oldest, so a
        // start before the oldest region's start is raised to it.
        if (start < regionList.get(regionList.size() - 1).getStart_time()) {
            //开始时间小于区域列表最早的开始时间，取最早的开始时间
            start = regionList.get(regionList.size() - 1).getStart_time();
        }
        // The end is capped at the current time so that it can fall inside an open region.
        if (end > System.currentTimeMillis()) {
            //结束时间大于当前时间，取当前时间
            end = System.currentTimeMillis();
        }
        // Scanning from the newest region, this finds the region whose (start_time, endTime] holds
        // end; an end_time of 0 marks a region that is still open and is read as the current time.
        for (int index = 0; index < regionList.size(); index++) {
            RegionInfo region = regionList.get(index);
            long endTime = region.getEnd_time();
            if (endTime == 0)
                endTime = System.currentTimeMillis();
            if (end > region.getStart_time() && end <= endTime) {
                beginIndex = index;
                break;
            }
        }
        int resultIndex = -1;
        // Scanning from the oldest region, this finds the region whose [start_time, endTime) holds
        // start.
        for (int index = regionList.size() - 1; index >= 0; index--) {
            RegionInfo region = regionList.get(index);
            long endTime = region.getEnd_time();
            if (endTime == 0)
                endTime = System.currentTimeMillis();
            if (start >= region.getStart_time() && start < endTime) {
                resultIndex = index;
                break;
            }
        }
        // If either bound lies outside every region, the caller gets null and reports that the
        // time is not in any region.
        if (resultIndex < 0 || beginIndex < 0) return null;
        // When both bounds fall in one region, a single copy of that region is returned with its
        // times replaced by start and end.
        if (resultIndex == beginIndex) {    //时间在同一区域
            resultList.add(new RegionInfo(regionList.get(resultIndex).getRegion(),
                    regionList.get(resultIndex).getCds_url(), regionList.get(resultIndex).getTraffic_package(),
                    start, end, regionList.get(resultIndex).getVds_server(),
                    regionList.get(resultIndex).getCds_server()));
        } else if (resultIndex > beginIndex) {
            // Example with regions A(200,0), B(100,200), C(0,100), now=300, start=50 and end=250:
            // beginIndex is 0 and resultIndex is 2, giving A(200,250), B(100,200) and C(50,100).
            // The newest region is cut at end, the oldest at start, and the middle ones are kept
            // whole.
            for (int index = beginIndex; index <= resultIndex; index++) {
                RegionInfo info = null;
                if (index == resultIndex) {
                    //最后一个区域取三个参数
                    info = new RegionInfo(regionList.get(index).getRegion(),
                            regionList.get(index).getCds_url(), regionList.get(index).getTraffic_package(),
                            start, regionList.get(index).getEnd_time(),
                            regionList.get(index).getVds_server(),
                            regionList.get(index).getCds_server());
                } else if (index == beginIndex) {
                    //第一个区域取三个参数
                    info = new RegionInfo(regionList.get(index).getRegion(),
                            regionList.get(index).getCds_url(), regionList.get(index).getTraffic_package(),
                            regionList.get(index).getStart_time(), end,
                            regionList.get(index).getVds_server(),
                            regionList.get(index).getCds_server());
                } else {
                    //中间区域取全部参数
                    info = new RegionInfo(regionList.get(index).getRegion(),
                            regionList.get(index).getCds_url(), regionList.get(index).getTraffic_package(),
                            regionList.get(index).getStart_time(), regionList.get(index).getEnd_time(),
                            regionList.get(index).getVds_server(),
                            regionList.get(index).getCds_server());
                }
                resultList.add(info);
            }
        }
        return resultList;
    }

    @Override
    public void deleteTimelineEvent(final String device, final String token, final String sceneId,
                                    final String modleId, final long addedTime,
                                    final CLCallback<CloudRequestResult> callback) {
        // This placeholder with code -1 is what the callback gets on every failure path below.
        final CloudRequestResult result = new CloudRequestResult();
        result.setCode(-1);
        // A null callback returns at once, before any worker task is queued.
        if (callback == null) {
            CLLog.e(TAG, "deleteTimelineEvent, callback is null");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The one-millisecond range [addedTime, addedTime+1) selects the region that holds
                // the event's time.
                List<RegionInfo> regionInfos = getSelectRegionList(device, addedTime, addedTime + 1);
                if (regionInfos == null || regionInfos.size() <= 0) {
                    callback.onResponse(result);
                    CLLog.e(TAG, "Selected time not in regions");
                    return;
                }
                for (RegionInfo info : regionInfos) {
                    CloudRequestResult result1 = mCdn.deleteTimelineEventV2(token, device, sceneId, modleId, addedTime, info.getCds_url(), null);
                    // A null result reports the -1 placeholder and stops, so regions later in the
                    // list are not asked.
                    if (result1 == null) {
                        callback.onResponse(result);
                        break;
                    }
                    callback.onResponse(result1);
                }
            }
        });
    }

    @Override
    public void deleteTimelineEvents(final String device, final List<EventInfo> eventInfos,
                                     final CLRegionCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other overrides, the callback is checked inside the worker task, so a
                // null callback still queues a task that does nothing.
                if (callback == null) {
                    CLLog.w(TAG, "warning: callback is null, return!");
                    return;
                }
                if (eventInfos == null) {
                    CLLog.e(TAG, "error: eventInfos is null!");
                    // A null or empty list is reported as error 4097 and completed with -1 bounds.
                    callback.onDataError(4097);
                    callback.onDataComplete(-1, -1);
                    return;
                }
                if (eventInfos.size() == 0) {
                    CLLog.e(TAG, "error: eventInfos is empty!");
                    callback.onDataError(4097);
                    callback.onDataComplete(-1, -1);
                    return;
                }
                // A single event is sent through mCdn's asynchronous form, and completion uses
                // that event's own start and end times instead of -1.
                if (eventInfos.size() == 1) {
                    List<String> eventIds = new ArrayList<>();
                    eventIds.add(eventInfos.get(0).getEventId());
                    mCdn.deleteTimelineEventsV2(eventInfos.get(0).getDownloadServer(), device, eventIds, new CLCallback<CloudRequestResult>() {
                        @Override
                        public void onResponse(CloudRequestResult cloudRequestResult) {
                            callback.onDataChanged(cloudRequestResult);
                            callback.onDataComplete(eventInfos.get(0).getStartTime(), eventInfos.get(0).getEndTime());
                        }
                    });
                    return;
                }

                // Groups the event ids by download server, comparing case-insensitively, and sends
                // one delete request per server. An index whose server matches an earlier
                // index's server is skipped, as its group was sent with that index.
                String curCdnUrl = "";
                List<String> eventIds = new ArrayList<>();
                // Example with servers [a, B, A, c]: index 0 sends events 0 and 2, index 1 sends
                // event 1, index 2 is skipped, and index 3 sends event 3, which makes three
                // requests.
                for (int i = 0; i < eventInfos.size(); i++) {
                    eventIds.clear();
                    boolean sent = false;
                    for (int k = 0; k < i && !sent; k++) {
                        sent = eventInfos.get(k).getDownloadServer().equalsIgnoreCase(eventInfos.get(i).getDownloadServer());
                    }
                    if (!sent) {      //找到相同的区域取出event id
                        curCdnUrl = eventInfos.get(i).getDownloadServer();
                        eventIds.add(eventInfos.get(i).getEventId());
                        // The scan starts after i, so each matching event is collected once.
                        for (int j = i + 1; j < eventInfos.size(); j++) {
                            if (eventInfos.get(j).getDownloadServer().equalsIgnoreCase(curCdnUrl))
                                eventIds.add(eventInfos.get(j).getEventId());
                        }
                    } else continue;

                    // Passing a null callback makes the call synchronous, so eventIds is used
                    // before the next loop clears it.
                    CloudRequestResult result = mCdn.deleteTimelineEventsV2(curCdnUrl, device, eventIds, null);
                    // A null result raises onDataError(-1), and the null is still passed to
                    // onDataChanged afterward.
                    if (result == null)
                        callback.onDataError(-1);
                    callback.onDataChanged(result);
                    // Cancellation is checked after each server's request, so a stop leaves later
                    // servers untouched and completes with -1 bounds.
                    if (!callback.isContinue()) {
                        CLLog.w(TAG, "warning: break by user, exit!");
                        callback.onDataComplete(-1, -1);
                        return;
                    }
                }
                callback.onDataComplete(-1, -1);
            }
        });
    }

    @Override
    public void deleteTimelineSection(final String device, final String token, final boolean allServer, final long startTime, final long endTime,
                                      final CLCallback<CloudRequestResult> callback) {
        final CloudRequestResult result = new CloudRequestResult();
        result.setCode(-1);
        // Parameter errors are reported on the caller's thread with code 4097 when there is a
        // callback; a null callback only logs.
        if (callback == null || startTime >= endTime) {
            result.setCode(4097);
            if (callback != null) {
                callback.onResponse(result);
            }
            CLLog.e(TAG, "deleteTimelineSection, Params error");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The region list may be empty when the range falls outside every region, and then
                // only the -1 placeholder is sent.
                List<RegionInfo> regionInfos = getSelectRegionList(device, startTime, endTime);
                if (regionInfos == null || regionInfos.size() <= 0) {
                    callback.onResponse(result);
                    CLLog.e(TAG, "Selected time not in regions");
                    return;
                }
                for (RegionInfo info : regionInfos) {
                    // Every region gets the full startTime and endTime, not the clipped bounds
                    // that getSelectRegionList put in the RegionInfo.
                    CloudRequestResult result1 = mCdn.deleteTimelineSectionV2(token, device, allServer, startTime, endTime,
                            info.getCds_url(), null);
                    // A null result sends the -1 placeholder and moves to the next region, so the
                    // callback gets one response per region.
                    if (result1 == null) {
                        callback.onResponse(result);
                        continue;
                    }
                    callback.onResponse(result1);
                }
            }
        });
    }

    @Override
    public void getFileInfo(final String deviceId, final String userId, final String token,
                            final long timestamp, final boolean isVideo, final String region,
                            final CLCallback<CloudFileInfo> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // region is matched against region name, cds url or cds server, and the matched
                // region's cds server is used for the request.
                RegionInfo info = findRegion(deviceId, region, false);
                // On a match, mCdn.getFileInfoNew gets the caller's callback directly, so its
                // response, and any null-callback handling, is left to mCdn.
                if (info != null)
                    mCdn.getFileInfoNew(userId, token, timestamp, isVideo, info.getCds_server(), callback);
                else if (callback != null) {
                    // With no match, the callback gets code -1 and the same message in both error
                    // and description; a null callback gets nothing.
                    CloudFileInfo fileInfo = new CloudFileInfo();
                    fileInfo.setCode(-1);
                    fileInfo.setError("get region failed");
                    fileInfo.setDescription("get region failed");
                    callback.onResponse(fileInfo);
                }
            }
        });
    }

    @Override
    public void getFrSummary(final String userId, final int cloudMode, final CLRegionCallback<GetFrSummaryResult> callback) {
        // An empty userId or a null callback returns silently, with no error callback.
        if (TextUtils.isEmpty(userId) || callback == null) return;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The user id is used as the key for the region list, as the device id is
                // elsewhere.
                List<RegionInfo> list = getRegionListSync(userId);
                if (list == null || list.size() <= 0) {
                    callback.onDataError(-1);
                    callback.onDataComplete(-1, -1);
                    CLLog.e(TAG, "Selected time not in regions");
                    return;
                }
                GetFrSummaryResult getFrSummaryResult;
                // Regions are grouped by cds server and the first region for each server is kept,
                // so each server is queried once. HashMap iteration fixes no order for the
                // queries.
                Map<String, RegionInfo> regionInfoMap = new HashMap<>();
                for (RegionInfo regionInfo : list) {
                    RegionInfo tmpRegionInfo = regionInfoMap.get(regionInfo.getCds_server());
                    if (tmpRegionInfo == null) {
                        regionInfoMap.put(regionInfo.getCds_server(), regionInfo);
                    }
                }
                for (String key : regionInfoMap.keySet()) {
                    // Results, null ones included, go to onDataChanged without a check, and
                    // isContinue is never polled here.
                    getFrSummaryResult = mCdn.getFrSummary(key, userId, cloudMode, null);
                    callback.onDataChanged(getFrSummaryResult);
                }
                // Completion reports (0, 0) bounds instead of a time range.
                callback.onDataComplete(0,0);
            }
        });
    }

    @Override
    public void getTimelineEventList(final int maxEventNum, final boolean isAsc, final String userId, final String token, final CLXTimeSection timeSection,
                                     final int resolution, final long skipTimeStamp, final boolean hasNextPage, final String sceneId,
                                     final String sceneIds, final String eventIds, final String eventTypes, final String conditions, final JSONObject preLoadList,
                                     final CLRegionCallback<GetTimelineDataListResult> callback) {
        // Only a null callback is checked here; timeSection is used inside the task as given.
        if (callback == null) return;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> list = getSelectRegionList(userId, timeSection.getStartTime(), timeSection.getEndTime());
                if (list == null || list.size() <= 0) {
                    callback.onDataError(-1);
                    callback.onDataComplete(-1, -1);
                    CLLog.e(TAG, "Selected time not in regions");
                    return;
                }

                for (RegionInfo regionInfo : list) {
                    GetTimelineDataListResult result;
                    // A forward interval asks from the section start with an open end of -1; other
                    // intervals are bounded by the section end. Both use timeSection's range, not
                    // the region's clipped times.
                    if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                        GetTimelineEventListV5Result result1 = mCdn.getTimelineEventListV6(regionInfo.getCds_url(),
                                "", maxEventNum, isAsc, sceneId, userId, timeSection.getStartTime(), -1, resolution,
                                skipTimeStamp, null);
                        result = convertToGetTimelineDataListResult(result1, regionInfo.getCds_url());
                    } else {
                        GetTimelineEventListV5Result result1 = mCdn.getTimelineEventListV6(regionInfo.getCds_url(),
                                "", maxEventNum, isAsc, sceneId, userId, timeSection.getStartTime(), timeSection.getEndTime(),
                                                                                            resolution, skipTimeStamp, null);

                        result = convertToGetTimelineDataListResult(result1, regionInfo.getCds_url());
                    }
                    // A null conversion ends the whole request with an error and -1 bounds,
                    // skipping any remaining regions.
                    if (result == null) {
                        callback.onDataError(-1);
                        callback.onDataComplete(-1, -1);
                        return;
                    }
                    callback.onDataChanged(result);
                    // Paging reuses the last page's start time: a forward query moves its start to
                    // it, and a backward query moves its end to it.
                    while (result.isHasMore()) {
                        if (!callback.isContinue()) {
                            // On a stop request, completion reports the section start and this
                            // region's end_time, which is 0 for an open region.
                            callback.onDataComplete(timeSection.getStartTime(), regionInfo.getEnd_time());
                            return;
                        }
                        GetTimelineEventListV5Result result2;
                        if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                            result2 = mCdn.getTimelineEventListV6(regionInfo.getCds_url(),
                                    "", maxEventNum, isAsc, sceneId, userId, result.getStartTime(), -1, resolution,
                                    skipTimeStamp, null);
                        } else {
                            result2 = mCdn.getTimelineEventListV6(regionInfo.getCds_url(),
                                    "", maxEventNum, isAsc, sceneId, userId, timeSection.getStartTime(), result.getStartTime(),
                                                                            resolution, skipTimeStamp, null);
                        }
                        result = convertToGetTimelineDataListResult(result2, regionInfo.getCds_url());
                        if (result == null) {
                            callback.onDataError(-1);
                            callback.onDataComplete(-1, -1);
                            return;
                        }
                        callback.onDataChanged(result);
                    }
                }
                // After every region has been paged through, completion reports the full requested
                // section.
                callback.onDataComplete(timeSection.getStartTime(), timeSection.getEndTime());
            }
        });
    }

    @Override
    public void getTimelineSectionList(final int sectionDay, final String userId, final String token, final CLXTimeSection timeSection,
                                       final long pstTaskId, final int sectionHour, final String sceneId, final String sceneIds,
                                       final JSONObject preloadList, final CLRegionCallback<GetTimelineDataListResult> callback) {
        if (callback == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> list = getSelectRegionList(userId, timeSection.getStartTime(), timeSection.getEndTime());
                // An empty region list raises onDataError only; onDataComplete is not called on
                // this path.
                if (list == null || list.size() <= 0) {
                    callback.onDataError(-1);
                    CLLog.e(TAG, "Selected time not in regions");
                    return;
                }
                for (RegionInfo regionInfo : list) {
                    GetTimelineSectionListV3Result result;
                    if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                        result = mCdn.getTimelineSectionListV4(regionInfo.getCds_url(), "", "",
                                sectionDay, userId, timeSection.getStartTime(), -1, sectionHour, null);
                    } else {
                        result = mCdn.getTimelineSectionListV4(regionInfo.getCds_url(), "", "",
                                sectionDay, userId, timeSection.getStartTime(), timeSection.getEndTime(), sectionHour, null);
                    }

                    GetTimelineDataListResult result1 = convertToGetTimelineDataListResult(result, regionInfo.getCds_url());
                    // A null conversion ends the request with onDataError and no completion.
                    if (result1 == null) {
                        callback.onDataError(-1);
                        return;
                    }
                    callback.onDataChanged(result1);
                    while (result1.isHasMore() ) {
                        // A stop request leaves only this region's paging loop, so later regions
                        // are still queried and completion still fires.
                        if (!callback.isContinue()) {
                            break;
                        }
                        if (timeSection.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                            result = mCdn.getTimelineSectionListV4(regionInfo.getCds_url(), "", "",
                                    sectionDay, userId, result1.getStartTime(), -1, sectionHour, null);
                        } else {
                            // Backward paging uses the start time of the last returned section as
                            // the new end; an empty page ends this region's loop.
                            List<SectionInfo> sections = result1.getSections();
                            if (sections == null || sections.size() == 0) {
                                break;
                            }
                            result = mCdn.getTimelineSectionListV4(regionInfo.getCds_url(), "", "",
                                    sectionDay, userId, timeSection.getStartTime(),
                                                                                    sections.get(sections.size() - 1).getStartTime(), sectionHour, null);
                        }
                        result1 = convertToGetTimelineDataListResult(result, regionInfo.getCds_url());
                        if (result1 == null) {
                            callback.onDataError(-1);
                            return;
                        }
                        callback.onDataChanged(result1);
                    }
                }
                // Completion reports the requested section even when paging was cut short.
                callback.onDataComplete(timeSection.getStartTime(), timeSection.getEndTime());
            }
        });
    }

    @Override
    public void makeClip(final int operationId, final String userId, final long startTime, final long endTime,
                            final boolean shouldUseH264Codec, final String token, final boolean isEventClip, final String remark,
                         final CLRegionCallback<TimelineClipResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The callback may be null throughout; each use below is guarded.
                List<RegionInfo> list = getSelectRegionList(userId, startTime, endTime);
                if (list == null || list.size() <= 0) {
                    if (callback != null) {
                        callback.onDataError(-1);
                        CLLog.e(TAG, "Selected time not in regions");
                    }
                    return;
                }
                for (RegionInfo regionInfo : list) {
                    // The clip is cut to the region's bounds, and an end_time of 0 leaves endTime
                    // as is. Example: with start 500 and end 2000, region (1000,0) gives
                    // 1000..2000, and region (100,800) gives 500..800.
                    long st = startTime > regionInfo.getStart_time() ? startTime : regionInfo.getStart_time();
                    long et = endTime < regionInfo.getEnd_time() || regionInfo.getEnd_time() == 0 ? endTime :
                            regionInfo.getEnd_time();
                    TimelineClipResult result1 = mCdn.makeClipNew(operationId, userId, st, et, shouldUseH264Codec,
                            token, isEventClip, regionInfo.getCds_server(), remark, null);
                    // A null result stops after an error callback, so later regions are not
                    // clipped and onDataComplete is not called.
                    if (result1 == null) {
                        if (callback != null) {
                            callback.onDataError(-1);
                        }
                        CLLog.e(TAG, "result is null");
                        return;
                    }
                    // The result is marked with the cds server that produced it, which is also the
                    // server the request was sent to.
                    result1.setRegion(regionInfo.getCds_server());
                    if (callback != null) {
                        callback.onDataChanged(result1);
                    }
                }
                if (callback != null) {
                    // Completion reports the requested range, not the per-region clipped times.
                    callback.onDataComplete(startTime, endTime);
                }
            }
        });
    }
}

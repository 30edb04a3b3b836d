/*
 * Turns a device's cloud clip list into an album list grouped by day. start stores the download
 * helper, source id and listener, then getList asks the device data object for the files and
 * collects every batch it delivers. When the data is complete, the task runs on that collection.
 * doInBackground sorts the clips newest first, puts a header before each day and registers each
 * clip with AlbumInfoManager, and onPostExecute hands the result to the listener. getUrl builds
 * each clip's thumbnail and download address.
 */
package com.iot.industry.business.task.ablum;

import com.iot.async.BackgroundTask;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.download.DownInfoHelper;
import com.iot.industry.ui.cloudalbum.AlbumInfo;
import com.iot.industry.ui.cloudalbum.AlbumInfoManager;
import com.iot.industry.ui.cloudalbum.CloudAlbumInfo;
import com.iot.industry.uitls.MusicUtils;
import com.bradevio.cldevicedata.CLRegionCallback;
import com.bradevio.cldevicedata.protocol.IDeviceData;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.GetClipFileList;
import com.bradevio.clhttpclient.api.model.GetClipFileListResult;
import com.v2.nhe.api.APIManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取云视频列表
 */
public class GetCloudAlbumTask extends BackgroundTask<List<GetClipFileList.ClipFileInfo>, Void, List<AlbumInfo>> {

    private DownInfoHelper mDownInfoHelper;
    private String mSrcId;
    private ICloudTaskListener mListener;
    /**
     * Day key for grouping, in the default time zone; clips on the same calendar day share one
     * header.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    public IDeviceData mDeviceData;

    /**
     * Returns "" for a null album. Otherwise the address is downUrl followed by /core/v1/file/ and
     * either thumbnail or download, then client_id from the product_key config value, the token,
     * fileId and, for full downloads only, version. The token is the device's own when srcId
     * matches a known device, and the CloudManager token otherwise.
     */
    public static String getUrl(CloudAlbumInfo ai, boolean isfullDown, String srcId) {
        if (ai == null)
            return "";
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append(ai.getDownUrl())
                .append("/core/v1/file/")
                .append(isfullDown ? "download" : "thumbnail")
                .append("?client_id=").append(APIManager.getInstance().getDefaultConfig().getValue("product_key"))
                .append("&token=");
        CameraDeviceInfo findDevice = DeviceManager.getInstance().findDevice(srcId);
        sbBuilder.append(findDevice != null ? findDevice.getToken() : CloudManager.getInstance().getToken())
                .append("&fileId=")
                .append(ai.getFile_id())
                .append(isfullDown ? ("&version=" + ai.version) : "");
        return sbBuilder.toString();
    }

    public GetCloudAlbumTask(IDeviceData deviceData) {
        this.mDeviceData = deviceData;
    }

    @Override
    protected List<AlbumInfo> doInBackground(List<GetClipFileList.ClipFileInfo>... params) {
        List<AlbumInfo> cloudAlbumInfos = setGroup(params[0]);
        return cloudAlbumInfos;
    }

    @Override
    protected void onPostExecute(List<AlbumInfo> albumInfos) {
        super.onPostExecute(albumInfos);
        if (mListener != null)
            mListener.onComplete(albumInfos);
    }

    public void start(DownInfoHelper helper, String srcId, ICloudTaskListener listener) {
        this.mDownInfoHelper = helper;
        this.mListener = listener;
        this.mSrcId = srcId;
        getList(srcId);
    }

    /**
     * For a non-empty list, mDownInfoHelper must already be set by start, because each clip's
     * download state is read from it. The input list is sorted in place, and AlbumInfoManager's
     * cloud entries are cleared and rebuilt from it.
     */
    public List<AlbumInfo> setGroup(List<GetClipFileList.ClipFileInfo> list) {
        Logger.i("DownloadService2setGroup");
        if (mDownInfoHelper != null)
            mDownInfoHelper.getDownloadStatus();
        Collections.sort(list, new Comparator<GetClipFileList.ClipFileInfo>() {
            @Override
            public int compare(GetClipFileList.ClipFileInfo info1, GetClipFileList.ClipFileInfo info2) {
                //降序
                if (info1.getFile_time() > info2.getFile_time()) {
                    return -1;
                } else if (info1.getFile_time() < info2.getFile_time()) {
                    return 1;
                }
                return 0;
            }
        });
        List<AlbumInfo> groupCloudList = new ArrayList<>();
        AlbumInfoManager.getInstance().clearCloud();
        int size = list.size();
        // Example: clips sorted as day B 10:00, day B 08:00, day A 23:00 yield header B, clip,
        // clip, header A, clip.
        for (int i = 0; i < size; i++) {
            GetClipFileList.ClipFileInfo info = list.get(i);
            String groupName = sdf.format(info.getFile_time());
            String nextGroup = null;
            if (i > 0) {
                //取出上一个数据的group
                GetClipFileList.ClipFileInfo nextInfo = list.get(i - 1);
                nextGroup = sdf.format(nextInfo.getFile_time());
            }
            //分组判断,如果上个数据的group与当前的group不一致,就在当前组前面增加一个分组头，如果当前是第一条数据，前面也增加一个分组头
            if (i == 0 || !groupName.equals(nextGroup)) {
                CloudAlbumInfo groupHead = new CloudAlbumInfo();
                groupHead.isGroupHead = true;
                groupHead.groupDate = groupName;
                groupHead.setFile_id("");//给一个空值表示头
                groupCloudList.add(groupHead);
            }

            CloudAlbumInfo ai = new CloudAlbumInfo();
            ai.groupDate = groupName;
            ai.srcId = mSrcId;
            ai.macName = "NHECloud";
            ai.setDownUrl(info.getDownUrl());
            ai.setDuration(info.getDuration());
            ai.setFile_id(info.getFile_id());
            ai.setFile_name(info.getFile_name());
            ai.setFile_size(info.getFile_size());
            ai.setFile_time(info.getFile_time());
            ai.setFile_type(info.getFile_type());
            ai.setRegion(info.getRegion());
            String duration = MusicUtils.makeDurationString(IPCamApplication.getContext(), info.getDuration());
            ai.durationDesc = duration;
            // With version fixed at 1, every full download address ends in &version=1, and
            // hasDowned is looked up by that exact address.
            ai.version = 1;
            ai.thumbnailUrl = getUrl(ai, false, mSrcId);
            ai.fileToPlayDownUrl = getUrl(ai, true, mSrcId);
            ai.hasDowned = mDownInfoHelper.isDownloaded(ai.fileToPlayDownUrl);
            groupCloudList.add(ai);
            AlbumInfoManager.getInstance().addCould(groupName, ai);
        }
        return groupCloudList;
    }

    public void getList(String srcId) {
        Logger.i("DownloadService2getList");
        List<GetClipFileList.ClipFileInfo> datas = new ArrayList<>();
        // Each onDataChanged call appends its batch to datas, and onDataComplete runs this task on
        // everything gathered. onDataError does nothing, so after an error the task never runs and
        // the listener is not called.
        mDeviceData.getFileList(srcId, System.currentTimeMillis(), 1000, new CLRegionCallback<GetClipFileListResult>() {
            @Override
            public boolean isContinue() {
                return true;
            }

            @Override
            public void onDataChanged(GetClipFileListResult getClipFileListResult) {
                if (getClipFileListResult != null) {
                    GetClipFileList getClipFileList = getClipFileListResult.getData();
                    if (getClipFileList != null) {
                        List<GetClipFileList.ClipFileInfo> dataList = getClipFileList.getData_list();
                        // Null results, null pages and empty pages add nothing.
                        if (dataList != null && dataList.size() > 0) {
                            datas.addAll(dataList);
                        }
                    }
                }
                Logger.i("DownloadService2onDataChanged");
            }

            @Override
            public void onDataComplete(long l, long l1) {
                Logger.i("DownloadService2onDataComplete");
                execute(datas);
            }

            @Override
            public void onDataError(int i) {

            }
        });
    }

    /**
     * Shared by the cloud and local album tasks. It receives the flat list of day headers and
     * items.
     */
    public interface ICloudTaskListener {
        public void onComplete(List<AlbumInfo> local);
    }
}

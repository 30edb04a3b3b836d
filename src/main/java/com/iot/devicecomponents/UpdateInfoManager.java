/*
 * Keeps per-device update state in one process-wide singleton, keyed by the device mac string. One
 * map holds the UpdateProgress objects and the other holds the latest DownloadProgressInfo
 * reported for each device. The status queries and cancelUpdate all go through getUpdateInfo.
 * getProgress combines both maps: it reads byte counts while a device is downloading and the
 * UpdateProgress timer value while it is installing. Both maps are ConcurrentHashMaps, so a single
 * put or get from different threads needs no extra locking.
 */
package com.iot.devicecomponents;

import com.bradevio.clsdk.model.DownloadProgressInfo;
import com.v2.nhe.common.CLLog;

import java.util.concurrent.ConcurrentHashMap;

public class UpdateInfoManager {
    private static final UpdateInfoManager INSTANCE = new UpdateInfoManager();
    private static final String TAG = "UpdateInfoManager";
    private ConcurrentHashMap<String, UpdateProgress> updateInfos;
    private ConcurrentHashMap<String, DownloadProgressInfo> downloadInfos;

    public static UpdateInfoManager getInstance() {
        return INSTANCE;
    }

    private UpdateInfoManager() {
        updateInfos = new ConcurrentHashMap<>();
        downloadInfos = new ConcurrentHashMap<>();
    }

    /**
     * Overwrites any earlier entry for the same mac. ConcurrentHashMap rejects null keys and
     * values, so a null mac or info throws a NullPointerException.
     */
    void putDownloadInfo(String mac, DownloadProgressInfo info) {
        downloadInfos.put(mac, info);
    }

    private DownloadProgressInfo getDownloadInfo(String mac) {
        return downloadInfos.get(mac);
    }

    public void setUpdateInfo(String mac, UpdateProgress info) {
        // A null info is logged here and then makes the put below throw, because ConcurrentHashMap
        // does not accept null values.
        CLLog.i(TAG, String.format("UPDATE_TEST：info is null %s", info == null));
        updateInfos.put(mac, info);
    }

    public UpdateProgress getUpdateInfo(String mac) {
        CLLog.i(TAG, String.format("UPDATE_TEST：getUpdateProgressInfo is null %s", updateInfos.get(mac) == null));
        // When no entry exists, a fresh UpdateProgress with status NoUpdate is returned but not
        // stored. Callers that change its state, such as cancelUpdate and setWaitingUpdate, then
        // affect only that temporary object unless setUpdateInfo was called first.
        return updateInfos.get(mac) == null ? new UpdateProgress(mac) : updateInfos.get(mac);
    }

    void cancelUpdate(String mac) {
        getUpdateInfo(mac).cancel();
    }

    void setWaitingUpdate(String mac) {
        getUpdateInfo(mac).setStatus(UpdateProgress.UpdateStatus.WaitingUpdate);
    }

    boolean isWaitingUpdate(String mac) {
        return getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.WaitingUpdate;
    }

    boolean isDownloading(String mac) {
        CLLog.i(TAG, String.format("UPDATE_TEST：isDownloading = %s", getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.Downloading));
        return getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.Downloading;
    }

    boolean isInstalling(String mac) {
        CLLog.i(TAG, String.format("UPDATE_TEST：isInstalling = %s", getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.Installing));
        return getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.Installing;
    }

    public int getProgress(String mac) {
        if (getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.Downloading) {
            if (getDownloadInfo(mac) != null) {
                long downloadedSize = getDownloadInfo(mac).getDownloadedSize();
                long totalSize = getDownloadInfo(mac).getTotalSize();
                if (totalSize > 0) {
                    // Totals above 1,024,000 bytes divide the total by 100 first: a total of
                    // 2,048,000 with 1,024,000 downloaded gives 1,024,000 / 20,480 = 50. Smaller
                    // totals multiply first: 250,000 * 100 / 500,000 = 50.
                    if (totalSize > 1024 * 1000) {
                        return (int) (downloadedSize / (totalSize / 100));
                    } else {
                        return (int) (downloadedSize * 100 / totalSize);
                    }
                }
            } else {
                CLLog.i("TestUpdate", "get downloading progress failed, downloadProgressInfo=null");
            }
        } else if (getUpdateInfo(mac).getStatus() == UpdateProgress.UpdateStatus.Installing) {
            return getUpdateInfo(mac).getProgress();
        }
        // Reached when the total is zero or negative, when no download record exists, or when the
        // status is neither Downloading nor Installing.
        return 0;
    }


    /**
     * Drops every record for every device. No cancel or setStatus call is made on UpdateProgress
     * objects already handed out, so their threads and daemons keep running.
     */
    public void clear() {
        updateInfos.clear();
        downloadInfos.clear();
    }
}

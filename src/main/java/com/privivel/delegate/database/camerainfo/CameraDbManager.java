/*
 * Owns a background HandlerThread and queues camera-table writes on it, so they run one after
 * another off the caller's thread. Each write goes through CameraInfoHelper and the app's
 * ContentResolver. The instance is a lazily built singleton. stop clears queued work and
 * interrupts the thread, and clean drops the cached instance so the next getInstance builds a new
 * one with a new thread.
 */
package com.privivel.delegate.database.camerainfo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.iot.common.IPCamApplication;
import com.iot.devicecomponents.CameraDeviceInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CameraDbManager {

    public static final String INIT_CAMERALIST_COMPLETED = "init.cameralist.completed";

    private static CameraDbManager mInstance;

    public static final int DEFAULT_INDEX = 1000;

    private final Context mContext;
    /**
     * Set by stop; only the single-camera updateCameraDB checks it before posting.
     */
    private boolean stopFlag = false;

    private HandlerThread backgroundThread;
    private Handler backgroudHandler;

    /**
     * The thread is started before the Handler is created, because getLooper needs a started
     * thread.
     */
    private CameraDbManager() {
        mContext = IPCamApplication.getContext();
        backgroundThread = new HandlerThread("DbThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        backgroudHandler = new Handler(backgroundThread.getLooper());
        mInstance = this;
    }

    public static CameraDbManager getInstance() {
        if (mInstance == null) {
            mInstance = new CameraDbManager();
        }
        return mInstance;
    }

    public void stop() {
        stopFlag = true;
        // Drops every queued runnable; a runnable that is already running is not cancelled by this
        // call.
        backgroudHandler.removeCallbacksAndMessages(null);
        backgroundThread.interrupt();
    }

    public static void clean() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Orders cameras by ascending getIndex; equal indexes compare as 0.
     */
    public static class CameraComparator implements Comparator<CameraDeviceInfo> {
        @Override
        public int compare(CameraDeviceInfo arg0, CameraDeviceInfo arg1) {
            if (arg0.getIndex() == arg1.getIndex()) {
                return 0;
            } else if (arg0.getIndex() > arg1.getIndex()) {
                return +1;
            } else {
                return -1;
            }
        }

    }

    /**
     * update CameraDB in the same thread
     *
     * @param cameraInfos
     */
    public void updateCameraDB(final List<CameraDeviceInfo> cameraInfos) {
        backgroudHandler.post(new Runnable() {
            @Override
            public void run() {
                // One timestamp is shared by the whole batch; deleteExpiredCameraInfos later
                // removes account rows that hold any other value.
                String timestamp = String.valueOf(System.currentTimeMillis());
                for (int i = 0; i < cameraInfos.size(); i++) {
                    CameraDeviceInfo caminfo = cameraInfos.get(i);
                    // The list position becomes the sort index, so a three-item list gets 0, 1, 2.
                    // An entry whose source id equals AddNewDeviceSrcId, in any letter case, keeps
                    // its index.
                    if (!caminfo.getSrcId().equalsIgnoreCase("AddNewDeviceSrcId"))
                        caminfo.setIndex(i);
                    caminfo.setAccessCode(timestamp);

                }

                // Update first, then delete: the stale purge relies on the batch having already
                // written the new timestamp, so a failed batch purges nothing.
                try {
                    // The list is copied, but the CameraDeviceInfo objects are shared with the
                    // caller. With an empty list, updateCameras writes nothing and returns, and
                    // the purge below then removes every row of the current account.
                    CameraInfoHelper.updateCameras(mContext.getContentResolver(), new ArrayList<>(cameraInfos));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
                CameraInfoHelper.deleteExpiredCameraInfos(mContext.getContentResolver(), timestamp);
            }
        });
    }

    /**
     * update CameraDB in the same thread
     *
     * @param cameraInfo
     */
    public void updateCameraDB(final CameraDeviceInfo cameraInfo) {
        if (stopFlag) {
            return;
        }
        backgroudHandler.post(new Runnable() {
            @Override
            public void run() {
                CameraInfoHelper.updateCameraInfo(mContext.getContentResolver(), cameraInfo);
            }
        });
    }
}

/*
 * Runs camera database writes one at a time on a single background HandlerThread held by a lazily
 * created shared instance. saveCameraList stamps each camera with a common access code and list
 * index, then syncs through CameraInfoHelper. It then deletes the account's rows that did not
 * receive that stamp. shutdown drops queued work and stops later updateCamera calls from posting.
 */
package com.iot.devicecomponents.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.iot.devicecomponents.CameraDeviceInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DbExecutor {
    public static final int LIMIT = 1000;
    private static DbExecutor instance;
    private Handler handler;
    private HandlerThread thread;
    private boolean stopped = false;

    /**
     * Starts a background-priority looper thread, and all posted Runnables run serially on it in
     * posting order.
     */
    private DbExecutor() {
        thread = new HandlerThread("DbThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
        instance = this;
    }

    /**
     * Created on the first call, and reused until resetInstance clears it.
     */
    public static DbExecutor getInstance() {
        if (instance == null) {
            instance = new DbExecutor();
        }
        return instance;
    }

    /**
     * Removes every queued Runnable and sets the flag that updateCamera checks before posting.
     */
    public void shutdown() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        thread.interrupt();
    }

    /**
     * Only clears the static reference, so the next getInstance starts a new thread. The old
     * instance's thread is not stopped here.
     */
    public static void resetInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * The passed CameraDeviceInfo objects are changed in place on the worker thread, so the caller
     * sees the new index and access code. For three cameras saved at time T, each gets access code
     * "T" and indexes 0, 1 and 2, unless its srcId is the add-device placeholder, whose index is
     * kept.
     */
    public void saveCameraList(final Context context, final List<CameraDeviceInfo> cameras) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String locationCode = String.valueOf(System.currentTimeMillis());
                for (int i = 0; i < cameras.size(); i++) {
                    CameraDeviceInfo info = cameras.get(i);
                    if (!info.getSrcId().equalsIgnoreCase("AddNewDeviceSrcId"))
                        info.setIndex(i);
                    info.setAccessCode(locationCode);
                }
                // A copy of the list is passed, but it holds the same objects.
                CameraInfoHelper.syncCameras(context.getContentResolver(), new ArrayList<CameraDeviceInfo>(cameras));

                // Must run after the sync, which writes the new stamp into every row it keeps. If
                // the list was empty, the sync wrote nothing, so this removes every row of the
                // account.
                CameraInfoHelper.deleteStaleRecords(context.getContentResolver(), locationCode);
            }
        });
    }

    public void updateCamera(final Context context, final CameraDeviceInfo info) {
        if(stopped)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraInfoHelper.updateCamera(context.getContentResolver(), info);
            }
        });
    }

    /**
     * Orders cameras ascending by index, and equal indexes compare as 0. The raw Comparator casts
     * both arguments, so a non-CameraDeviceInfo element throws ClassCastException.
     */
    public static class IndexComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            CameraDeviceInfo o1 = (CameraDeviceInfo)arg0;
            CameraDeviceInfo o2 = (CameraDeviceInfo)arg1;
            return compareIndex(o1,o2);
        }

        public int compareIndex(CameraDeviceInfo o1, CameraDeviceInfo o2) {
            if(o1.getIndex() == o2.getIndex()) {
                return 0;
            } else if (o1.getIndex()>o2.getIndex()){
                return 1;
            } else {
                return -1;
            }
        }
    }
}

/*
 * Runs one repeating thumbnail task per camera srcId on its own thread pool, choosing a cloud task
 * when a URL is given and a P2P task when it is empty. Running tasks live in manager and the
 * parameters needed to recreate them in managerInfos. pauseAll stops and forgets running tasks but
 * keeps managerInfos, so restartAll can launch them again, while stop and stopAll drop both. While
 * paused or stopped, start requests are only recorded in managerInfos; every change to either map
 * happens while holding the manager monitor.
 */
package com.iot.industry.business.manager.camera;

import android.content.Context;
import android.text.TextUtils;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class GetDevicePreviewManager {

    private final String TAG = "GetDevicePreviewManager";

    private final int Status_Normal = 1;
    private final int Status_Paused = 2;
    private final int Status_Stopped = 3;
    /**
     * Holds one of the three Status_ values; only Status_Normal lets start launch a task at once.
     */
    private int status;
    private Context context;

    /**
     * srcId to running task; start skips any srcId already present here.
     */
    private ConcurrentHashMap<String, IXTaskRunnable> manager;

    /**
     * srcId to the parameters of each requested task, kept through pauseAll so restartAll can
     * relaunch it; a plain HashMap, read and written only under the manager lock.
     */
    private Map<String, TaskInfo> managerInfos;

    public GetDevicePreviewManager(Context context) {
        status = Status_Normal;
        manager = new ConcurrentHashMap<String, IXTaskRunnable>();
        managerInfos = new HashMap<String, TaskInfo>();
        this.context = context;

    }

    /**
     * Makes the running set match targets (camera to thumbnail URL): tasks whose srcId is not a
     * key, or whose URL is not among the values, are stopped, then start runs for every target and
     * skips srcIds still running. Example: A running with u1 and targets {A to u2} stops A in the
     * URL check and restarts it with u2. The caller's map is cleared afterwards.
     */
    public void updateTasks(Map<CameraDeviceInfo, String> targets) {
        ArrayList<String> targetsId = new ArrayList<String>(targets.size());
        for (CameraDeviceInfo cameraDeviceInfo : targets.keySet()) {
            targetsId.add(cameraDeviceInfo.getSrcId());
        }
        //stop task not needed
        for (String id : manager.keySet()) {
            if (!targetsId.contains(id)) {
                stop(id);
            }
        }
        for (IXTaskRunnable task : manager.values()) {
            if (!targets.containsValue(task.getThumbUrl())) {
                stop(task.getSrcId());
            }
        }

        //start new task
        for (Map.Entry<CameraDeviceInfo, String> target : targets.entrySet()) {
            start(target.getKey(), target.getValue());
        }
        targets.clear();
    }

    public void startP2pThumb(CameraDeviceInfo cameraDeviceInfo) {

        String srcId = cameraDeviceInfo.getSrcId();
        // The check and the insert share one lock, so two calls for the same srcId cannot both
        // launch a task.
        synchronized (manager) {
            if (manager.containsKey(srcId)) {
                Logger.i(String.format("GetDevicePreviewManager already run, srcId=%s", srcId));
                return;
            }
            // Stored with fullRelay false and an empty URL so restartAll rebuilds it as a P2P
            // task.
            TaskInfo taskInfo = new TaskInfo(false, cameraDeviceInfo, "");
            managerInfos.put(srcId, taskInfo);
            if (status == Status_Normal) {
                pureStartP2pTask(taskInfo);
            } else {
                Logger.i(String.format("GetDevicePreviewManager add task: %s, %s", srcId, status));
            }
        }
    }

    private void pureStartP2pTask(TaskInfo taskInfo) {
        IXTaskRunnable task = new GetDevicePreviewP2PTask(context, taskInfo.mCameraInfo);
        executeNewTask(task);
        manager.put(taskInfo.mCameraInfo.getSrcId(), task);
        Logger.i("GetDevicePreviewManager start task: " + task.getSrcId());
    }

    public void start(CameraDeviceInfo cameraDeviceInfo, String url) {
        // When player snapshots supply thumbnails, no task of either kind is started.
        if (AppSetting.USE_PLAYER_SNAPSHOT_FOR_THUMBNAIL) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            startP2pThumb(cameraDeviceInfo);
            return;
        }
        String srcId = cameraDeviceInfo.getSrcId();
        synchronized (manager) {
            if (manager.containsKey(srcId)) {
                Logger.i(String.format("GetDevicePreviewManager already run, srcId=%s", srcId));
                return;
            }
            TaskInfo taskInfo = new TaskInfo(true, cameraDeviceInfo, url);
            managerInfos.put(srcId, taskInfo);
            if (status == Status_Normal) {
                pureStartCloudTask(taskInfo);
            } else {
                Logger.i(String.format("GetDevicePreviewManager add task: %s, %s", srcId, status));
            }
        }
    }

    private void pureStartCloudTask(TaskInfo taskInfo) {
        IXTaskRunnable task = new GetDevicePreviewFromCloudTask(context, taskInfo.mCameraInfo, taskInfo.mUrl);
        executeNewTask(task);
        // put returns any task already registered for this srcId, which is stopped so it does not
        // keep running beside the new one.
        IXTaskRunnable oldTask = manager.put(taskInfo.mCameraInfo.getSrcId(), task);
        if (oldTask != null) {
            oldTask.stop();
            Logger.i("why in here, oldTask is not null : " + task.getSrcId());
        }
        Logger.i("GetDevicePreviewManager start task: " + task.getSrcId());
    }

    /**
     * Running tasks are stopped and removed but managerInfos is kept for restartAll.
     */
    public void pauseAll() {
        synchronized (manager) {
            Logger.i("GetDevicePreviewManager pause all task");
            setStatus(Status_Paused);
            for (IXTaskRunnable task : manager.values()) {
                task.stop();
            }
            manager.clear();
        }
    }

    public void restartAll() {
        // Does nothing while already normal, so repeated calls do not launch duplicate tasks;
        // status is read here before the lock is taken.
        if (status != Status_Normal) {
            synchronized (manager) {
                Logger.i("GetDevicePreviewManager restart all task");
                setStatus(Status_Normal);
                // Relaunches every remembered task, including those requested while paused or
                // stopped.
                for (TaskInfo taskInfo : managerInfos.values()) {
                    if (taskInfo.mFullRelay) {
                        pureStartCloudTask(taskInfo);
                    } else {
                        pureStartP2pTask(taskInfo);
                    }
                    Logger.i("GetDevicePreviewManager restart task: " + taskInfo.mCameraInfo.getSrcId());
                }
            }
        }
    }

    public void stop(String srcId) {
        synchronized (manager) {
            // Unknown srcIds are only logged, and managerInfos loses the entry only when a task
            // was running, so a request made while paused is still relaunched by restartAll.
            if (manager.containsKey(srcId)) {
                IXTaskRunnable task = manager.get(srcId);
                task.stop();
                manager.remove(srcId);
                managerInfos.remove(srcId);

            } else {
                Logger.i(String.format("GetDevicePreviewManager no task, srcId=%s", srcId));
            }
        }
    }

    public void stopAll() {
        synchronized (manager) {
            Logger.i("GetDevicePreviewManager stop all task");
            // Unlike pauseAll, managerInfos is cleared as well, so a later restartAll has nothing
            // to relaunch until new start calls arrive.
            setStatus(Status_Stopped);
            for (IXTaskRunnable task : manager.values()) {
                task.stop();
            }
            manager.clear();
            managerInfos.clear();
        }
    }

    /**
     * Values other than the three Status_ constants are logged and ignored.
     */
    private void setStatus(int newStatus) {
        switch (newStatus) {
            case Status_Normal:
            case Status_Paused:
            case Status_Stopped:
                status = newStatus;
                Logger.i("GetDevicePreviewManager set new status: " + newStatus);
                break;
            default:
                Logger.i("GetDevicePreviewManager invalid new status: " + newStatus);
                break;
        }
    }

    private void executeNewTask(IXTaskRunnable task) {
        try {
            // preRun clears the task's stop flag before a thread picks it up; an exception here is
            // only logged, and the caller still registers the task in manager.
            task.preRun();
            synchronized (sExecutor) {
                sExecutor.execute(task);
            }
        } catch (Exception e) {
            Logger.i("Occur error when executeNewTask: " + e.getMessage());
            e.printStackTrace();
        }

    }

    //thread pool execute
    private final int CORE_POOL_SIZE = 10;
    private final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    private final int KEEP_ALIVE = 1;
    private final BlockingQueue<Runnable> sWorkQueue =
            new SynchronousQueue<Runnable>();
    private final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Get Device Preview Task #" + mCount.getAndIncrement());
        }
    };
    /**
     * The fields are not static, so each manager has its own pool. With a SynchronousQueue each
     * execute hands the task straight to an idle thread or creates a new one, so every looping
     * task gets its own thread; 10 core threads stay alive and extra idle ones end after one
     * second.
     */
    private final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

    /**
     * Parameters for recreating a task: mFullRelay true means a cloud task with mUrl, false a P2P
     * task.
     */
    private static class TaskInfo {
        boolean mFullRelay;
        CameraDeviceInfo mCameraInfo;
        String mUrl;

        TaskInfo(boolean fullRelay, CameraDeviceInfo cameraInfo, String url) {
            mFullRelay = fullRelay;
            mCameraInfo = cameraInfo;
            mUrl = url;
        }
    }
}

/*
 * Takes snapshots of a playing video stream on two background threads: one grabs a frame from the
 * player, the other writes it as a PNG file, registers it with the media scanner and reports a
 * CaptureResult to the caller's listener. enqueueTask starts both threads and a shutter sound when
 * they are not running, posts the task and plays the sound. close stops everything at once when
 * nothing is queued; otherwise it posts a marker that saveToFile checks after each save. The
 * running flag, handlers and sound player are shared state guarded by synchronized methods on the
 * single instance.
 */
package com.iot.industry.business.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.iot.industry.business.utils.FileScaner;
import com.v2.nhe.player.CLXPlayerController;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotManager {
    private static final String TAG = "SnapshotManager";
    /**
     * CaptureBitmap goes to the capture handler and SaveToFile to the save handler;
     * CloseThreadWhenTaskFinished is posted to the capture handler only as a flag read through
     * hasMessages.
     */
    private static final int CaptureBitmap = 0;
    private static final int SaveToFile = 1;
    private static final int CloseThreadWhenTaskFinished = 2;

    /**
     * True between startThread and closeThread; closeThread sets both handler fields to null, so
     * this flag is checked before the handlers are used.
     */
    private boolean isThreadRunning = false;
    private HandlerThread mCaptureBitmapThread, mSaveToFileThread;
    private Handler mCaptureBitmapHandler, mSaveToFileHandler;

    private MediaPlayer mMediaPlayer;

    private SnapshotManager(){

    }

    public static SnapshotManager getInstance(){
        // Created on the first call; later calls return the same instance.
        if(instance == null){
            instance = new SnapshotManager();
        }

        return instance;
    }

    private static SnapshotManager instance;

    public synchronized void enqueueTask( Context context, CLXPlayerController player, String saveTo, ISnapshotListener listener){
        Logger.i("enqueueTask");
        if(!isThreadRunning){
            // A new shutter player is created each time the threads are started, since closeThread
            // releases the previous one.
            mMediaPlayer = MediaPlayer.create(context, R.raw.snapshutter);
            startThread();
        }

        // Cancels a deferred close posted by close(), so the threads stay up for this new task.
        mCaptureBitmapHandler.removeMessages(CloseThreadWhenTaskFinished);
        SnapshotTask task = new SnapshotTask();
        task.context = context;
        task.player = player;
        task.saveTo = saveTo;
        task.listener = listener;
        Message msg = mCaptureBitmapHandler.obtainMessage(CaptureBitmap);
        msg.obj = task;
        msg.sendToTarget();

        // The shutter sound plays on the caller's thread right after posting, before the frame is
        // actually captured.
        if(mMediaPlayer != null){
            mMediaPlayer.start();
        }

    }

    public synchronized void close(){
        Logger.i("close");
        if(isThreadRunning){
            // Work still queued on either thread defers shutdown to saveToFile; otherwise the
            // threads and sound player are torn down now.
            if(mCaptureBitmapHandler.hasMessages(CaptureBitmap) || mSaveToFileHandler.hasMessages(SaveToFile)){
                mCaptureBitmapHandler.sendEmptyMessage(CloseThreadWhenTaskFinished);
            }else{
                closeThread();
            }
        }
    }

    private synchronized void startThread(){
        Logger.i("starting thread...");
        if(!isThreadRunning){
            isThreadRunning = true;

            // Background priority keeps frame capture and PNG encoding from competing with
            // foreground work.
            mCaptureBitmapThread = new HandlerThread("CaptureBitmapThread", Process.THREAD_PRIORITY_BACKGROUND);
            mCaptureBitmapThread.start();
            mCaptureBitmapHandler = new Handler(mCaptureBitmapThread.getLooper()){

                @Override
                public void handleMessage(Message msg) {
                    // Only the matching code is handled; a CloseThreadWhenTaskFinished message
                    // delivered here falls through and does nothing.
                    switch(msg.what){
                        case CaptureBitmap:
                            captureBitmap((SnapshotTask)msg.obj);
                            break;
                    }
                }
            };

            mSaveToFileThread = new HandlerThread("SaveToFileThread", Process.THREAD_PRIORITY_BACKGROUND);
            mSaveToFileThread.start();
            mSaveToFileHandler = new Handler(mSaveToFileThread.getLooper()){

                @Override
                public void handleMessage(Message msg) {
                    switch(msg.what){
                        case SaveToFile:
                            saveToFile((SaveToFileTask)msg.obj);
                            break;
                    }
                }
            };
        }

        Logger.i("starting thread end.");
    }

    private synchronized void closeThread(){
        Logger.i("closing thread...");

        if(isThreadRunning){
            isThreadRunning = false;

            // The handlers are cleared before quitting, and quit() discards messages not yet
            // delivered, so tasks still queued at this point never run or call back.
            HandlerThread mThreadToQuitCaptureBitmap = mCaptureBitmapThread;
            HandlerThread mThreadToQuitSaveToFile = mSaveToFileThread;
            mCaptureBitmapHandler = null;
            mSaveToFileHandler = null;
            mThreadToQuitCaptureBitmap.quit();
            mThreadToQuitSaveToFile.quit();

            if(mMediaPlayer != null){
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        Logger.i("closing thread end.");
    }

    /**
     * Runs on the capture thread and hands the frame to the save thread, so the next capture can
     * start while the previous PNG is encoded; a null frame is passed on and reported as an error
     * by saveToFile.
     */
    private void captureBitmap(SnapshotTask task){
        try{
            Logger.i("captureBitmap start.");
            CLXPlayerController player = task.player;
            Logger.i("captureBitmap",String.valueOf(System.currentTimeMillis()));
            Bitmap bitmap = player.captureFrame();
            Logger.i("captureBitmap",String.valueOf(System.currentTimeMillis()));
            SaveToFileTask saveToFileTask = new SaveToFileTask();
            saveToFileTask.context = task.context;
            saveToFileTask.saveTo = task.saveTo;
            saveToFileTask.listener = task.listener;
            saveToFileTask.bitmap = bitmap;
            Message msg = mSaveToFileHandler.obtainMessage(SaveToFile);
            msg.obj = saveToFileTask;
            msg.sendToTarget();
            Logger.i("captureBitmap end.");
        }catch(Exception e){
            e.printStackTrace();
            if(task.listener != null){
                task.listener.onEnd(new CaptureResult(CaptureResult.CAPTUREFRAME_ERROR));
            }
        }
    }

    /**
     * Runs on the save thread and calls a non-null listener on that thread with one result: error
     * for a null frame or an I/O failure, no-space for a failure when saveTo is null or empty, and
     * success with path and display name otherwise.
     */
    private void saveToFile(SaveToFileTask task){
        Logger.i("save to file start.");
        Context context = task.context;
        String saveTo = task.saveTo;
        ISnapshotListener listener = task.listener;
        Bitmap bitmap =task.bitmap;
        CaptureResult captureResult = null;
        try{
            if (bitmap == null) {
                Logger.i("captureBitmap---img == null");
                captureResult = new CaptureResult(CaptureResult.CAPTUREFRAME_ERROR);
            } else {
                Logger.i("captureBitmap---save start : "+System.currentTimeMillis());
                File file = new File(saveTo);
                FileOutputStream outputFileStream = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(outputFileStream);
                Logger.i("captureBitmap---compress start : "+System.currentTimeMillis());
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                Logger.i("captureBitmap---compress end : "+System.currentTimeMillis());
                try {
                    bos.flush();
                    bos.close();
                    try {
                        // Asks the media scanner to index the new file; if the broadcast is
                        // refused with a SecurityException, FileScaner is used instead.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        new FileScaner(context,file);
                    }
                    String displayName = "";
                    // The display name is "/" plus a storage label, chosen by whether primary
                    // external storage is removable, followed by the configured snapshot
                    // directory.
                    if(!Environment.isExternalStorageRemovable()){
                        displayName="/"+context.getString(R.string.live_snapshot_internal_storage)+ConfigFileManager.getImageSnapshotDir(context);
                    }else {
                        displayName="/"+context.getString(R.string.live_snapshot_sdcard)+ConfigFileManager.getImageSnapshotDir(context);
                    }
                    captureResult = new CaptureResult(CaptureResult.CAPTUREFRAME_SUCCESS,saveTo,displayName);
                } catch (IOException e) {
                    e.printStackTrace();
                    captureResult = new CaptureResult(CaptureResult.CAPTUREFRAME_ERROR);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if(TextUtils.isEmpty(saveTo)){
                captureResult = new CaptureResult(CaptureResult.CAPTUREFRAME_NO_SPACE);
            }else{
                captureResult = new CaptureResult(CaptureResult.CAPTUREFRAME_ERROR);
            }
        } finally {
            // The bitmap is recycled on every path before the listener runs, so the listener gets
            // only the path and never the bitmap.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (listener != null) {
                listener.onEnd(captureResult);
                Logger.i("captureBitmap---save end : "+System.currentTimeMillis());
            }
        }
        // Completes a close() that was deferred while this task was queued, if its marker is still
        // pending on the capture handler.
        synchronized (this) {
            if(isThreadRunning){
                if(mCaptureBitmapHandler.hasMessages(CloseThreadWhenTaskFinished)){
                    closeThread();
                }
            }
        }
        Logger.i("save to file end.");
    }

    public interface ISnapshotListener {
        public void onEnd(CaptureResult res);
    }

    private class SnapshotTask{
        private Context context;
        private CLXPlayerController player;
        private String saveTo;
        private ISnapshotListener listener;
    }

    private class SaveToFileTask{
        private Context context;
        private String saveTo;
        private ISnapshotListener listener;
        private Bitmap bitmap;
    }

    /**
     * Result passed to ISnapshotListener; code starts as CAPTUREFRAME_ERROR, and both shorter
     * constructors end with an empty path and display name.
     */
    public static class CaptureResult {
        public static final int CAPTUREFRAME_SUCCESS = 0;//截图成功
        public static final int CAPTUREFRAME_ERROR = 1;//截图失败
        public static final int CAPTUREFRAME_NO_SPACE = 2;//存储空间不足
        public static final int CAPTUREFRAME_CREATE_FLODER_FAILED = 3;//创建文件夹失败
        public static final int CAPTUREFRAME_NO_VIDEO = 4;//无视频

        public String path;
        public int code = 1;
        public String pathDisplayName;

        public CaptureResult(){
            this(CAPTUREFRAME_ERROR);
        }

        public CaptureResult(int code){
            this(code,"","");
        }
        public CaptureResult(int code ,String path,String pathDisplayName) {
            this.code = code;
            this.path = path;
            this.pathDisplayName = pathDisplayName;
        }
    }
}

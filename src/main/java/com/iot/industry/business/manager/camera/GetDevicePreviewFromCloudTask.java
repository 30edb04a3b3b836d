/*
 * Repeatedly fetches a camera thumbnail until stopped, downloading it from the URL when no camera
 * info was given and pulling it over a device session otherwise, and writes it to the camera's
 * image path. Each round encrypts the file on success, then, unless stopped, decodes it into the
 * shared thumbnail LRU cache and sends a local broadcast with the result, and finally waits on a
 * lock for the rest of the preview interval. The manager calls preRun before handing the task to a
 * thread; stop sets the flag and wakes the wait so the loop ends after the current round.
 */
package com.iot.industry.business.manager.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.util.SystemUtils;
import com.iot.async.BitFlags;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.business.utils.BitmapUtils;
import com.iot.industry.business.utils.FileDowner;
import com.iot.industry.business.utils.FileEnDecryptUtils;
import com.bradevio.clsdk.console.CLXSessionConsoleDataSource;
import com.bradevio.clsdk.session.HolePunchManager;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;

public class GetDevicePreviewFromCloudTask implements IXTaskRunnable {
    private final String TAG = "GetDevicePreviewFromCloudTask";
    private String srcId;
    private String url;
    private Context context;
    /**
     * Written by stop from another thread and read by the worker at the top of each loop, in the
     * downloader callback, and before broadcasting and waiting.
     */
    private boolean stop = false;
    /**
     * Monitor for the timed wait between rounds; stop notifies it so that wait ends early.
     */
    private Object lock = new Object();
    private final CameraDeviceInfo mCameraInfo;

    private CLXDeviceSession mDeviceSession;

    /**
     * cameraInfo may be null, which leaves srcId null and makes each round use the URL download
     * path; the session is built from that same cameraInfo.
     */
    public GetDevicePreviewFromCloudTask(Context context, CameraDeviceInfo cameraInfo, String url) {
        this.context = context;
        this.mCameraInfo = cameraInfo;
        this.url = url;

        srcId = cameraInfo != null ? cameraInfo.getSrcId() : null;
        mDeviceSession = new CLXDeviceSession(mCameraInfo);
    }

    @Override
    public void preRun() {
        Logger.i("Pre Run the thumbnail task " + srcId);
        // Clears any earlier stop request before the loop starts on a worker thread.
        stop = false;
    }

    @Override
    public void run() {
        doJob();
        Logger.i("do job " + srcId);
    }

    private void doJob() {
        Logger.i("GetDevicePreviewFromCloudTask start, srcId=" + srcId);

        String imagePath = SystemUtils.getImagePath(srcId);
        while (!stop) {
            long beginTime = System.currentTimeMillis();
            // Set again every round; the getters read the virtual user's account and the camera
            // token when the session calls them, not when the source is created.
            mDeviceSession.setDataSource(new CLXSessionConsoleDataSource() {
                @Override
                public String getAccount() {
                    return VirtualUserManager.getInstance().getUsername();
                }

                @Override
                public String getPassword() {
                    return VirtualUserManager.getInstance().getPassword();
                }

                @Override
                public String getUnifiledId() {
                    return null;
                }

                @Override
                public String getToken() {
                    return mCameraInfo != null ? mCameraInfo.getToken() : "";
                }
            });
            FileOutputStream fo = null;
            //浏览器下载
            boolean success = true;
            try {
                if (mCameraInfo == null) {
                    // The callback lets an ongoing download end early once stop is set.
                    FileDowner fd = new FileDowner(url, 0L, new File(imagePath), null, new FileDowner.DownCallback() {

                        @Override
                        public boolean willContinue(FileDowner d) {
                            return !stop;
                        }
                    });

                    Logger.i("GetDevicePreviewFromCloudTask Download: " + url);
                    success = fd.start();
                } else {
                    Logger.i("GetDevicePreviewFromCloudTask from TcpBuffer: " + url);
                    //tcp buffer
                    byte[] buffer;
                    Logger.i(String.format("get Thumbnail start time = %s, camera srcid = %s", SystemUtils.getCurrentTime(), mCameraInfo.getSrcId()));

                    if (BitFlags.isBitTwoThousandFortyEightSet(mCameraInfo.getPtzFeature())) {
                        buffer = mDeviceSession.getThumbnail(1, 1);
                    } else {
                        buffer = mDeviceSession.getThumbnail(0, 0);
                    }

                    //全局站保持连接
                    if (!mCameraInfo.isPrivateShare() && !GlobalConfig.ALLOW_FULLRELAY && mCameraInfo.isSupportNewP2P()) {
                        // Runs only for cameras that are not privately shared and support the
                        // newer P2P path, and only while full relay is not allowed globally.
                        HolePunchManager.getInstance().preHolePunch(mDeviceSession.getStreamSession(false, false, false), "");
                    }
                    Logger.i(String.format("get Thumbnail end time = %s, camera srcid = %s", SystemUtils.getCurrentTime(), mCameraInfo.getSrcId()));
                    Logger.d(String.format("get Thumbnail fullRelay srcId=[%s],size=[%s]", srcId, buffer != null ? buffer.length : 0));
                    //写入文件
                    if (buffer != null && buffer.length > 0) {
                        try {
                            // Overwrites the file at imagePath; a write error only marks this
                            // round failed, and the finally closes the stream and returns the
                            // buffer to the stream session whether or not the write worked.
                            fo = new FileOutputStream(imagePath);
                            fo.write(buffer);
                            fo.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        } finally {
                            if (fo != null) {
                                // An exception from close or releaseThumbnail reaches the outer
                                // catch, which marks the round failed.
                                fo.close();
                            }
                            mDeviceSession.getStreamSession(false, false, false).releaseThumbnail(buffer);
                        }
                    } else {
                        success = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } catch (Throwable e) {
                success = false;
                throw e;
            } finally {
                if (success) {
                    Logger.i("GetDevicePreviewFromCloudTask success, srcId=" + srcId);
                    // The file stays encrypted between rounds; broadcastResult decrypts it only
                    // for as long as decoding takes.
                    FileEnDecryptUtils.encryptFile(imagePath);
                } else {
                    Logger.i("GetDevicePreviewFromCloudTask failed , srcId=" + srcId);
                }

                //broadcast unless stopped
                if (!stop) {
                    // The broadcast is sent on failure too, so listeners hear the outcome of every
                    // round that was not stopped.
                    SystemClock.sleep(200);
                    broadcastResult(success, imagePath);
                }
            }

            // wait out the rest of the preview interval
            long now = System.currentTimeMillis();
            // The time the round took is subtracted, in milliseconds: with an interval of 5000 ms
            // and a 1200 ms round the wait is 3800 ms, and a round longer than the interval starts
            // the next one at once.
            long waitForTime = AppSetting.GetPreviewInternal - (now - beginTime);
            if (waitForTime > 0 && !stop) {
                try {
                    synchronized (lock) {
                        // A stop call notifies the lock and ends this wait early, after which the
                        // loop condition exits.
                        lock.wait(waitForTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.i("GetDevicePreviewFromCloudTask stopped, srcId=" + srcId);
    }


    /**
     * On success the file is decrypted, decoded into a bitmap stored in the NHEThumbnailManager
     * LRU cache under the camera's srcId, and encrypted again; the intent then carries srcId, the
     * result, the path and the type "Relay".
     */
    private void broadcastResult(boolean success, String imagePath) {
        //write to bitamp
        if (success) {
            FileEnDecryptUtils.decryptFile(imagePath);
            Logger.d("test decode time, before " + System.currentTimeMillis());
            Bitmap bitmap = BitmapUtils.decodeThumbnailFile(context, imagePath);
            Logger.d("test decode time, after " + System.currentTimeMillis());
            NHEThumbnailManager manager = NHEThumbnailManager.getInstace();
            manager.putBitmapToLruCache(mCameraInfo.getSrcId(), bitmap);
            FileEnDecryptUtils.encryptFile(imagePath);
        }
        //broadcast
        Intent intent = new Intent(".GetDevicePreview");
        intent.putExtra(".src", srcId);
        intent.putExtra(".OperationResult", success);
        intent.putExtra(".path", imagePath);
        intent.putExtra(".GetDevicePreviewType", "Relay");
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public String getSrcId() {
        return srcId;
    }

    @Override
    public String getThumbUrl() {
        return url;
    }

    @Override
    public void stop() {
        // A fetch already in progress is not interrupted; only the downloader's willContinue check
        // sees the flag mid-round.
        stop = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

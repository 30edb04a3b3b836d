/*
 * Repeatedly fetches a camera's thumbnail over a device session, writes it to the camera's image
 * path, encrypts it and announces it, until stop() is called. Each pass of run() builds a fresh
 * CLXDeviceSession with the VirtualUserManager credentials and the camera token, then requests the
 * thumbnail. It may also pre-punch a hole on the long-lived mDeviceSession, then saves and
 * encrypts the bytes. broadcastResult then decodes the image into the thumbnail cache and sends a
 * local broadcast. Between passes the loop waits on lock for the rest of
 * AppSetting.GetPreviewInternal; stop() sets the flag and wakes that wait, and preRun() clears the
 * flag so the task can run again.
 */
package com.iot.industry.business.manager.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.util.SystemUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.business.manager.NHEThumbnailManager;
import com.iot.industry.business.utils.BitmapUtils;
import com.iot.industry.business.utils.FileEnDecryptUtils;
import com.bradevio.clsdk.console.CLXSessionConsoleDataSource;
import com.bradevio.clsdk.session.HolePunchManager;
import com.v2.nhe.CLXDeviceSession;
import com.v2.nhe.common.GlobalConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetDevicePreviewP2PTask implements IXTaskRunnable {

    private CameraDeviceInfo cameraInfo;
    /**
     * Monitor for the timed wait between passes in run(); stop() notifies it so a stopped task
     * does not sleep out the full interval.
     */
    private Object lock = new Object();
    /**
     * Loop flag, set by stop() and cleared by preRun(); run() checks it before each pass, before
     * broadcasting and before waiting.
     */
    private boolean stop = false;
    /**
     * Built once from the camera info and used in every pass only for the early hole punch; the
     * thumbnail itself comes from a new session made in each pass.
     */
    private CLXDeviceSession mDeviceSession;
    private Context context;

    public GetDevicePreviewP2PTask(Context context, CameraDeviceInfo info) {
        this.context = context;
        this.cameraInfo = info;
        mDeviceSession = new CLXDeviceSession(info);
    }

    @Override
    public void preRun() {
        // Clearing the flag lets a task instance that was stopped be run again.
        stop = false;
    }

    @Override
    public void run() {
        String imagePath = SystemUtils.getImagePath(cameraInfo.getSrcId());
        Logger.i(String.format("P2PThumbnail imagePath = [%s]",imagePath));
        while (!stop) {
            // Start time of this pass, used below to subtract the work time from the interval.
            long lastTime = System.currentTimeMillis();
            CLXDeviceSession deviceSession = new CLXDeviceSession(cameraInfo);
            deviceSession.setDataSource(new CLXSessionConsoleDataSource() {
                @Override
                public String getAccount() {
                    return VirtualUserManager.getInstance().getUsername();
                }

                @Override
                public String getPassword() {
                    return VirtualUserManager.getInstance().getPassword();
                }

                @Override
                public String getToken() {
                    return cameraInfo.getToken();
                }

                @Override
                public String getUnifiledId() {
                    return null;
                }
            });

            // Blocking fetch. A null result marks the pass as failed, so nothing is encrypted or
            // broadcast, but the loop still waits and tries again.
            byte[] bytes = deviceSession.getThumbnail(0, 0);

            // The early hole punch happens only for cameras that are not privately shared and
            // support the newer P2P path, and only while full relay is not globally allowed.
            if (!cameraInfo.isPrivateShare() && !GlobalConfig.ALLOW_FULLRELAY && cameraInfo.isSupportNewP2P()) {
                //提前打洞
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
                    public String getToken() {
                        return cameraInfo.getToken();
                    }

                    @Override
                    public String getUnifiledId() {
                        return null;
                    }
                });
                HolePunchManager.getInstance().preHolePunch(mDeviceSession.getStreamSession(false, false, false), "");
            }
            // Called even when bytes is null: the directory and an empty file may still be
            // created, but nothing is written. Its boolean result is ignored, and success is
            // judged from bytes alone.
            saveThumbnailDataByStream(cameraInfo.getSrcId(), imagePath, bytes);

            boolean result = bytes != null;
            Logger.i(String.format("P2PThumbnail result = [%s]",result));
            if (result) {
                // The saved file is kept encrypted; broadcastResult decrypts it only long enough
                // to decode it.
                FileEnDecryptUtils.encryptFile(imagePath);
                // Checked again because stop() may have been called during the fetch or the save.
                if (!stop) {
                    SystemClock.sleep(200);
                    broadcastResult(result, imagePath);
                }
            }

            long currentTime = System.currentTimeMillis();
            long time = currentTime - lastTime;
            // Keeps passes about one interval apart. For example, with an interval of 10000 ms and
            // a pass that took 3000 ms, the wait is 7000 ms; a pass slower than the interval
            // starts the next one at once.
            long needSleep = AppSetting.GetPreviewInternal - time;
            if(needSleep>0 && !stop){
                try {
                    synchronized (lock) {
                        // Timed wait that stop() can end early through notifyAll on the same lock.
                        lock.wait(needSleep);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 将缩略图数据写入缓存文件
     *
     * @param srcId
     * @param path
     * @param data
     */
    private boolean saveThumbnailDataByStream(String srcId, String path, byte[] data) {
        // Returns true only when non-empty data was written. Null or zero-length data leaves an
        // existing file unchanged, or a newly created empty one, and returns false.
        try {
            File thumbnailFile = new File(path);
            if (thumbnailFile.getParentFile() != null && !thumbnailFile.getParentFile().exists()) {
                boolean result = thumbnailFile.getParentFile().mkdirs();
                Logger.d("GETCAMERATHUMBNAILTASK", "create thumbnail cache directory success:" + result);
            }
            if (!thumbnailFile.exists()) {
                thumbnailFile.createNewFile();
            }
            Logger.d("GETCAMERATHUMBNAILTASK", String.format("GetThumbnail via fullRelay srcId=[%s],size=[%s]", srcId, data != null ? data.length : data));
            if (data != null && data.length > 0) {
                FileOutputStream fos;
                // Opening the stream truncates any previous thumbnail at this path before the new
                // bytes are written.
                fos = new FileOutputStream(path);
                fos.write(data);
                fos.flush();
                fos.close();
                return true;
            }
        } catch (FileNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getThumbnailDataByFullrelay FileNotFound");
            Logger.i("GETCAMERATHUMBNAILTASK", e, sb.toString());
        } catch (IOException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getThumbnailDataByFullrelay IO:");
            sb.append("path");
            sb.append(path);
            Logger.i("GETCAMERATHUMBNAILTASK", e, sb.toString());
        }
        return false;
    }
    /**
     * Its only caller, run(), passes true, so the decode-and-cache branch runs on every call from
     * there.
     */
    private void broadcastResult(boolean operateSuccess, String path) {
        if(operateSuccess) {
            // Decrypts, decodes, caches the bitmap under srcId, then encrypts again, so the file
            // is plaintext only during the decode.
            FileEnDecryptUtils.decryptFile(path);
            Logger.d("test decode time, before " + System.currentTimeMillis());
            Bitmap bitmap = BitmapUtils.decodeThumbnailFile(context, path);
            Logger.d("test decode time, after " + System.currentTimeMillis());
            NHEThumbnailManager.getInstace().putBitmapToLruCache(cameraInfo.getSrcId(), bitmap);
            FileEnDecryptUtils.encryptFile(path);
        }
        // Local broadcast, delivered only to receivers registered in this process, carrying the
        // camera id, the outcome, source type P2P and the file path.
        Intent intent = new Intent(".GetDevicePreview");
        intent.putExtra(".src", cameraInfo.getSrcId());
        intent.putExtra(".OperationResult", operateSuccess);
        intent.putExtra(".GetDevicePreviewType", "P2P");
        intent.putExtra(".path", path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void stop() {
        // The flag is set before notifying so the woken loop sees it and ends. A pass already in
        // progress still finishes its fetch, and the loop exits at its next check.
        stop = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getSrcId() {
        return cameraInfo.getSrcId();
    }

    @Override
    public String getThumbUrl() {
        return cameraInfo.getThumbnailURL();
    }
}

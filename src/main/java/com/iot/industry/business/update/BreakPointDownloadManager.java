/*
 * Downloads a file over HTTP on a background thread, resuming from where a previous attempt
 * stopped, and reports progress through OnLoadedListener. Resume state is a serialized LocFileInfo
 * kept in a sibling record file whose path replaces ".apk" with "_temp.dat". start() reads that
 * record, requests the missing byte range, writes it at the matching offset, then removes the
 * record and verifies the MD5. pasuse() and updateCancel() only set flags that the download loop
 * polls, and mLocFileInfo is shared between hasDownloaded() and the download thread. install()
 * hands a finished package to the system installer.
 */
package com.iot.industry.business.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.iot.common.logger.Logger;
import com.iot.industry.uitls.FileMD5;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class BreakPointDownloadManager {

    public static final int MAX_PROGRESS = 100;
    /**
     * Status codes passed as the first argument of OnLoadedListener.onLoad.
     */
    public static final int MESSAGE_DOWNLOAD_START = 1;
    public static final int MESSAGE_UPDATE_PROGRESS_BAR = 2;
    public static final int MESSAGE_DOWNLOAD_COMPLETE = 3;
    public static final int MESSAGE_DOWNLOAD_CANCELED = 4;
    public static final int MESSAGE_DOWNLOAD_FAILED = 5;
    private final String TAG = getClass().getSimpleName();
    private boolean isPause;
    private boolean isStart;
    private boolean mUpdateCancel = false;
    private LocFileInfo mLocFileInfo;

    public interface OnLoadedListener {
        void onLoad(int status, int progress);
    }

    public boolean isPaused() {
        return isPause;
    }

    public boolean isStarted() {
        return isStart;
    }

    /**
     * The download thread returns after its next buffer write, leaving the partial file and record
     * in place so a later start() resumes from the file's length.
     */
    public void pasuse() {
        isPause = true;
    }

    /**
     * A running download loop stops before its next read; the thread then deletes the partial file
     * and record and reports MESSAGE_DOWNLOAD_CANCELED.
     */
    public void updateCancel() {
        mUpdateCancel = true;
        isStart = false;
        isPause = false;
    }

    /**
     * True only when a record matching this URL and MD5 exists and the local file is non-empty.
     * Reading the record also deletes it if it belongs to another URL or MD5.
     */
    public boolean hasDownloaded(String downloadUrl, String md5, String filePath, String fileName) {
        File file = new File(filePath, fileName);
        mLocFileInfo = getLocFile(downloadUrl, md5, file);
        return mLocFileInfo != null && 0L != mLocFileInfo.startPosition;
    }

    /**
     * True only when the parent directory and the file both exist and their MD5 matches
     * case-insensitively; any exception counts as false.
     */
    public boolean isFileExists(String filePath, String md5) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (null != dir && dir.exists()) {
            try {
                if (file.exists()) {
                    String fileMD5 = FileMD5.getLargeFileMD5(file);
                    Logger.i("isFileExists: md5=" + fileMD5 + ", fileMD5=" + md5);
                    return fileMD5 != null && fileMD5.equalsIgnoreCase(md5);
                }
            } catch (Exception e) {
                Logger.e("Exception", e);
            }
            return false;
        }
        return false;
    }

    /**
     * Resets the flags on the caller's thread, then does all file and network work on a new
     * thread, so the listener is called from that thread.
     */
    public void start(final String apkUrl, final String fileMD5, final String filePath, final String fileName, final OnLoadedListener listener) {
        isPause = false;
        isStart = true;
        mUpdateCancel = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(filePath, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    mLocFileInfo = getLocFile(apkUrl, fileMD5, file);
                    if (listener != null) {
                        int progress = 0;
                        if (mLocFileInfo != null) {
                            // Initial progress reflects bytes already on disk, e.g. 3,000,000 of a
                            // recorded 10,000,000 gives 30.
                            progress = (int) (file.length() * 100 / mLocFileInfo.length);
                        }
                        listener.onLoad(MESSAGE_DOWNLOAD_START, progress);
                    }
                    URL url = new URL(apkUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    long start = 0;
                    if (mLocFileInfo == null) {
                        mLocFileInfo = new LocFileInfo();
                        mLocFileInfo.md5 = fileMD5;
                        mLocFileInfo.url = apkUrl;
                    } else {
                        // startPosition was set by getLocFile to the current file length, so the
                        // resume offset follows the bytes actually on disk.
                        start = mLocFileInfo.startPosition;
                    }
                    // Asks only for the remaining bytes, e.g. "bytes=3000000-".
                    connection.setRequestProperty("Range", "bytes=" + start + "-");
                    // -1 means the server gave no length; this call also opens the connection, so
                    // the Range header must be set before it.
                    long contentLength = connection.getContentLength();
                    long downloaded = file.length();
                    // Total size is offset plus remaining bytes, e.g. 3,000,000 + 7,000,000 =
                    // 10,000,000.
                    long end = start + contentLength;
                    Log.e("download", "start:" + start + ",downloaded:" + downloaded + ",end:" + end);
                    if (contentLength < 0) {
                        isPause = true;
                        if (listener != null) {
                            listener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
                        }
                        return;
                    }
                    mLocFileInfo.length = end;
                    // The record is persisted before any byte is written, so an interrupted run
                    // can resume next time.
                    saveLocFile(file);
                    // "rwd" mode writes file content to storage synchronously on each write.
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(start);
                    // Only a partial-content response is read; any other code skips the loop and
                    // goes straight to the MD5 check.
                    if (connection.getResponseCode() == 206) {
                        InputStream is = connection.getInputStream();
                        byte[] buffer = new byte[1024 * 100];
                        int length;
                        long time = System.currentTimeMillis();
                        while (!mUpdateCancel && (length = is.read(buffer)) != -1) {
                            //保证每次读到的数据，是按照顺序写入文件
                            randomAccessFile.write(buffer, 0, length);
                            start += length;
                            // Progress callbacks are throttled to at most one per 500 ms.
                            if (System.currentTimeMillis() - time > 500) {
                                time = System.currentTimeMillis();
                                int progress = (int) (start * 100 / mLocFileInfo.length);
                                Log.e("download", "loading:" + progress);
                                if (listener != null) {
                                    listener.onLoad(MESSAGE_UPDATE_PROGRESS_BAR, progress);
                                }
                            }
                            // Returning here skips the record deletion below, which is what keeps
                            // the download resumable.
                            if (isPause) {
                                return;
                            }
                        }
                    }
                    // Once the loop ends, the record is removed whatever the outcome.
                    delTempFile(file);
                    if (mUpdateCancel) {
                        if (file.exists()) {
                            file.delete();
                        }
                        if (listener != null) {
                            listener.onLoad(MESSAGE_DOWNLOAD_CANCELED, 0);
                        }
                    } else {
                        // On a mismatch after a resume the file is deleted and the download
                        // restarts from zero; a mismatch on a run that began from an empty file
                        // is reported as a failure.
                        if (matchMD5(fileMD5, file)) {
                            if (listener != null) {
                                listener.onLoad(MESSAGE_DOWNLOAD_COMPLETE, 100);
                            }
                        } else if (downloaded > 0) {
                            file.delete();
                            // The restarted run begins with no record and an empty file, so a
                            // second mismatch is reported as failed, which bounds this to one
                            // retry.
                            start(apkUrl, fileMD5, filePath, fileName, listener);
                        } else {
                            isPause = true;
                            if (listener != null) {
                                listener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including network and I/O errors, marks the download paused
                    // and reports failure with progress 0.
                    isPause = true;
                    if (listener != null) {
                        listener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
                    }
                    e.printStackTrace();
                    Log.e("download", "error:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Case-sensitive comparison, unlike the check in isFileExists.
     */
    private boolean matchMD5(String md5, File file) {
        String fileMD5 = FileMD5.getLargeFileMD5(file);
        return md5.equals(fileMD5);
    }

    /**
     * Loads the resume record for a download file, e.g. "/sdcard/app.apk" maps to
     * "/sdcard/app_temp.dat". A record that cannot be read is treated as absent. A record for a
     * different URL or MD5 is deleted and null is returned.
     */
    private LocFileInfo getLocFile(String apkUrl, String fileMD5, File file) {
        LocFileInfo locFileInfo = null;
        File file1 = new File(file.getAbsoluteFile().toString().replace(".apk", "_temp.dat"));
        if (file1.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(file1.toString());
                ois = new ObjectInputStream(fis);
                locFileInfo = (LocFileInfo) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //判断已下载的临时文件
        if (locFileInfo != null) {
            if (apkUrl.equals(locFileInfo.url) && fileMD5.equals(locFileInfo.md5)) {
                //设置不同的start
                locFileInfo.startPosition = file.length();
            } else {
                //删除旧的下载记录文件
                delTempFile(file);
                if (file1.exists()) {
                    file1.delete();
                }
                locFileInfo = null;
            }
        }
        return locFileInfo;
    }

    /**
     * Deletes the resume record only, never the download file itself.
     */
    private void delTempFile(File file) {
        new File(file.getAbsoluteFile().toString().replace(".apk", "_temp.dat")).delete();
    }

    /**
     * Serializes mLocFileInfo into the record file; fd.sync() forces it to storage before
     * returning. Failures are only printed.
     */
    private void saveLocFile(File file) {
        FileOutputStream fos = null;
        FileDescriptor fd = null;
        ObjectOutputStream oos = null;
        try {
            File file1 = new File(file.getAbsoluteFile().toString().replace(".apk", "_temp.dat"));
            if (!file1.exists()) {
                file1.createNewFile();
            }
            fos = new FileOutputStream(file1.toString());
            fd = fos.getFD();
            oos = new ObjectOutputStream(fos);
            oos.writeObject(mLocFileInfo);
            oos.flush();
            fos.flush();
            fd.sync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void install(Context context, String filePath) {
        installTask(context, filePath);
    }

    /**
     * Does nothing when context is null. The new-task flag lets this start from a non-activity
     * context.
     */
    private void installTask(Context context, String mFileName) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;

            // From Android 7.0 on, the package is shared through a FileProvider with a temporary
            // read grant; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //注意这里的第二个参数, 为 AndroidManifest.xml 中 provider 的 authorities 属性
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(mFileName));
                //7.0以上需要添加这个读取权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(mFileName));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}

/*
 * Serves H5 resources to a WebView from files cached on disk and downloads them in the background
 * when they are missing. load returns a response that reads a cached file still within its age
 * limit; otherwise it returns null so the page fetches the resource itself, and it schedules
 * downloadAndStore on the shared pool. The static queueMap marks a URL from the moment its
 * download is scheduled until that download succeeds or fails, and load serves nothing for a
 * marked URL. Cache files are named by hashing the URL together with CLH5Protocol.getLocal().
 */
package com.iot.industry.ui.h5.offline;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.h5.model.CacheEntry;
import com.v2.nhe.AsyncTask;
import com.v2.nhe.common.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 *
 * Manages retrieving response bodies from cache or network.
 */
public class UrlCachePresenter {

    String Logger_TAG = UrlCachePresenter.class.getSimpleName();
    public static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60*ONE_SECOND;
    static final long ONE_HOUR = 60*ONE_MINUTE;
    public static final long ONE_DAY = 24*ONE_HOUR;
    /**
     * 30 days, which is 2,592,000,000 ms.
     */
    public static final long ONE_MONTH = 30*ONE_DAY;

    private File mRootDir = null;
    private String mRootPath = null;
    private long mCacheTime;
    /**
     * Query string added after "?" to every download URL when not empty; it must be set before
     * load for a download to use it.
     */
    private String mPostData;
    /**
     * Shared by every instance. It holds URLs whose download is in flight, so two concurrent loads
     * of one URL fetch it only once. It is accessed from several threads, always under its own lock.
     */
    private static final LinkedHashMap<String, Callable<Boolean>> queueMap = new LinkedHashMap<>();

    /**
     * Creates the cache directory, including parent directories, if it is absent; cacheTime is
     * given to each CacheEntry as its age limit.
     */
    public UrlCachePresenter(String rootPath, long cacheTime) {
        mCacheTime = cacheTime;
        mRootDir = new File(rootPath);
        mRootPath = rootPath;
        if(!mRootDir.exists()){
            mRootDir.mkdirs();
        }
    }

    /**
     * Clears the shared H5 cache directory on a background task: plain files are deleted first,
     * then the directory itself, which remains if it still holds subdirectories.
     */
    public static void deleteCache(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                File rootDir = new File(ConfigFileManager.getAppH5CacheDir());

                if (rootDir.exists()) {
                    for (File f : rootDir.listFiles()) {
                        if (f.isFile()) {
                            f.delete();
                        }
                    }
                    rootDir.delete();
                }
                return null;
            }
        }.execute();
    }

    public void setPostData(String post){
        mPostData = post;
    }

    /**
     * Checks only whether the file exists, whatever its age and whether a download is running.
     */
    public boolean hasCache(String url){
        String fileName = getResourcesFileName(url);
        File cachedFile = new File(mRootPath + File.separator + fileName);
        return cachedFile.exists();
    }


    /**
     * Generates a cache file name for a given URL.
     */
    private String getResourcesFileName(String url) {
        // Adding CLH5Protocol.getLocal() gives the same URL a different file name whenever that
        // value changes.
        String local = CLH5Protocol.getLocal();
        return MD5Utils.md5(url+local);
    }

    public WebResourceResponse load(String url) {
        try {
            // A URL whose last dot comes before its last slash, or that has no dot, has no
            // extension in its final segment. Such URLs are cached only if they contain /rn/ or
            // /doorbell/: for example, .../app.js passes while .../v1/list is skipped.
            if (url.lastIndexOf(".") < url.lastIndexOf("/")) {
                if (!url.contains("/rn/") && !url.contains("/doorbell/")) {
                    return null;
                }
            }

            String fileName = getResourcesFileName(url);
            if(TextUtils.isEmpty(fileName)) {
                return null;
            }

            final CacheEntry cacheEntry = new CacheEntry(url,fileName,null, "UTF-8", mCacheTime);
            File cachedFile = new File(mRootPath + File.separator + cacheEntry.fileName);
            Logger.d("cachedFile is "+cachedFile);
            if (cachedFile.exists()) {
                // A file that exists while its URL is still queued may be partway through writing,
                // so nothing is served.
                synchronized (queueMap) {
                    if(queueMap.containsKey(url)){
                        return null;
                    }
                }
                // The file expires once the current time passes its last modification plus the
                // entry's maximum age; for example, with ONE_DAY a file written at time T expires
                // after T + 86,400,000 ms.
                if(System.currentTimeMillis()> cachedFile.lastModified() + cacheEntry.maxAgeMillis){
                    // expired, removing cache file
                    cachedFile.delete();
                    Logger.d( "Deleting from cache: " + url);
                } else {

                    Logger.d( url + " ### cache file : " + cachedFile.getAbsolutePath());
                    return new WebResourceResponse(cacheEntry.mimeType, cacheEntry.encoding, new FileInputStream(cachedFile));
                }
                // The file has just been deleted, so the second pass skips the cache branch,
                // schedules a new download and returns null.
                return load(url);
            }

            // if the download fails, we should delete partial cached content, hence this redundancy
            synchronized (queueMap) {
            // Only the first caller schedules a download; later callers for the same URL get null
            // until the mark is removed.
            if(!queueMap.containsKey(url)) {
                queueMap.put(url, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws IOException {
                        boolean success = downloadAndStore(url, cacheEntry);
                        if(!success) {
                            Logger.d("load fail to Deleting cache file: " + url);
                            if (cachedFile.exists()) {
                                cachedFile.delete();
                            }
                            synchronized (queueMap) { queueMap.remove(url); }
                        }
                        return success;
                    }
                });
                // The FutureTask runs the download while the second task waits on its result and
                // removes the mark on success; on failure the callable removes it itself. Either
                // outcome frees the URL for a new attempt, and each download occupies two pool
                // threads.
                final FutureTask futureTask = ThreadPoolManager.getInstance().addTaskCallback(queueMap.get(url));
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(futureTask!=null) {
                                boolean success = (boolean) futureTask.get();
                                if (success) {
                                    Logger.d("remove " + url);
                                    synchronized (queueMap) { queueMap.remove(url); }
                                }
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            Logger.d("",e);
                        }
                    }
                });
            }
            }

        } catch (Exception e) {
            Logger.d("Error reading file over network: ", e);
        }
        // Null makes the WebView load the resource from the network on its own.
        return null;
    }

    private boolean downloadAndStore(String requestUrl, CacheEntry cacheEntry) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            String fullUrl = requestUrl;
            if(!TextUtils.isEmpty(mPostData)){
                fullUrl = requestUrl+"?"+mPostData;
            }
            URL url = new URL(fullUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.addRequestProperty("Accept", "*/*");
            // Any status other than 200 counts as failure, and nothing is written.
            if (HttpURLConnection.HTTP_OK != urlConnection.getResponseCode()) {
                return false;
            }
            in = urlConnection.getInputStream();

            // The body is written to a .temp file and renamed to the cache name only after it is
            // complete, so the name load checks appears only once the whole body is on disk.
            String str = mRootPath + File.separator + cacheEntry.fileName + ".temp";
            cacheEntry.mimeType = urlConnection.getContentType();

            File file = new File(str);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();

            if (!file.renameTo(new File(str.replace(".temp","")))) {
                Logger.w("rename file failed, " + str);
            }
            return true;
        } catch (Exception e) {
            // On any error the mark is removed and any file under the final cache name is deleted;
            // the calling callable then does its own cleanup as well.
            synchronized (queueMap) { queueMap.remove(requestUrl); }
            File file = new File(mRootPath + File.separator + cacheEntry.fileName);
            if (file.exists()) {
                file.delete();
            }
            Logger.e("",e);
            return false;
        } finally {
            if(in != null) {
                in.close();
            }
            if(out != null) {
                out.close();
            }
        }
    }

}

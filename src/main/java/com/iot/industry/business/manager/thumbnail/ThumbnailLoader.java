/*
 * Downloads one image over HTTP and publishes the outcome. On success the decoded bitmap goes into
 * NHEThumbnailManager's LRU cache, keyed by the device's source id, and in every case a local
 * broadcast tells whether a bitmap arrived. run() does network work on the calling thread, so it
 * must not run on the main thread. cancel() may come from another thread, which is why the flag
 * and the connection are volatile.
 */
package com.iot.industry.business.manager.thumbnail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.industry.business.manager.NHEThumbnailManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a camera's snapshot from its thumbnail address into the thumbnail cache (under the
 * camera's source id), then tells the screens with the local broadcast ".GetDevicePreview"
 * (".OperationResult": whether a picture came). run() blocks; cancel() stops it.
 */
public class ThumbnailLoader {

    private final Context mContext;
    private final CameraDeviceInfo mDevice;
    private final String mUrl;
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    public ThumbnailLoader(Context context, CameraDeviceInfo device, String url) {
        // The application context is kept, so a loader that outlives its screen holds no Activity.
        mContext = context.getApplicationContext();
        mDevice = device;
        mUrl = url;
    }

    public void run() {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(mUrl)) {
            try {
                mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
                mConnection.setConnectTimeout(10000);
                mConnection.setReadTimeout(10000);
                try (InputStream in = mConnection.getInputStream()) {
                    // decodeStream returns null for data that isn't an image, which is then
                    // reported as a failure, the same as a network error.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }
        }
        // A cancelled loader neither caches nor broadcasts, even if the image has arrived.
        if (mCancelled) {
            return;
        }
        if (bitmap != null) {
            NHEThumbnailManager.getInstace().putBitmapToLruCache(mDevice.getSrcId(), bitmap);
        }
        Intent intent = new Intent(".GetDevicePreview");
        intent.putExtra(".OperationResult", bitmap != null);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void cancel() {
        mCancelled = true;
        // The field is copied to a local so the null check and disconnect use the same object
        // while run() may be changing it.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            // Disconnecting from this thread makes a blocking read in run() fail, so run() ends
            // without waiting out the 10-second timeout.
            connection.disconnect();
        }
    }
}

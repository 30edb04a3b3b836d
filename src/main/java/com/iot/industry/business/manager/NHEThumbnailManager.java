/*
 * Keeps decoded thumbnail bitmaps in a process-wide memory cache bounded by an eighth of the heap
 * limit, and loads missing entries from image files on demand. A lookup that misses resolves the
 * key to a file path and decodes that file. Every successful insert notifies the single registered
 * listener so that views can refresh.
 */
package com.iot.industry.business.manager;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.privivel.delegate.util.SystemUtils;
import com.iot.industry.IPCamApplication;
import com.iot.industry.business.utils.BitmapUtils;
import com.v2.nhe.common.CLLog;

import java.io.File;

public class NHEThumbnailManager {

    private static final String TAG = "NHEThumbnailManager";

    private LruCache<String, Bitmap> mLruCache;
    /**
     * Created eagerly, and the constructor is private, so this is the only instance.
     */
    private static NHEThumbnailManager sInstace = new NHEThumbnailManager();
    private ThumbnailChangeListener mListener;

    private NHEThumbnailManager(){
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // kb
        // Sizes are counted in kilobytes: a 256 MB heap limit gives 262144 KB and a cache capacity
        // of 32768 KB.
        int cacheSize = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same kilobyte unit as the capacity, or entries would be weighed
                // wrongly against it.
                return value != null ? value.getByteCount() / 1024 : 0; // kb
            }

        };
    }

    public static NHEThumbnailManager getInstace(){
        return sInstace;
    }

    public void setListener(ThumbnailChangeListener listener){
        mListener = listener;
    }

    public void putBitmapToLruCache(String url, Bitmap bmp){
        // Null bitmaps are dropped without notifying; a non-null one replaces any earlier entry
        // for the key and triggers the listener.
        if(bmp != null){
            mLruCache.put(url, bmp);
            if(mListener != null){
                mListener.OnThumbnailChange();
            }
        }
    }

    public Bitmap getBitmapFromLruCache(String filename){
        // On a miss the key is treated as a file name resolved by SystemUtils; if the file is
        // missing or decoding yields null, nothing is cached and null is returned.
        if(mLruCache.get(filename) == null){
            String fileName = SystemUtils.getImagePath(filename);
            File file =  null;
            if(fileName != null){
                file = new File(fileName);
            }


            boolean hasFile = file != null && file.exists();
            CLLog.i(TAG, "getBitmapFromLruCache file:" + fileName + ", has file:"+hasFile);
            if(hasFile){
                Bitmap bitmap = BitmapUtils.decodeThumbnailFile(IPCamApplication.getContext(), fileName);
                CLLog.i(TAG, "test decode time, after " + System.currentTimeMillis());
                getInstace().putBitmapToLruCache(filename, bitmap);
            }
        }
        // The cache is read again rather than the decoded bitmap being returned, so the result is
        // whatever the cache holds after the insert.
        return mLruCache.get(filename);
    }

    public void removeThumbnail(String filename){
        // Removal does not notify the listener.
        mLruCache.remove(filename);
    }

    public interface ThumbnailChangeListener{
        void OnThumbnailChange();
    }
}

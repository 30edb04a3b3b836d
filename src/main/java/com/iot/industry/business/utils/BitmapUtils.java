/*
 * Reads a thumbnail file, decrypts it and decodes it downsampled to about screen width, in two
 * BitmapFactory passes.
 */
package com.iot.industry.business.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes cached camera thumbnails.
 */
public class BitmapUtils {

    /**
     * Decodes the image at path, plain or encrypted by FileEnDecryptUtils, halving its size until
     * it is no wider than the screen. Returns null when the file is missing or not an image.
     */
    public static Bitmap decodeThumbnailFile(Context context, String path) {
        try {
            byte[] data = FileEnDecryptUtils.decrypt(FileEnDecryptUtils.readFile(path));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int sampleSize = 1;
            // Doubling keeps inSampleSize a power of two: a 2560-wide image on a 1080 screen goes
            // 2560 > 1080, 1280 > 1080, 640 ≤ 1080, giving 4. With no screen width, or an
            // undecodable image whose outWidth is -1, it stays 1.
            while (screenWidth > 0 && options.outWidth / sampleSize > screenWidth) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

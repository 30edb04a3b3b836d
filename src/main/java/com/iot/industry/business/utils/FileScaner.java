/*
 * Runs one scan through the connection's callbacks: the constructor connects,
 * onMediaScannerConnected starts the scan of mFile, and onScanCompleted disconnects. Each instance
 * scans once and needs no further calls.
 */
package com.iot.industry.business.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to index one saved file, so it shows in galleries; used where the
 * scan broadcast is refused. It connects on creation and disconnects once the scan is done.
 */
public class FileScaner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection mConnection;
    private final File mFile;

    public FileScaner(Context context, File file) {
        mFile = file;
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        mConnection.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
    }
}

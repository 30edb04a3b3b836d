/*
 * One-shot relay between the camera's preview thread and a decode handler. setHandler arms it, and
 * the first frame after that is sent before the relay disarms itself. The receiver sets the pace
 * by calling setHandler again after each frame.
 */
package com.iot.industry.uitls.qrcode.decoding;

import android.os.Handler;
import android.os.Message;

/**
 * Hands one camera preview frame at a time to the decoder: after setHandler, the next frame
 * (copied, as the camera reuses its buffer) goes to that handler as message what with arg1 width,
 * arg2 height; frames before the next setHandler are dropped.
 */
public class PreviewCallback {

    private Handler mPreviewHandler;
    private int mPreviewMessage;

    public synchronized void setHandler(Handler previewHandler, int previewMessage) {
        mPreviewHandler = previewHandler;
        mPreviewMessage = previewMessage;
    }

    public synchronized void onPreviewFrame(byte[] data, int width, int height) {
        if (mPreviewHandler != null) {
            // obtainMessage(what, arg1, arg2, obj) puts the copy in msg.obj; only delivered frames
            // are cloned, since dropped ones never reach this line.
            Message message = mPreviewHandler.obtainMessage(mPreviewMessage, width, height, data.clone());
            message.sendToTarget();
            mPreviewHandler = null;
        }
    }
}

package com.iot.industry.uitls.qrcode.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.iot.industry.uitls.qrcode.QRCodeUtils;
import com.iot.industry.uitls.qrcode.ScanQrcodeCallback;
import com.iot.industry.uitls.qrcode.decoding.PreviewCallback;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan on the main thread: on COMMAND_RESTART_PREVIEW (or a failed decode) it asks the
 * preview callback for the next frame, which a decode thread reads with zxing (QR codes, in the
 * centred square of scanSize pixels of the frame's luminance); a found code goes to the callback's
 * handleDecode.
 */
public class CaptureActivityHandler extends Handler {

    private final ScanQrcodeCallback mCallback;
    private final PreviewCallback mPreviewCallback;
    private final int mScanSize;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private final MultiFormatReader mReader = new MultiFormatReader();

    public CaptureActivityHandler(ScanQrcodeCallback callback, PreviewCallback previewCallback, int scanSize) {
        super(Looper.getMainLooper());
        mCallback = callback;
        mPreviewCallback = previewCallback;
        mScanSize = scanSize;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader.setHints(hints);

        mDecodeThread = new HandlerThread("QRCodeDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == QRCodeUtils.COMMAND_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == QRCodeUtils.COMMAND_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case QRCodeUtils.COMMAND_RESTART_PREVIEW:
            case QRCodeUtils.COMMAND_DECODE_FAILED:
                mPreviewCallback.setHandler(mDecodeHandler, QRCodeUtils.COMMAND_DECODE);
                break;
            case QRCodeUtils.COMMAND_DECODE_SUCCEED:
                mCallback.handleDecode((Result) msg.obj, msg.getData());
                break;
            default:
                break;
        }
    }

    /**
     * On the decode thread: one NV21 preview frame, answered with COMMAND_DECODE_SUCCEED or
     * COMMAND_DECODE_FAILED.
     */
    private void decode(byte[] data, int width, int height) {
        int size = Math.min(mScanSize, Math.min(width, height));
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                (width - size) / 2, (height - size) / 2, size, size, false);
        Result result = null;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
        if (result != null) {
            obtainMessage(QRCodeUtils.COMMAND_DECODE_SUCCEED, result).sendToTarget();
        } else {
            obtainMessage(QRCodeUtils.COMMAND_DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * Stops the decode thread, waiting for it, and drops any result not yet delivered.
     */
    public void quitSynchronously() {
        mPreviewCallback.setHandler(null, 0);
        mDecodeHandler.obtainMessage(QRCodeUtils.COMMAND_QUIT).sendToTarget();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(QRCodeUtils.COMMAND_DECODE_SUCCEED);
        removeMessages(QRCodeUtils.COMMAND_DECODE_FAILED);
    }
}

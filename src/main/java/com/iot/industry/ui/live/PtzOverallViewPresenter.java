/*
 * Shows a panoramic overview image for one camera inside a given parent view, either from a cached
 * JPEG on disk or by asking the device for a new one. show() looks for a cache file named by the
 * MD5 of the source id. On a miss, getThumbnail() sends an XMPP PTZ command, and the picture then
 * arrives as numbered pieces through the relay callback registered in the constructor. Pieces are
 * decoded into resultList, and once the last one arrives a background thread clears the list and
 * re-enables the refresh button via the handler. Left and right buttons scroll the image while
 * held, and onDestroy() unregisters the relay callback.
 */
package com.iot.industry.ui.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.common.logger.Logger;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.XmppRequestTask;
import com.iot.industry.R;
import com.iot.industry.business.xmpp.XmppPTZRequest;
import com.iot.industry.view.ScrollingImageView;
import com.bradevio.clsdk.FullRelayProxy;
import com.bradevio.clsdk.model.IXmppResponse;
import com.bradevio.clsdk.protocol.IXmppRequest;
import com.v2.nhe.common.utils.MD5Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ptz OverAllView Presenter
 */
public class PtzOverallViewPresenter {
    private View parent;
    private ScrollingImageView img;
    private ImageView imgRefresh;
    private OnHideListener mListener;
    private int PTZ_OVER_ALL_Y = 2000000;
    private String srcId;
    private Bitmap[] resultList;

    /**
     * Registers the relay callback with the shared proxy, so each instance must be paired with
     * onDestroy(); the parent must contain every view id looked up here.
     */
    public PtzOverallViewPresenter(final View parent, String srcId) {
        this.parent = parent;
        this.srcId = srcId;
        img = (ScrollingImageView) parent.findViewById(R.id.simg_ptz_overall_view);
        imgRefresh = (ImageView) parent.findViewById(R.id.iv_ptz_quick_overall_view_refresh);

        FullRelayProxy.getInstance().addFullRelayCallback(fullRelayCallback);

        parent.findViewById(R.id.btnLeft).setOnTouchListener(onTouchListener);
        parent.findViewById(R.id.btnRight).setOnTouchListener(onTouchListener);

        parent.findViewById(R.id.iv_ptz_quick_overall_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding also sends the stop command (type 0) so the device stops sending pieces,
                // and only then tells the listener.
                parent.setVisibility(View.GONE);
                stopGetThumbnail();
                if (mListener != null) {
                    mListener.onHide();
                }
            }
        });

        imgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getThumbnail();
            }
        });

        img.setOnImageClick(new ScrollingImageView.OnImageClick() {
            @Override
            public void onTap(int x, int y) {
                Log.i("PtzOverallViewPresenter", "-----------get angle x:" + x);
            }
        });
    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes ACTION_DOWN, which is what lets this listener receive the
            // matching ACTION_UP; any view other than btnLeft scrolls right.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                img.start(v.getId() == R.id.btnLeft ? ScrollingImageView.ScrollDirection.Left : ScrollingImageView.ScrollDirection.Right);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                img.stop();
            }
            return true;
        }
    };

    /**
     * Built with the constructing thread's looper, so runnables posted from the stitching thread
     * run back on that thread.
     */
    private Handler mHandler = new Handler();

    private FullRelayProxy.FullRelayProxyCallback fullRelayCallback = new FullRelayProxy.FullRelayProxyCallback() {
        // Only relay messages of this type carry panorama pieces; every other type is ignored.
        int MessageType_PTZ_PANO = 22;

        @Override
        public void onCommon(String msg) {

        }

        @Override
        public void onMessage(int type, int session, String params, byte[] data) {

            if (MessageType_PTZ_PANO == type && !TextUtils.isEmpty(params)) {
                Log.i("PtzOverallViewPresenter", String.format("FullRelayProxyCallback, type=[%s], code=[%s], data=[%s]"
                        , type, session, params));

                try {
                    JSONObject obj = new JSONObject(params);
                    String deviceId = obj.optString("deviceid");
                    // sum is the piece count and seq the 1-based index of this piece, e.g. sum=4,
                    // seq=2 stores into resultList[1].
                    int total = obj.optInt("sum", 0);
                    int position = obj.optInt("seq");

                    if (!srcId.equals(deviceId))
                        return;

                    if (total <= 0 || position < 1 || position > total)
                        return;

                    if (data != null) {

                        // The array is sized by the sum of the first piece with data after a
                        // reset; a later piece whose seq exceeds that size is dropped, and an
                        // undecodable piece leaves null in its slot.
                        if (resultList == null)
                            resultList = new Bitmap[total];
                        if (position > resultList.length)
                            return;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        resultList[position - 1] = bitmap;
                    }

                    // Completion is keyed on seq reaching sum, not on all slots being filled, so
                    // it runs even if earlier pieces were missed or this one had no data.
                    if (position == total) {
                        Log.i("PtzOverallViewPresenter", "-----------end ");
                        stitchBitmapTask();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAudioTalkStatusChanged(String id, int state) {

        }
    };

    private String anglePointString;
    /**
     * Width of the trailing length field, matching the %08d format in saveFile.
     */
    private int EXTRA_SIZE = 8; // 数据长度

    public boolean isShow() {
        return parent.getVisibility() == View.VISIBLE;
    }

    public void setOnHideListener(OnHideListener l) {
        mListener = l;
    }

    public void show() {
        parent.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(View.VISIBLE);

        String name = MD5Utils.md5(srcId);

        String path = ConfigFileManager.getDownloadImageDir() + name + ".jpg";
        boolean hasCache = false;
        // Any exception while reading the trailer, including a non-numeric length field, counts as
        // no cache and leads to a new request.
        try {
            hasCache = hasCacheFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasCache) {
            img.setBitmap(path);

        } else {
            img.init();
            getThumbnail();
        }
    }

    /*
        153-获取图像  参数：
         0--关闭图像
         1--打开缩略图
     */
    public void getThumbnail() {
        sendXmppRequest(srcId, 1);
    }

    public void stopGetThumbnail() {
        sendXmppRequest(srcId, 0);
    }

    private void sendXmppRequest(String srcId, int type) {
        // The button is disabled while a thumbnail is requested (type 1) and enabled by a stop
        // (type 0); after a request it stays disabled until stitchBitmapTask runs.
        imgRefresh.setEnabled(type == 0);
        CameraDeviceInfo device = DeviceManager.getInstance().findDevice(srcId);
        // With no known device, the refresh button keeps the state set above and no request is sent.
        if (device == null)
            return;
        // Clearing here lets the next piece size a new array from its own sum, discarding pieces
        // left from an earlier request.
        resultList = null;

        // The response is only logged; the image itself comes through the relay callback.
        XmppPTZRequest request = new XmppPTZRequest(153, type, 30);
        Log.i("PtzOverallViewPresenter", "request:" + request.toJsonString());
        new XmppRequestTask(device, request, new XmppRequestTask.XmppCallback() {
            @Override
            public void onXmppMessageCallback(String devId, IXmppRequest iXmppRequest, IXmppResponse response) {

                Log.i("PtzOverallViewPresenter", "result:" + (response == null ? null : response.getResponse()));
            }
        }).execute();
    }

    private void stitchBitmapTask() {
        // The button update is posted through mHandler because views must be touched on the
        // handler's thread, not this worker.
        new Thread(() -> {
            Log.i("PtzOverallViewPresenter", "-----------getStitchBitmapWithBitmaps start");

            resultList = null;
            mHandler.post(() -> imgRefresh.setEnabled(true));
        }).start();
    }

    public void onDestroy() {
        FullRelayProxy.getInstance().removeFullRelayCallback(fullRelayCallback);
    }

    /**
     * Writes the bitmap as JPEG at quality 80 to the same MD5-named path show() reads, then
     * appends the extra string followed by its length as 8-digit zero-padded decimal, e.g. "abc"
     * gives "abc00000003", and then the extra string again.
     */
    private void saveFile(Bitmap bm, String extraString) {
        try {
            String extraWithLength = String.format("%s%s", extraString, String.format("%08d", extraString.length()));
            File dirFile = new File(ConfigFileManager.getDownloadImageDir());
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }

            String path = dirFile.getAbsolutePath() + File.separator + MD5Utils.md5(srcId) + ".jpg";
            Logger.i("PtzOverallViewPresenter", "image save path is : " + path);

            File myCaptureFile = new File(path);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            bos.write(extraWithLength.getBytes());
            bos.write(extraString.getBytes());

            bos.flush();
            bos.close();
        } catch (IOException e) {
            Logger.i("PtzOverallViewPresenter", "save image filed." + e.toString());
        }
    }

    /**
     * 读取缓存图片末尾附带的角度信息
     * @param absolutePath 文件
     * @return 是否包含
     */
    private boolean hasCacheFile(String absolutePath) throws IOException {
        // Treats the last EXTRA_SIZE bytes as a decimal length N and the N bytes before them as
        // trailer text. Example: a 1000-byte file ending "00000012" gives N=12 and a seek to 980;
        // one read returns 20 bytes, of which 20-(20-12)=12 are kept.
        File filePath = new File(absolutePath);
        if (!filePath.exists())
            return false;
        StringBuilder sb = new StringBuilder();
        RandomAccessFile randomFile = new RandomAccessFile(new File(absolutePath), "r");
        byte[] buf = new byte[1024];
        long filelength = randomFile.length();
        // A file shorter than EXTRA_SIZE bytes makes this offset negative, so the seek throws and
        // show() treats it as no cache.
        randomFile.seek(filelength - EXTRA_SIZE);
        int extra_size = randomFile.read(buf);
        int extra_size_string = Integer.valueOf(new String(buf, 0, extra_size));
        randomFile.seek(filelength - extra_size_string - EXTRA_SIZE);
        int len = -1, sum = 0;
        while ((len = randomFile.read(buf)) > 0) {
            sum += len;
            if (sum >= extra_size_string) {
                sb.append(new String(buf, 0, len - (sum - extra_size_string)));
                break;
            } else {
                sb.append(new String(buf, 0, len));
            }
        }
        randomFile.close();
        // Kept in a field so the text read from the cache outlives this call; an empty trailer
        // counts as no cache.
        anglePointString = sb.toString();
        return !TextUtils.isEmpty(anglePointString);
    }

    /**
     * Called after the close button hides the panel and sends the stop command.
     */
    public interface OnHideListener {
        void onHide();
    }
}

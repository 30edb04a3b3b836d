/*
 * Press-and-hold image button that reports touch and release to one listener. Touches inside a
 * circle of radius half the view's width around its centre post messages to a handler. The handler
 * flips the touched flag and notifies only on a real change, so onTouch and onRelease alternate.
 */
package com.iot.industry.view.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

@SuppressLint("HandlerLeak") public class AudioTalkImageView extends AppCompatImageView {
    private final static int STARTAUDIOTALK = 0;
    private final static int STOPAUDIOTALK = 1;
    private AudioTalkView.IAudioTalkViewListener listener;
    private boolean touched = false;
    /**
     * The touched check makes a repeated start or stop message a no-op, so the listener never gets
     * two onTouch or two onRelease calls in a row.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STARTAUDIOTALK:
                    if (!touched) {
                        touched = true;
                        notifyTouchChanged(touched);
                    }
                    break;
                case STOPAUDIOTALK:
                    if (touched) {
                        touched = false;
                        notifyTouchChanged(touched);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public AudioTalkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouch = touchCenterBitmap(event.getX(), event.getY());
        if (isTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.removeMessages(STARTAUDIOTALK);
                    handler.removeMessages(STOPAUDIOTALK);
                    // Talk starts only after a 200 ms hold. A quicker release removes the pending
                    // start, so the stop message finds touched false and no callback fires.
                    handler.sendEmptyMessageDelayed(STARTAUDIOTALK, 200);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeMessages(STARTAUDIOTALK);
                    handler.removeMessages(STOPAUDIOTALK);
                    handler.sendEmptyMessage(STOPAUDIOTALK);
                    return true;
                default:
                    break;
            }
            return super.onTouchEvent(event);
        } else {
            // A finger that leaves the circle cancels any pending start and releases at once. The
            // event is still consumed so the rest of the gesture keeps arriving here.
            handler.removeMessages(STARTAUDIOTALK);
            if (touched) {
                touched = false;
                notifyTouchChanged(touched);
            }
            return true;
        }
    }

    public void setAudioTalkViewListener(AudioTalkView.IAudioTalkViewListener listener) {
        this.listener = listener;
    }

    private boolean touchCenterBitmap(float x, float y) {
        // Integer division sets the centre: in a 101x80 view the centre is (50, 40) and the radius
        // 50, so a point at (50, 90) is inside.
        double distance = Math.sqrt(Math.pow(x - getWidth() / 2, 2) + Math.pow(y - getHeight() / 2, 2));
        boolean result = distance <= getWidth() / 2;
        return result;
    }

    private void notifyTouchChanged(boolean touched) {
        if (touched) {
            if (listener != null) {
                listener.onTouch();
            }
        } else {
            if (listener != null) {
                listener.onRelease();
            }
        }
    }
}

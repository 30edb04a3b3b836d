/*
 * Base view for a talk button that keeps its size and a rank derived from the decibel level. When
 * told of a touch change, it swaps between the pressed and normal centre bitmaps and passes the
 * change on to the listener.
 */
package com.iot.industry.view.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class AudioTalkView extends View {
    protected IAudioTalkViewListener listener;
    protected Bitmap mCenterBitmap;
    protected Bitmap CenterBitmap_Pressed;
    protected Bitmap CenterBitmap_Normal;

    protected int ViewWidth = 0;
    protected int ViewHeight = 0;

    protected int rank = 1;

    protected boolean touched = false;

    public AudioTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRank(int value) {
        // Integer cube over ten: a value of 5 gives 125/10 = 12, and a value of 2 gives 0.
        rank = value * value * value / 10;
    }

    public void setDecibel(long decibel) {
        // Negative readings are dropped and the previous rank is kept; the long is cast to int
        // before cubing.
        if (decibel < 0) {
            return;
        }
        this.setRank((int) decibel);
    }

    public void setAudioTalkViewListener(IAudioTalkViewListener listener) {
        this.listener = listener;
    }

    protected void notifyTouchChanged(boolean touched) {
        if (touched) {
            mCenterBitmap = CenterBitmap_Pressed;
            if (listener != null) {
                listener.onTouch();
            }
        } else {
            mCenterBitmap = CenterBitmap_Normal;
            if (listener != null) {
                listener.onRelease();
            }
        }
    }

    /**
     * Hit test is a circle around the view centre whose radius is half the current centre bitmap's
     * width, so it follows whichever bitmap notifyTouchChanged last chose; points exactly on the
     * edge miss.
     */
    protected boolean touchCenterBitmap(float x, float y) {
        double distance = Math.sqrt(Math.pow(x - getWidth() / 2, 2)
                + Math.pow(y - getHeight() / 2, 2));
        boolean result = distance < mCenterBitmap.getWidth() / 2;
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewWidth = w;
        ViewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface IAudioTalkViewListener {
        void onTouch();

        void onRelease();
    }

    public void reset(){

    }
}

/*
 * Shows one bitmap scaled to 60% of the view's height, drawn 20% of the height down from the top,
 * and pans it horizontally by drag, by single steps or by a per-frame auto scroll. Scaling waits
 * for the first layout with a nonzero height, which sets targetHeight and topMargin; bitmaps given
 * by path or resource id are decoded only after that. The horizontal offset stays between
 * offsetEdgeRight and 0, and onDraw paints at that offset and, while isStarted, advances it and
 * schedules the next frame. A tap is mapped back through offset, topMargin and mScale to
 * source-image pixels and passed to OnImageClick.
 */
package com.iot.industry.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

public class ScrollingImageView extends View
{
    private Bitmap bitmap;
    /**
     * Last pointer X seen during a drag; each ACTION_MOVE adds the distance from it to offset.
     */
    private int x;
    /**
     * X of ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private int downX;
    private final int speed = 10;
    private boolean isStarted;
    /**
     * Scaled bitmap height in pixels; 0 means no layout with a nonzero height has happened yet.
     */
    private int targetHeight;
    private int topMargin;

    private Rect clipBounds = new Rect();
    /**
     * X position of the bitmap's left edge; 0 shows its left end and offsetEdgeRight shows its
     * right end.
     */
    private int offset = 0;
    private int offsetEdgeLeft;
    /**
     * Both edges at 0 mark a newly set bitmap, so the next onDraw recomputes the range and centres
     * it.
     */
    private int offsetEdgeRight;
    /**
     * +1 moves offset toward 0 (Left), -1 moves it toward offsetEdgeRight (Right).
     */
    private int flag = 1;

    private int mTouchSlop;

    public interface OnImageClick
    {
        void onTap(int x, int y);
    }

    public enum ScrollDirection
    {
        Left, Right
    }

    private OnImageClick mListener;
    public void setOnImageClick(OnImageClick l)
    {
        mListener = l;
    }

    public ScrollingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Returns at once if targetHeight is already known; the listener ignores layouts whose height
     * is still 0 and removes itself after the first real one.
     */
    public void init(){
        if(targetHeight != 0){
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                if (getHeight() == 0)
                {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 16)
                {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                else
                {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Example: a 1000 px tall view gives targetHeight 600 and topMargin 200, so the
                // image sits with equal space above and below.
                targetHeight = (int) (getMeasuredHeight() * 0.6);
                topMargin = (int) (getMeasuredHeight() * 0.2);

                refresh();
            }
        });
    }

    public void setBitmap(final String fullPath){
        setBitmapWhenMeasured(fullPath);
    }

    public void setBitmap(Bitmap bitmap){
        if(bitmap == null){
            return;
        }
        // Uses the current targetHeight, so this overload should be called only after layout has
        // set it.
        mScale = ((float)bitmap.getHeight()) / targetHeight;
        float scale = ((float)targetHeight) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when no scaling is needed, so the input is
        // recycled only when a new copy was made; callers must not keep using a bitmap they pass
        // in.
        if (this.bitmap != bitmap) {
            bitmap.recycle();
        }
        offsetEdgeLeft = 0;
        offsetEdgeRight = 0;

        refresh();
    }

    public void setBitmap(final int id){
        setBitmapWhenMeasured(id);
    }

    /**
     * Takes a file path (String) or a resource id (Integer); while the height is unknown the
     * decode is deferred to the first nonzero layout, otherwise it runs immediately.
     */
    private void setBitmapWhenMeasured(final Object value){
        if(targetHeight == 0){
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    if (getHeight() == 0)
                    {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 16)
                    {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    else
                    {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    targetHeight = (int) (getMeasuredHeight() * 0.6);
                    topMargin = (int) (getMeasuredHeight() * 0.2);
                    setBitmapRes(value);
                }
            });
        }else{
            setBitmapRes(value);
        }
    }

    /**
     * Decodes in two passes: a bounds-only pass reads the source size, then the real decode
     * subsamples near targetHeight, and the matrix brings the result exactly to targetHeight.
     */
    private void setBitmapRes(Object value){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeBitmap(value, options);
        // Based on the full source height, not the subsampled one, so taps map to original image
        // pixels; for example, 2400 source rows over a target of 600 give 4.
        mScale = ((float)options.outHeight) / targetHeight;
        Log.i("ClickFilterHook", "bitmap:"+options.outWidth+"x"+options.outHeight+","+targetHeight);
        options.inJustDecodeBounds = false;
        // Integer division: 2400/600 gives 4, a quarter-size decode; a source shorter than
        // targetHeight gives 0, which becomes sample size 1.
        options.inSampleSize = computeSampleSize(options.outHeight/targetHeight);
        Log.i("ClickFilterHook", "inSampleSize:"+options.inSampleSize);
        // Null for an unreadable source or for a value that is neither String nor Integer, in
        // which case the previous bitmap is kept.
        Bitmap bitmap0 = decodeBitmap(value, options);
        if (bitmap0 == null) {
            return;
        }
        Log.i("ClickFilterHook", "bitmap0:"+bitmap0.getWidth()+"x"+bitmap0.getHeight());

        float scale = ((float)targetHeight) / bitmap0.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap0, 0, 0, bitmap0.getWidth(), bitmap0.getHeight(), matrix, true);
        if (bitmap != bitmap0) {
            bitmap0.recycle();
        }
        offsetEdgeLeft = 0;
        offsetEdgeRight = 0;
        Log.i("ClickFilterHook", "bitmap1:"+bitmap.getWidth()+"x"+bitmap.getHeight());
    }


    private Bitmap decodeBitmap(Object value,BitmapFactory.Options options){
        Bitmap bitmap = null;
        if(value instanceof String){
            bitmap = BitmapFactory.decodeFile((String)value, options);
        }else if(value instanceof Integer){
            bitmap = BitmapFactory.decodeResource(getResources(), (Integer)value, options);
        }
        return bitmap;
    }

    /**
     * Up to 8 the ratio is rounded up to a power of two (3 gives 4, 5 gives 8, 0 or 1 give 1);
     * above 8 it is rounded up to a multiple of 8 (12 gives 16, 17 gives 24).
     */
    private int computeSampleSize(int inSampleSize){
        int sampleSize = 1;
        if(inSampleSize <= 8){
            while(sampleSize < inSampleSize){
                sampleSize <<= 1;
            }
        }else{
            sampleSize = ((inSampleSize + 7) / 8) * 8;
        }
        return sampleSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (canvas == null || bitmap == null)
        {
            return;
        }
        canvas.getClipBounds(clipBounds);
        Log.i("ScrollingImageView", "clipBounds:"+clipBounds+"\uff0c"+bitmap.getWidth());

        // The bitmap's offset.
        initOffsetEdge();
        canvas.drawBitmap(bitmap, offset, topMargin, null);

        if (isStarted)
        {
            // One step per frame; once either edge is reached this turns false and no further
            // frames are requested.
            isStarted = offsetByStep();
            refresh();
        }
    }

    /**
     * Moves offset one step in the flag direction and clamps it to [offsetEdgeRight, 0]; returns
     * true only while still inside, which is what keeps the auto scroll going.
     */
    private boolean offsetByStep(){
        offset += flag * speed;
        if (offset >= 0)
        {
            offset = 0;
            return false;
        }
        else if (offset <= offsetEdgeRight)
        {
            offset = offsetEdgeRight;
            return false;
        }
        return true;
    }

    private void initOffsetEdge(){
        if(offsetEdgeRight == 0 && offsetEdgeLeft == 0){
            offsetEdgeLeft = 0;
            // Example: a 1080 px clip and a 2000 px bitmap give offsetEdgeRight -920 and a
            // starting offset of -460, centring the image.
            offsetEdgeRight = clipBounds.width() - bitmap.getWidth();
            offset = -(bitmap.getWidth() - clipBounds.width()) / 2;
        }
    }

    /**
     * Source-image pixels per displayed pixel, set whenever a bitmap is assigned.
     */
    private float mScale;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                downX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Only horizontal movement since ACTION_DOWN is compared with the touch slop.
                if (Math.abs(event.getX() - downX) < mTouchSlop)
                {
                    Point point = new Point((int) event.getX(), (int) event.getY());
                    // Example: offset -460, topMargin 200, mScale 4 and a tap at (100, 300) give
                    // source point (2240, 400).
                    Point origin = new Point((int) ((point.x - offset) * mScale), (int) ((point.y - topMargin) * mScale));
                    if (mListener != null)
                    {
                        mListener.onTap(origin.x, origin.y);
                    }
                    Log.i("ScrollingImageView", String.format(
                            "onclick: point=[%s,%s], origin=[%s,%s]",
                            point.x, point.y, origin.x, origin.y));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int newX = (int) event.getX();
                int lenght = newX - x;

                offset += lenght;
                // When the offset is clamped, x is not updated and no redraw is requested, so the
                // next move is measured from the last unclamped position.
                if (offset >= 0)
                {
                    offset = 0;
                    return true;
                }
                else if (offset <= offsetEdgeRight)
                {
                    offset = offsetEdgeRight;
                    return true;
                }
                x = newX;
                refresh();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes one step and redraws regardless of the auto scroll state; Left reveals more of the
     * image's left side.
     */
    public void scroll(ScrollDirection direction){
        flag = ScrollDirection.Left == direction ? 1:-1;

        offsetByStep();
        refresh();
    }

    /**
     * Ignored while already running; the stepping itself happens in onDraw.
     */
    public void start(ScrollDirection direction){
        if(isStarted){
            return;
        }
        isStarted = true;
        flag = ScrollDirection.Left == direction ? 1:-1;

        refresh();
    }

    public void stop(){
        if(!isStarted){
            return;
        }
        // onDraw checks this flag before stepping, so the frame already scheduled draws without
        // moving.
        isStarted = false;

        refresh();
    }

    private void refresh()
    {
        // From API 16 the redraw is tied to the next display frame, which paces the auto scroll at
        // one step per frame.
        if (Build.VERSION.SDK_INT >= 16)
        {
            postInvalidateOnAnimation();
        }
        else
        {
            postInvalidate();
        }
    }

}

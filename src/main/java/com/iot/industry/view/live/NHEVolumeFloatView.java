/*
 * Draws a rounded translucent panel holding one of nine mouth icons picked from the current
 * volume, optionally with a hint line of text below. All nine bitmaps are loaded once at
 * construction, and setCurrentVolume only stores the value and asks for a redraw, leaving the
 * bucket choice to drawLevelBitmap. When AppSetting.SUPPORT_IPC is set the icon is raised by 10dp
 * and the text is drawn under it; otherwise no text is drawn and the icon is centred. Without
 * exact measure specs the view is 90dp square.
 */
package com.iot.industry.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.privivel.delegate.constant.AppSetting;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;

public class NHEVolumeFloatView extends View {

	//默认尺寸，初始化时设为 90dp
    private int DEFAULT_SIZE = 180;
    //圆角半径
    private int mRoundConner = 18;
    //背景画笔
    private Paint mBackgroundPaint;
    
    //不同的图表
    private Bitmap mLevel1;//口型-level-1
    private Bitmap mLevel2;//口型-level-2
    private Bitmap mLevel3;//口型-level-3
    private Bitmap mLevel4;//口型-level-4
    private Bitmap mLevel5;//口型-level-5
    private Bitmap mLevel6;//口型-level-6
    private Bitmap mLevel7;//口型-level-7
    private Bitmap mLevel8;//口型-level-8
    private Bitmap mLevel9;//口型-level-9
    //text画笔
    private Paint mTextPaint;
    //text大小
    private int mTextSize = 9;
    //text显示内容
    private String mText = "";
    //当前音量
    private int mCurrentVolume = 10;
    //间隔
    private int mDivider = 0;

    public NHEVolumeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs );
        initView(context);
    }

    private void initView(Context context) {

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias( true );
        mBackgroundPaint.setColor(context.getResources().getColor(R.color.bright_foreground_light_disabled));
        // Text size is 12 scaled by the font density; at a scaled density of 3 this is 36 px.
        mTextSize = (int) (12 * ScreenUtils.getDeviceFontScaleDensity(IPCamApplication.getContext()));
        mText = context.getResources().getString(R.string.live_release_listener);

        if (AppSetting.SUPPORT_IPC) {
            int dp = 10;
            // Upward shift of the icon that makes room for the text; at density 2 it is 20 px.
            mDivider = (int) (dp * ScreenUtils.getDeviceDensity(IPCamApplication.getContext()));
        } else {
            mDivider = 0;
        }


        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(context.getResources().getColor(R.color.theme_txt_white));
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);

        // Replaces the initial 180 with a density-based size; at density 3 this is 270 px.
        DEFAULT_SIZE = (int) (90 * ScreenUtils.getDeviceDensity(IPCamApplication.getContext()));
        //language level1
        Drawable _Drawable= context.getResources().getDrawable(R.drawable.say_1);
        // Only a BitmapDrawable supplies a Bitmap; for any other drawable type the level field
        // stays null.
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel1 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_2);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel2 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_3);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel3 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_4);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel4 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_5);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel5 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_6);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel6 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_7);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel7 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_8);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel8 = ((BitmapDrawable)_Drawable).getBitmap();
        }
        _Drawable= context.getResources().getDrawable(R.drawable.say_9);
        if (_Drawable != null && _Drawable instanceof BitmapDrawable) {
            mLevel9 = ((BitmapDrawable)_Drawable).getBitmap();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED both fall back to DEFAULT_SIZE, even when that exceeds an
        // AT_MOST limit.
        int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        int heightMode = MeasureSpec.getMode( heightMeasureSpec );

        int widthSize = MeasureSpec.getSize( widthMeasureSpec );
        int heightSize = MeasureSpec.getSize( heightMeasureSpec );

        int width;
        int height;

        //非精确模式时使用默认尺寸
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = DEFAULT_SIZE;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = DEFAULT_SIZE;
        }

        setMeasuredDimension( width, height );
    }

    /**
     *  思路：
     *      1. 绘制圆角矩形
     *      2. 按音量绘制口型图标
     *      3. 绘制文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The panel covers the whole measured area and its corners are rounded by mRoundConner
        // pixels.
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = width;
        rectF.top = 0;
        rectF.bottom = height;

        //绘制圆角矩形
        canvas.drawRoundRect(rectF, mRoundConner, mRoundConner, mBackgroundPaint);
        //绘制表情
        drawLevelBitmap(canvas);

        //绘制文字
        if (AppSetting.SUPPORT_IPC) {
            // The text is centred horizontally, with its baseline one text height below the
            // centred icon's bottom before the mDivider shift; with height 270 and icon height 120
            // that is 195 plus the text height.
            canvas.drawText(mText, (width - ScreenUtils.getTextWidth(mTextPaint, mText)) / 2,
                    (getMeasuredHeight() + mLevel1.getHeight()) / 2
                            + ScreenUtils.getTextHeight(mTextPaint, mText), mTextPaint);
        }
    }

    private void drawLevelBitmap(Canvas canvas) {
        // Every level uses mLevel1's size for the source and target boxes, so each bitmap is
        // scaled into that box; in a 270 px view a 120 px icon spans x 75 to 195, raised by
        // mDivider.
        Rect rect1 = new Rect(0, 0, mLevel1.getWidth(), mLevel1.getHeight());
        Rect rect2 = new Rect((getMeasuredWidth() - mLevel1.getWidth()) / 2,
                (getMeasuredHeight() - mLevel1.getHeight()) / 2 - mDivider,
                (getMeasuredWidth() + mLevel1.getWidth()) / 2,
                (getMeasuredHeight() + mLevel1.getHeight()) / 2 - mDivider);

        // Volumes fall into buckets of ten, 1-10 for level 1 up to 71-80 for level 8, while 81-100
        // share level 9; 55 gives level 6, and zero, negative or over-100 values draw level 1.
        if (mCurrentVolume > 0  && mCurrentVolume <= 10) {
            canvas.drawBitmap(mLevel1, rect1, rect2, null);
        } else if (mCurrentVolume > 10  && mCurrentVolume <= 20) {
            canvas.drawBitmap(mLevel2, rect1, rect2, null);
        } else if (mCurrentVolume > 20  && mCurrentVolume <= 30) {
            canvas.drawBitmap(mLevel3, rect1, rect2, null);
        } else if (mCurrentVolume > 30  && mCurrentVolume <= 40) {
            canvas.drawBitmap(mLevel4, rect1, rect2, null);
        } else if (mCurrentVolume > 40  && mCurrentVolume <= 50) {
            canvas.drawBitmap(mLevel5, rect1, rect2, null);
        } else if (mCurrentVolume > 50  && mCurrentVolume <= 60) {
            canvas.drawBitmap(mLevel6, rect1, rect2, null);
        } else if (mCurrentVolume > 60  && mCurrentVolume <= 70) {
            canvas.drawBitmap(mLevel7, rect1, rect2, null);
        } else if (mCurrentVolume > 70  && mCurrentVolume <= 80) {
            canvas.drawBitmap(mLevel8, rect1, rect2, null);
        } else if (mCurrentVolume > 80  && mCurrentVolume <= 100) {
            canvas.drawBitmap(mLevel9, rect1, rect2, null);
        } else {
            canvas.drawBitmap(mLevel1, rect1, rect2, null);
        }
    }

    /**
     * 设置当前音量
     * @param volume 这是一个百分比 0 - 100
     */

    public void setCurrentVolume(int volume)
    {
        // The value is not clamped; anything outside 1-100 shows the level-1 icon.
        this.mCurrentVolume = volume;
        invalidate();
    }

}

/*
 * Draws a rounded square overlay holding a volume icon picked from nine levels, plus an optional
 * release hint line. initResources builds the paints, loads the nine icons and scales sizes by the
 * density value. onMeasure falls back to a square of viewSize when the size is not fixed. onDraw
 * paints the background, then the icon through drawVolumeIcon, then the hint; setCurrentVolume
 * stores the value and redraws.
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

import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.utils.KeyboardUtils;
import com.iot.industry.business.config.AbilityConfig;

/**
 * 功能：音量浮层
 */
public class DHVolumeFloatView extends View {

    /**
     * Replaced in initResources by 90 times the density value and used for both width and height
     * when the parent does not fix a size.
     */
    private int viewSize = 90 * 2;

    /**
     * The corner radius keeps this fixed pixel value and is not scaled by density.
     */
    private int cornerRadius = 9 * 2;

    private int textSize = 9;

    private Paint backgroundPaint;

    private Paint textPaint;

    private String releaseHint = "";

    /**
     * Starts at 10, which selects the first icon until setCurrentVolume is called.
     */
    private int volume = 10;

    private Bitmap level1Icon;
    private Bitmap level2Icon;
    private Bitmap level3Icon;
    private Bitmap level4Icon;
    private Bitmap level5Icon;
    private Bitmap level6Icon;
    private Bitmap level7Icon;
    private Bitmap level8Icon;
    private Bitmap level9Icon;

    /**
     * Raises the icon by this many pixels so room is left below it for the hint.
     */
    private int bottomOffset = 0;

    public DHVolumeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initResources(context);
    }

    private void initResources(Context context) {

        backgroundPaint = new Paint();

        backgroundPaint.setAntiAlias(true);

        backgroundPaint.setColor(context.getResources().getColor(R.color.bright_foreground_light_disabled));

        // Text size is 12 times the value from getScaledDensity, e.g. 36 px at 3.0.
        textSize = (int) (KeyboardUtils.getScaledDensity(IPCamApplication.getInstance()) * 12);

        releaseHint = context.getResources().getString(R.string.live_release_listener);

        // With the hint shown the icon is raised by 10 times the density value, e.g. 30 px at
        // density 3; otherwise it stays centred.
        if (AbilityConfig.SHOW_RELEASE_HINT) {
            bottomOffset = (int) (KeyboardUtils.getDensity(IPCamApplication.getInstance()) * 10);
        } else {
            bottomOffset = 0;
        }

        textPaint = new Paint();

        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(context.getResources().getColor(R.color.theme_txt_white));

        textPaint.setTextSize(textSize);

        textPaint.setAntiAlias(true);

        viewSize = (int) (KeyboardUtils.getDensity(IPCamApplication.getInstance()) * 90);

        Drawable drawable = context.getResources().getDrawable(R.drawable.say_1);

        // A drawable that is not a BitmapDrawable leaves its icon field null; the same check
        // repeats for each of the nine levels.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            level1Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable2 = context.getResources().getDrawable(R.drawable.say_2);

        if (drawable2 != null && drawable2 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable2;
            level2Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable3 = context.getResources().getDrawable(R.drawable.say_3);

        if (drawable3 != null && drawable3 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable3;
            level3Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable4 = context.getResources().getDrawable(R.drawable.say_4);

        if (drawable4 != null && drawable4 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable4;
            level4Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable5 = context.getResources().getDrawable(R.drawable.say_5);

        if (drawable5 != null && drawable5 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable5;
            level5Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable6 = context.getResources().getDrawable(R.drawable.say_6);

        if (drawable6 != null && drawable6 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable6;
            level6Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable7 = context.getResources().getDrawable(R.drawable.say_7);

        if (drawable7 != null && drawable7 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable7;
            level7Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable8 = context.getResources().getDrawable(R.drawable.say_8);

        if (drawable8 != null && drawable8 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable8;
            level8Icon = bitmapDrawable.getBitmap();
        }

        Drawable drawable9 = context.getResources().getDrawable(R.drawable.say_9);

        if (drawable9 != null && drawable9 instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable9;
            level9Icon = bitmapDrawable.getBitmap();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST and UNSPECIFIED both give viewSize, so wrap_content yields a square of 90 times
        // the density value, e.g. 270 px at density 3; only EXACTLY keeps the parent's size.
        widthSize = widthMode != MeasureSpec.EXACTLY ? viewSize : widthSize;

        heightSize = heightMode != MeasureSpec.EXACTLY ? viewSize : heightSize;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int width = getMeasuredWidth();

        int height = getMeasuredHeight();

        // The background fills the full measured bounds, with corners of cornerRadius.
        RectF rectF = new RectF();

        rectF.left = 0;
        rectF.right = width;
        rectF.top = 0;
        rectF.bottom = height;

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);

        drawVolumeIcon(canvas);

        if (AbilityConfig.SHOW_RELEASE_HINT) {
            // The hint is centred horizontally; its baseline sits one text height below where the
            // icon's bottom edge would be if centred without bottomOffset.
            canvas.drawText(releaseHint, (width - KeyboardUtils.getTextWidth(textPaint, releaseHint)) / 2,
                    (getMeasuredHeight() + level1Icon.getHeight()) / 2 + KeyboardUtils.getTextHeight(textPaint, releaseHint), textPaint);
        }
    }

    private void drawVolumeIcon(Canvas canvas) {

        // Source and target use the first icon's size for every level, so each icon is drawn
        // unscaled at the view's centre, raised by bottomOffset.
        Rect source = new Rect(0, 0, level1Icon.getWidth(), level1Icon.getHeight());

        // Example: a 270 px view with a 90 px icon and bottomOffset 30 gives a target top of 60
        // and bottom of 150.
        Rect target = new Rect((getMeasuredWidth() - level1Icon.getWidth()) / 2,
                (getMeasuredHeight() - level1Icon.getHeight()) / 2 - bottomOffset,
                (getMeasuredWidth() + level1Icon.getWidth()) / 2,
                (getMeasuredHeight() + level1Icon.getHeight()) / 2  - bottomOffset);

        // Levels one to eight each cover ten units from 1 to 80, the ninth covers 81 to 100, and
        // anything outside 1 to 100 falls back to the first; 45 draws the fifth icon, while 0 or
        // 150 draws the first.
        if (volume > 0 && volume <= 10) {
            canvas.drawBitmap(level1Icon, source, target, null);
        } else if (volume > 10 && volume <= 20) {
            canvas.drawBitmap(level2Icon, source, target, null);
        } else if (volume > 20 && volume <= 30) {
            canvas.drawBitmap(level3Icon, source, target, null);
        } else if (volume > 30 && volume <= 40) {
            canvas.drawBitmap(level4Icon, source, target, null);
        } else if (volume > 40 && volume <= 50) {
            canvas.drawBitmap(level5Icon, source, target, null);
        } else if (volume > 50 && volume <= 60) {
            canvas.drawBitmap(level6Icon, source, target, null);
        } else if (volume > 60 && volume <= 70) {
            canvas.drawBitmap(level7Icon, source, target, null);
        } else if (volume > 70 && volume <= 80) {
            canvas.drawBitmap(level8Icon, source, target, null);
        } else if (volume > 80 && volume <= 100) {
            canvas.drawBitmap(level9Icon, source, target, null);
        } else {
            canvas.drawBitmap(level1Icon, source, target, null);
        }
    }

    /**
     * No range check is made here; out-of-range values show the first icon.
     */
    public void setCurrentVolume(int volume) {
        this.volume = volume;
        invalidate();
    }
}

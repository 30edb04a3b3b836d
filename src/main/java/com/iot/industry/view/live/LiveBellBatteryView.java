/*
 * Draws a small battery icon whose fill depends on one of four status values: a bar up to a set
 * level for low or normal, a bar up to the right border for full, and a growing bar while
 * charging. setProgress turns a percentage into a pixel right edge used by the low and normal
 * states. setStatus switches the mode and starts or stops a Handler loop that advances the
 * charging bar every 800 ms and redraws. The loop is cancelled on detach and restarted on attach
 * while the status is still charging, and the view always measures to a fixed density-based size.
 */
package com.iot.industry.view.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;

public class LiveBellBatteryView extends View {
	
	Paint mPaintProgress;
	Paint mPaintCharging;
	Paint mPaintNormal;
	Paint mPaintBorder;

	/**
	 * Starts as STATUS_FULL, so a new view draws a full bar, and a first setStatus(STATUS_FULL)
	 * returns early without redrawing.
	 */
	private int miCurrentStatus = 2;
	/**
	 * Pixel width of the charging fill, reset to -1 on each status change so the first tick yields
	 * 4.
	 */
	private int miCurrentProgress = -1;
	/**
	 * Right edge in pixels of the low/normal fill, computed by setProgress; it stays -1 until
	 * setProgress is first called.
	 */
	private int mProgress = -1;
    private int miStrokeWidth = 2;
	
	private float miWidth = 40;
    private float miHeight = 20;
    
    /**
     * Gap in pixels kept between the border and every fill rectangle on each side.
     */
    private int edge = 1; 
	
	public static final int STATUS_LOW = 0;
	public static final int STATUS_CHARGING = 1;
	public static final int STATUS_FULL = 2;
	public static final int STATUS_NORMAL = 3;
	
	/**
	 * Created with the constructing thread's looper, so the charging runnable runs on that thread.
	 */
	private Handler mHandler = new Handler();

	private final Runnable mChargingRunnable = new Runnable(){

		@Override
		public void run() {
			// Reposts itself every 800 ms until the status changes or the view is detached.
			setUpChargingProgress();
			invalidate();
			mHandler.postDelayed(this, 800);
		}

	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (miCurrentStatus == STATUS_CHARGING) {
			// Removing first keeps a second attach from starting two charging loops at once.
			mHandler.removeCallbacks(mChargingRunnable);
			mHandler.postDelayed(mChargingRunnable, 800);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops every pending callback, which ends the self-reposting charging loop.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
    
	public LiveBellBatteryView(Context context) {
		this(context, null);
	}

	public LiveBellBatteryView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintProgress.setStyle(Paint.Style.FILL);
		mPaintProgress.setAntiAlias(true);
		mPaintProgress.setStrokeWidth(miStrokeWidth);
		mPaintProgress.setColor(getResources().getColor(R.color.live_page_battery_progress));

		mPaintCharging = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCharging.setStyle(Paint.Style.FILL);
		mPaintCharging.setAntiAlias(true);
		mPaintCharging.setStrokeWidth(miStrokeWidth);
		mPaintCharging.setColor(getResources().getColor(R.color.live_page_battery_charging));

		mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintNormal.setStyle(Paint.Style.FILL);
		mPaintNormal.setAntiAlias(true);
		mPaintNormal.setStrokeWidth(miStrokeWidth);
		mPaintNormal.setColor(getResources().getColor(R.color.live_page_battery_border));

		mPaintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintBorder.setStyle(Paint.Style.FILL);
		mPaintBorder.setAntiAlias(true);
		mPaintBorder.setStrokeWidth(miStrokeWidth);
		mPaintBorder.setColor(getResources().getColor(R.color.live_page_battery_border));
		
		// Width is 20dp plus two stroke widths and height is 10dp; at density 2 this gives 44 x 20
		// px.
		miWidth = 2*miStrokeWidth + ScreenUtils.getDeviceDensity(context)*20;
		miHeight = ScreenUtils.getDeviceDensity(context)*10;

	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored, so the view keeps this size whatever the parent allows.
        setMeasuredDimension((int)miWidth, (int)miHeight);
    }

	/**
	 * Draws the left and right walls, the top and bottom edges between them, and a terminal nub
	 * from width-3s to the right end that is half the inner height and centred; with height 20 and
	 * stroke 2 the nub spans 6 to 14.
	 */
	private void drawBorder(Canvas canvas) {
		canvas.drawRect(0, miStrokeWidth, miStrokeWidth, miHeight - miStrokeWidth, mPaintBorder);
		canvas.drawRect(miWidth - 4 * miStrokeWidth, miStrokeWidth, miWidth - 3 * miStrokeWidth, miHeight - miStrokeWidth, mPaintBorder);
		canvas.drawRect(miStrokeWidth, 0, miWidth - 4 * miStrokeWidth, miStrokeWidth, mPaintBorder);
		canvas.drawRect(miStrokeWidth, miHeight - miStrokeWidth, miWidth - 4 * miStrokeWidth, miHeight, mPaintBorder);
		float _drawRectH = (miHeight - miStrokeWidth*2) / 2;
		float _drawRectT = miStrokeWidth + (miHeight - miStrokeWidth*2 - _drawRectH)/2;
		canvas.drawRect(miWidth - 3 * miStrokeWidth, _drawRectT, miWidth, _drawRectT + _drawRectH, mPaintBorder);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.transparent));
		if(this.miCurrentStatus == STATUS_NORMAL) {
			drawBorder(canvas);
			// Low and normal fills end at mProgress, so they show nothing useful until setProgress
			// has run.
			canvas.drawRect(miStrokeWidth + edge, miStrokeWidth + edge, mProgress - edge, miHeight - miStrokeWidth - edge, mPaintNormal);  
		}
		else if (this.miCurrentStatus == STATUS_LOW ) {
			drawBorder(canvas);
			canvas.drawRect(miStrokeWidth + edge, miStrokeWidth + edge, mProgress - edge, miHeight - miStrokeWidth - edge, mPaintProgress);
		} else if (this.miCurrentStatus == STATUS_CHARGING) {
			drawBorder(canvas);
			// The charging fill is measured from the left wall, so its right edge is stroke plus
			// the animated width minus the inset.
			canvas.drawRect(miStrokeWidth + edge, miStrokeWidth + edge, miStrokeWidth + miCurrentProgress - edge, miHeight - miStrokeWidth - edge, mPaintCharging);
			Log.i("LiveBellBatteryView", "onDraw:" + miCurrentProgress);
		} else if (this.miCurrentStatus == STATUS_FULL) {
			drawBorder(canvas);
			// Fills the whole interior up to the inner side of the right wall.
			canvas.drawRect(miStrokeWidth + edge, miStrokeWidth + edge, miWidth - 4 * miStrokeWidth - edge, miHeight - miStrokeWidth - edge, mPaintCharging);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 设置电量
	 * @param _iProgress [0 -100] 那个多少百分比
	 */
	public void setProgress(int _iProgress) {
		// Usable width is the view width less three strokes; with width 44 and stroke 2 it is 38,
		// so 50 percent gives 38*50/100+2 = 21.
		int _iPerWidth = (int) (miWidth - 3 * miStrokeWidth);
		mProgress = (int) (1.0*_iPerWidth*_iProgress/100 + miStrokeWidth);
		invalidate();
	}

	/**
	 * Repeating the current status is ignored, so a running charging animation is not restarted by
	 * duplicate calls.
	 */
	public void setStatus(int _iStatus) {
		if(this.miCurrentStatus == _iStatus)
			return;
		
		this.miCurrentStatus = _iStatus;
		// Restarts the charging animation from its first step whenever the status changes.
		this.miCurrentProgress = -1;
		// Cancels any charging loop before a new one may be posted below.
		mHandler.removeCallbacksAndMessages(null);
		invalidate();
		if(STATUS_CHARGING == _iStatus)
			mHandler.postDelayed(mChargingRunnable, 800);
	}
	
	private void setUpChargingProgress() {
		// Wraps back to zero once the bar plus five strokes would reach the width; with width 44
		// and stroke 2 the ticks go 4, 9, ... 29, 34, then 0, 5 and onward.
		miCurrentProgress = miCurrentProgress + miStrokeWidth * 5 >= miWidth ? -5 : miCurrentProgress;
		miCurrentProgress += 5;
		// Caps the bar at width minus five strokes, 34 px in the width-44 example, so the last
		// step lands exactly at the wrap point.
		miCurrentProgress = miCurrentProgress + miStrokeWidth * 5 >= miWidth ? (int) (miWidth - 5 * miStrokeWidth): miCurrentProgress;
	}
}

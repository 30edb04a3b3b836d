/*
 * Draws a horizontally scrollable, zoomable timeline covering DAY_MAX_COUNT whole days that end
 * with the day of getCurrentTimestamp(), showing recorded sections, coloured event bars, a
 * playback pointer and a tick ruler with time labels. Every time-to-pixel conversion uses one
 * linear rule: the range from the first day's start mark to the last day's end mark is stretched
 * over the frame mFrameX..mFrameX+mFrameW, inset by OFFSET times density, and the time under the
 * view's horizontal centre is the selected position. Touch events feed a GestureDetector and a
 * ScaleGestureDetector. Their listeners, together with Scroller-driven flings replayed in
 * computeScroll, call the anonymous TimelineActionHandler to shift or rescale the frame. The
 * OnScrollListener hears gesture start, end and completion and each new centre time, while callers
 * push data through the set/add list methods and the player time through setPlayerCurrentTime.
 */
package com.v2.nhe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.v2.nhe.common.CLLog;
import com.v2.nhe.model.EventInfo;
import com.v2.nhe.model.SectionInfo;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;
import com.v2.nhe.utils.DateTimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Pattern;

public final class TimelineView extends View
{
  /**
   * Callback for gesture state and centre-time changes. onScroll receives the time under the
   * centre; onScrollStateChanged receives START on touch-down, END whenever scrolling is switched
   * off, and COMPLETE with a section's server after a selection, otherwise an empty server string.
   */
  public static abstract interface OnScrollListener
  {
    public static final int SCROLL_STATE_COMPLETE = 3;
    public static final int SCROLL_STATE_END = 2;
    public static final int SCROLL_STATE_START = 1;

    public abstract void onScroll(TimelineView timelineView, long time);

    public abstract void onScrollStateChanged(TimelineView timelineView, int scrollState, String server);
  }
  /**
   * Chooses the first layout in reset: Day fits one day into the view width, Hour fits one hour.
   */
  public enum InitScale{
	  Day, Hour
  }
  private static final String VIEW_LOG_TAG = "NHETimelineView";
  /**
   * Duration in milliseconds handed to the Scroller for each fling.
   */
  private static final int AUTO_SCROLL_TIME = 3000;
  /**
   * Longest length the touch sequence may have before a further move drops it; with the leading
   * down code this allows exactly 100 move codes, matching the pattern's upper bound.
   */
  private static final int MAX_IMG_MOVE = 100;
  private static final int DAY_MARGIN = 1;
  /**
   * Matches one MotionEvent down code 0, zero to 100 move codes 2 and one up code 1, the sequence
   * onTouchEvent builds from action codes.
   */
  private static final String mImaginaryMovePattern = "^02{0,100}1$";
  /**
   * Message that selects the time under the centre, posted SEND_SELECT_DELAY ms after a tap.
   */
  private static final int SEND_SELECT = 1;
  private static final int SEND_SELECT_DELAY = 20;
  /**
   * Message that switches scrolling off; computeScroll re-posts it on every fling frame, so it
   * only fires SEND_ENABLE_SCROLLDELAY ms after the fling stops producing frames.
   */
  private static final int SEND_ENABLE_SCROLL = 2;
  private static final int SEND_ENABLE_SCROLLDELAY = 5000;
  
  /**
   * Action codes of the current touch, built up in onTouchEvent; set to null once the touch can no
   * longer count as a tap.
   */
  private StringBuilder mImaginaryMoveSequence;
  
  private final static long MILLIS_PER_DAY = 86400000;
  private final static long MILLIS_PER_HOUR = 3600000;
  private final static long MILLIS_PER_MINUTE = 60000;
  private final static long MILLIS_PER_SECOND = 1000;

  
  /**
   * The one implementation, built in init, that moves and rescales the frame; every gesture path
   * and public scroll or zoom call goes through it.
   */
  private TimelineActionHandler mActionHandler; 
  
  private ScaleGestureListener mScaleGestureListener;  
  private ScaleGestureDetector mScaleDetector;
  
  private SwipeGestureListener mSwipeGestureListener;
  private GestureDetector mSwipeDetector;
  
  /**
   * Fill paint per event type; types without an entry are skipped in drawEventInfo, and
   * setEventColor adds or recolours entries.
   */
  private ConcurrentMap<EventInfo.EventType, Paint> mEventPaintMap = new ConcurrentHashMap<EventInfo.EventType, Paint>();
  private List<SectionInfo> mSectionList = new ArrayList<SectionInfo>();  
  private List<EventInfo> mEventList = new ArrayList<EventInfo>();
  
  private Paint mPaintBkg;  
  private Paint mPaintSlider;
  private Paint mPaintCenterSlider;
  private Paint mPaintScratch;
  private Paint mPaintSection;
  /**
   * Left edge, in view pixels, of the frame the whole day range is mapped onto; negative when
   * earlier days lie off to the left.
   */
  private float mFrameX;  
  /**
   * Pixel width of the whole range. It stays proportional to mScaleFactor because both are
   * multiplied by the same factor in onScaling, about mViewW * DAY_MAX_COUNT * mScaleFactor after
   * reset.
   */
  private float mFrameW;
  
  private boolean bDebug;
  
  private int mViewW;  // the width of the timeline view
  private int mViewH;
 
  /**
   * Days added to mLimDate in getCurrentTimestamp; init sets it to 0.
   */
  private int mDayIndex; 
  private GregorianCalendar mLimDate;  //the system current time
  private int DAY_MAX_COUNT = 60;  // the process day counts
  /**
   * Number of days on each side of mFocusDayIndex that drawScaleDays draws ticks for;
   * reComputeCache sets it from the zoom level.
   */
  private int DAY_CACHE = 2;  

  //we create the timeline view with the hour scale initially 
  private InitScale mScaleType = InitScale.Hour;
  
  /**
   * Display scaledDensity, used to turn the density-independent sizes below into pixels.
   */
  private float mDensScaleFactor;
  
  private short mDisplayFlags = 0;
  private boolean b24Hour = true;
  private TimeZone mTimeZone = TimeZone.getDefault(); 

  /**
   * Inset, in density units, at each end of the frame and of each day slice before the time
   * mapping starts.
   */
  private float OFFSET = 0;  
  /**
   * Height in density units of the tick strip at the bottom; section and event bars stop above it.
   */
  private float SCALE_BOTTOM = 20;

  /**
   * Reference velocity that turns a fling into a distance; init scales it by the device's maximum
   * fling velocity over 6000.
   */
  private float VELOCITY_DEFAULT = 1000.0F; 
  /**
   * Minimum absolute horizontal fling speed, in pixels per second, that starts an auto scroll.
   */
  private float VELOCITY_THRESHOLD = 200.0F;
  private int mAlfpha = 255;
  /**
   * Divisor applied in computeScroll to the remaining fling distance; init multiplies it by the
   * density.
   */
  private int AUTO_SCROLL_STEP = 6;
  private int MIN_FLING_VELOCITY = 75;
  private int MAX_FLING_VELOCITY = 6000;
  
  private boolean mIsClosed;
  private boolean mIsEnabled = true;


  private Scroller mScroller;
  
  private OnScrollListener mOnScrollListener;
  
  /**
   * Zoom level kept between SCALE_RANGE_MIN and SCALE_RANGE_MAX: 1 shows one day per view width,
   * 24 shows one hour, so 240 shows six minutes.
   */
  private double mScaleFactor;
  private double SCALE_RANGE_MAX = 240.0;
  private double SCALE_RANGE_MIN = 1.0;
  
  /**
   * camera time
   */
  private long mCameraTime;

  /**
   * player time
   */
  private long mSliderTime;

  /**
   * mFocusDayIndex 0 - DAY_MAX_COUNT-1
   */
  private long mFocusDayIndex = DAY_MAX_COUNT-1;

  private boolean mIsExpired = false;
  private boolean bLiveMode = true;

  /**
   * Centre time captured on touch-down; onSelection reports COMPLETE only if the new selection
   * differs from it by more than half a second.
   */
  private long mPositionWhenOnTouchDown = 0;

  private boolean bPrepared = false; 
  /**
   * X at which the playback pointer is drawn while no swipe is active; updateRefPositon recomputes
   * it from mSliderTime and reset scales it with the width.
   */
  private float mRefPos;
  /**
   * Runs the delayed messages on the thread that created the view; after close() every message is
   * ignored.
   */
  private Handler mHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      if (mIsClosed == true) return;
      
      switch (msg.what)
      {
      case SEND_SELECT:
          mActionHandler.onSelection(mViewW/2, true);
      	  break;
      case SEND_ENABLE_SCROLL:
          mSwipeGestureListener.setScrolling(false);
          break;
      }
    }
  };
  
  /**
   * Stores the pointer position for the current frame so drawSlider can use it while no swipe is
   * active.
   */
  private void updateRefPositon()
  {
	  mRefPos = (float)getSliderX(mFrameX, mFrameX + mFrameW);
  }
  
  /**
   * Maps a timestamp to view x with the same linear rule as the rest of the view; only the two
   * boundary checks call it, and timestamps outside the range take the fixed results of the last
   * two branches.
   */
  private float getTimeLineX(long timeStamp)
  {
	  long millis = getCurrentTimestamp();
	  Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
	  Long end = DateTimeHelper.getDayEndMark(millis);
	  
	  if (timeStamp >= start && timeStamp <= end )
	  {
		  float x = mFrameX + OFFSET*mDensScaleFactor;		  
		  // For example, a range of 0..86400000 ms over a frame at x 0 with width 2400 and no
		  // inset maps noon to 1200.
		  float timeX = x + (mFrameX + mFrameW - OFFSET*mDensScaleFactor - x) * (timeStamp - start) / (end - start);
		  
		  return timeX;
		  
	  } 
	  else if (timeStamp < start)
	  {
		  return mFrameX;
	  } 
	  else
	  {
		  return mFrameW;
	  }	  
	  
  }  
  
  /**
   * Turns drags into frame shifts and owns the scrolling flag that drawSlider, scrollTo and
   * computeScroll read.
   */
  private class SwipeGestureListener
  implements GestureDetector.OnGestureListener 
  {
    private float mPrevX;
    private boolean mIsScroling;

    @Override
    public boolean onDown(MotionEvent evt)
    {
      CLLog.d(VIEW_LOG_TAG, "timeline onDown....");
      
      // onScroll measures its delta from this x instead of using distanceX.
      mPrevX = evt.getX();
      mIsScroling = true;
      
      if (mOnScrollListener != null)
      {
      	mOnScrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.SCROLL_STATE_START, "");
      }

      // Reports the time under the centre as soon as the finger lands.
      updateDate(mViewW/2);
      // Returning false leaves the down event reported as unhandled, so onTouchEvent also passes
      // it to the scale detector.
      return false;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      CLLog.d(VIEW_LOG_TAG, "timeline onScroll....");
      
      if (mIsScroling)
      {
        // Positive when the finger moves right, which shifts the frame right and brings earlier
        // times to the centre.
        float deltaX = e2.getX() - mPrevX;
        mPrevX = e2.getX();
        mActionHandler.onSwiping(deltaX);
      }
      return false;
    }
   
    public void onLongPress(MotionEvent evt)
    {
    	
    }
    @Override
    public void onShowPress(MotionEvent evt)
    {
      CLLog.d(VIEW_LOG_TAG, "timeline onShowPress....");
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent evt)
    {
      CLLog.d(VIEW_LOG_TAG, "timeline onSingleTapUp....");
      
      // Clears the flag without sending SCROLL_STATE_END, unlike setScrolling(false).
      mIsScroling = false;
      return false;
    }

  
    public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velocityX, float velocityY)
    {     
      if (Math.abs(velocityX) > VELOCITY_THRESHOLD)
      {
      	// Drops a pending tap selection so it cannot fire in the middle of the fling.
      	mHandler.removeMessages(SEND_SELECT);        

        // The minimum fling velocity is subtracted before scaling by view width: velocity 2000,
        // minimum 75, width 1080 and VELOCITY_DEFAULT 1000 give (2000 - 75) * 1080 / 1000 = 2079
        // px.
        int distance = (int)((velocityX - (float)MIN_FLING_VELOCITY) * mViewW / VELOCITY_DEFAULT);
        CLLog.d(VIEW_LOG_TAG, "timeline onFling.... velocityX : " + velocityX + " delta : " + distance +  " MIN_FLING_VELOCITY : " + MIN_FLING_VELOCITY +
                " MAX_FLING_VELOCITY : " + MAX_FLING_VELOCITY + " mDensScaleFactor : " + mDensScaleFactor);
        
        // The Scroller only produces positions; computeScroll reads them and turns them into
        // onSwiping calls over AUTO_SCROLL_TIME ms.
        mScroller.startScroll(getScrollX(), 0, distance, 0, AUTO_SCROLL_TIME);
      }
      return true;
    }

    public boolean isScrolling()
    {
      return mIsScroling;
    }

	/**
	 * Every call with false sends SCROLL_STATE_END, even when the flag was already false, so one
	 * gesture can produce several END callbacks.
	 */
	public void setScrolling(boolean scrolling)
    {
		mIsScroling = scrolling;
    	if(mOnScrollListener != null && scrolling == false)
    		mOnScrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.SCROLL_STATE_END, "");
    }    
  }
    
  /**
   * Turns pinch span changes into zoom steps centred on the view middle rather than on the pinch
   * focus.
   */
  private class ScaleGestureListener 
  implements ScaleGestureDetector.OnScaleGestureListener
  {
    private float mSpanPrev;
    private boolean mIsScaling;
    
    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) 
    {
      float span = scaleGestureDetector.getCurrentSpan();
      // Change in finger distance since the previous callback, so each callback applies only its
      // own increment.
      float deltaSpan = span - mSpanPrev;
      mSpanPrev = span;
      float pos = (float)mViewW/2f;
      mActionHandler.onScaling(pos, deltaSpan);   
      return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) 
    {
       CLLog.d(VIEW_LOG_TAG, "Timeline scale begin!!!!!!!!!!!");
       
      // Seeds the span so the first onScale delta is measured from the pinch start, and ends any
      // swipe so the two gestures do not both move the frame.
      mSpanPrev = scaleGestureDetector.getCurrentSpan();       
      mSwipeGestureListener.setScrolling(false);
      mIsScaling = true;
      return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) 
    {
      CLLog.d(VIEW_LOG_TAG, "Timeline scale end!!!!!!!!!!!");
      
      mSwipeGestureListener.setScrolling(false);
      mIsScaling = false;
    }
    
    public boolean isScaling()
    {
    	return mIsScaling;
    }
    
    public void setIsScaling(boolean isScaling)
    {
    	mIsScaling = isScaling;
    }
    
  }
    
  /**
   * Frame operations in two zoom forms: onScaling with a float applies a relative pinch step,
   * onScaling with a double jumps to an absolute scale.
   */
  private interface TimelineActionHandler
  {
    public abstract void onScaling(float pos, float spanFactor);
    public abstract void onSwiping(float deltaX);
    public abstract void onSelection(float param, boolean moveTime);
    public abstract void onScaling(float pos, double deltaScale);
    public abstract void onInteractionFinished();
    public abstract void adjustFramePosition();
  } 
  

  public TimelineView(Context context)
  {
    super(context);
    // Starts at 24 for the default Hour scale; reset sets the same value again once the view has a
    // width.
    mScaleFactor = SCALE_RANGE_MIN * (mScaleType == InitScale.Day?1:24);
    init(context);
  }

  public TimelineView(Context context, AttributeSet attrs)
  {
    super(context, attrs);    
    mScaleFactor = SCALE_RANGE_MIN * (mScaleType == InitScale.Day?1:24);
    init(context);
  }
  
  public void setIsScaling(boolean isScaling)
  {
	  if(this.mScaleGestureListener != null)
		  this.mScaleGestureListener.setIsScaling(isScaling);
  }
  
  public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
  {
	  this.mSwipeDetector.setOnDoubleTapListener(listener);
  }
  
  public boolean isScrolling()
  {
  	if(mSwipeGestureListener != null)
    {
  		return mSwipeGestureListener.isScrolling();
    }
  	
  	return false;
  }
  
  public boolean isPrepared()
  {
	  return bPrepared;
  }
  
  /**
   * Converts a view x to a time with the inverse of the frame mapping and reports it through
   * notifyAfterDateChange.
   */
  private void updateDate(float pos)
  {
	  long millis = getCurrentTimestamp();

	  Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
	  Long end = DateTimeHelper.getDayEndMark(millis);
	  
	  double left =  mFrameX + OFFSET*mDensScaleFactor;
	  double right = mFrameX + mFrameW - OFFSET*mDensScaleFactor;	  
	  
	  // For example, pos 540 on a frame spanning -1000..2000 over a three-day range gives start
	  // plus 3 days * 1540 / 3000, about 1.54 days.
	  long selectTime = (long)(start +  (end - start) * (pos - left) / (right - left));
	  
	  
	  CLLog.d(VIEW_LOG_TAG, "updateDate : current:" + millis + " dayStart:" + start + " dayEnd:" + end ); 
	  CLLog.d(VIEW_LOG_TAG, "updateDate : left:" + left + " right:" + right + " selectTime:" + selectTime); 
	  this.notifyAfterDateChange(selectTime);
  }
  
  /**
   * Tick layout for one zoom band from calcScaleParams: nScratch ticks per hour, long ticks every
   * sL, medium every sM, short every sS, a label every sT ticks and tInterval minutes between
   * labels. In all seven bands tInterval equals sT * 60 / nScratch.
   */
  private class ScaleDrawingParams
  {
    public int nScratch = 1;
    public int sL;
    public int sM;
    public int sS;
    public int sT;
    
  	public int tInterval;  //minutes
  }
  
  /**
   * Finds which of the DAY_MAX_COUNT days a time falls in by integer division over the whole
   * range; a time in the last day gives DAY_MAX_COUNT - 1.
   */
  private void computerFocusDayIndex(long time)
  {
	  long cameraTime = getCurrentTimestamp();
	  long begin =  DateTimeHelper.getDayStartMark(cameraTime) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
	  long end = DateTimeHelper.getDayEndMark(cameraTime);
	  
	  mFocusDayIndex = DAY_MAX_COUNT * (time - begin)/(end - begin);
	  CLLog.d(VIEW_LOG_TAG, "computerFocusDayIndex : " + mFocusDayIndex);
  }

  /**
   * Stops a leftward move that would carry the later of camera time and now past the centre. It
   * snaps the frame so that time sits exactly at the centre, ends any fling and returns true so
   * the caller skips its own shift.
   */
  private boolean scrollToRightBoundary(float deltaX)
  {
    long millis = Math.max(mCameraTime, System.currentTimeMillis());   
    
    float x = getTimeLineX(millis);
    boolean flag = false;

    // E.g. centre 540, latest time at x 560 and deltaX -30: 560 <= 570, so the frame moves by -20
    // instead of -30.
    if ((int)x <= mViewW / 2 - deltaX)
    {
      mFrameX += mViewW / 2 - x;
      stopScrolling();
      onScrollToEnd(true);

      flag = true;
    }

    return flag;
  }
  
  /**
   * Mirror of the right check for rightward moves, using the time DAY_MAX_COUNT - 1 days before
   * the latest one as the earliest reachable point.
   */
  private boolean scrollToLeftBoundary(float deltaX)
  {
	  
    long millis = Math.max(mCameraTime, System.currentTimeMillis());
    millis -= (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
    
    float x = getTimeLineX(millis);
    boolean flag = false;

    if ((int)x >= mViewW / 2 - deltaX)
    {
      mFrameX += mViewW / 2 - x;
      stopScrolling();
      onScrollToEnd(true);

      flag = true;
    }

    return flag;
  } 

  /**
   * A zero date is dropped. Otherwise the focus day is updated before the listener hears the new
   * time, so drawScaleDays centres its tick cache on it.
   */
  private void notifyAfterDateChange(long date)
  {
    if (date == 0L)
    	return;

    computerFocusDayIndex(date);

    if (mOnScrollListener != null)
    {
      mOnScrollListener.onScroll(this, date);
    }
  }

  private void onScrollToEnd(boolean rightEdge)
  {
  }

  /**
   * Acts only while a fling runs: it then finishes the interaction, which recomputes the pointer
   * and clamps the frame, and switches scrolling off with an END callback.
   */
  private void stopScrolling()
  {
    if (!mScroller.isFinished())
    {
      mScroller.abortAnimation();
      mActionHandler.onInteractionFinished();
      mSwipeGestureListener.setScrolling(false);
    }
  }

  /**
   * Draws one day's ruler between x and right. It draws a baseline, then a tick every pixDays /
   * nScratch pixels whose length depends on its index, and a label every sT ticks, advancing
   * curDate by tInterval minutes per label so labels count up from midnight.
   */
  private void drawDayScale(float x, float right, double pixDays, 
		  ScaleDrawingParams params, Canvas canvas)
  {
    int sL = (int)(12.0F * mDensScaleFactor);
    int sM = (int)(9.0F * mDensScaleFactor);
    int sS = (int)(6.0F * mDensScaleFactor);
    int sT = (int)(2.0F * mDensScaleFactor);
    int scaleLen = (int)(SCALE_BOTTOM * mDensScaleFactor);

    GregorianCalendar curDate = (GregorianCalendar)new GregorianCalendar();
    curDate.setTimeZone(this.mTimeZone);
    curDate.setTimeInMillis(mCameraTime);

    // Fields 11 to 14 are Calendar.HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so curDate becomes
    // midnight of the camera day in mTimeZone.
    curDate.set(11, 0);
    curDate.set(12, 0);
    curDate.set(13, 0);
    curDate.set(14, 0);

    // The baseline overhangs each end by half the scale factor in pixels.
    canvas.drawLine((float)(x - 0.5 * mScaleFactor), mViewH - scaleLen,
                    (float)(right + 0.5 * mScaleFactor), mViewH - scaleLen, mPaintScratch);

    int tickTail = 0;
    double pixSubdays = pixDays / params.nScratch;
    double start = x + OFFSET*mDensScaleFactor;
    double end = right - OFFSET*mDensScaleFactor;    
    double i = start;
    int index = 0;
    
    if(bDebug)
    {
    	CLLog.d(VIEW_LOG_TAG, "drawDayScale left : " + x + " right : " + right + " step : " + pixDays + " scaleStep : " + pixSubdays);    
    	CLLog.d(VIEW_LOG_TAG, "drawDayScale scaledrawingparams sl : " + params.sL + " sM : " + params.sM + " sT : " + params.sT + " nScratch : " + params.nScratch);
    }
    
    while (i <= end + 0.001 )
    {
      // Ticks outside the view are not drawn, but index and curDate still advance so later labels
      // stay in step.
      if (i >= 0 && i <= mViewW)
      {
        // Index 0 always gets a long tick. An sM or sS of 0 gives every remaining tick that
        // length, and the zero test short-circuits before the modulo. In the lowest band sS is -1,
        // but sM is 0 there, so that branch is never reached.
        if ((index == 0) || (index % params.sL == 0))
        {
          tickTail = sL;
        }
        else if ((params.sM == 0) || (index % params.sM == 0))
        {
          tickTail = sM;
        }
        else if ((params.sS == 0) || (index % params.sS == 0))
        {
          tickTail = sS;
        }

        // Ticks hang down from the baseline by half their nominal length.
        canvas.drawLine((float)i, mViewH - scaleLen, (float)i, mViewH - scaleLen + tickTail / 2, mPaintScratch);

        if (index % params.sT == 0)
        {
          String label = DateTimeHelper.formatTimeShort().format(curDate.getTime());       
          
          // In 24-hour mode the label on the day's final tick reads 00:00, since the next step
          // would pass the day's end.
          if ((i + pixSubdays) > (right - OFFSET*mDensScaleFactor) && this.b24Hour)  //the last item:"00:00"
          {
        	  label  = "00:00";          	
          }        
          
          // Rewrites the formatted hour in 12-hour form, e.g. 0:15 becomes 12:15 AM, 12:00 becomes
          // 12:00 PM and 15:30 becomes 3:30 PM. Any parse failure keeps the formatted text.
          if(!this.b24Hour)
          {
        	  try
        	  {
        		  String[] strs = label.split(":");
        		  
        		  int h = Integer.valueOf(strs[0]);
        		  
        		  if( h < 1)
        		  {
        			  label = "" + (h+12) + ":" + strs[1] + " AM";
        		  }
        		  else if(h >= 13 && h < 24)
        		  {
        			  label = "" + (h-12) + ":" + strs[1] + " PM";
        		  } 
        		  else if(h == 12)
        		  {
        			  label = "" + (h) + ":" + strs[1] + " PM";
        		  } 
        		  else if(h == 24)
        		  {
        			  label = "" + (h-12) + ":" + strs[1] + " AM";
        		  }
        		  else
        		  {
        			  label = "" + h + ":" + strs[1] + " AM";
        		  }
        	  }
        	  catch(Exception e)
        	  {
        		  label = DateTimeHelper.formatTimeShort().format(curDate.getTime());
        	  }
          }
          
          // The label is centred on its tick, with its baseline at the local sT, 2 density units,
          // above the bottom edge.
          canvas.drawText(label, (float)i - mPaintScratch.measureText(label) / 2.0F, mViewH - sT, mPaintScratch);
        }
      }

      i += pixSubdays;
      index++;
      // curDate moves on as soon as the index reaches a multiple of sT, so it already holds the
      // next label's time.
      if (index % params.sT == 0)
        curDate.add(12, params.tInterval);
    }    
  }

  /**
   * Draws tick rulers only for days within DAY_CACHE of mFocusDayIndex, including one margin day
   * beyond each end of the range. Each day gets an equal mFrameW / DAY_MAX_COUNT slice.
   */
  private void drawScaleDays(Canvas canvas)
  {
	  
    for (int i = -DAY_MARGIN; i < DAY_MAX_COUNT + DAY_MARGIN; ++i)
    {
      long distance = i;
      if ((distance <= mFocusDayIndex + DAY_CACHE) && (distance >= mFocusDayIndex - DAY_CACHE))
      {      
        // Pixels per hour inside one day slice after removing the inset at both ends.
        double pixDays = (mFrameW / DAY_MAX_COUNT - OFFSET * 2.0F * mDensScaleFactor) / 24;      
        // Zoom as a percentage of the scale range: scale 24 gives 23 / 239 * 100, about 9.6, which
        // selects the band with one-minute ticks and ten-minute labels.
        double level = (mScaleFactor - SCALE_RANGE_MIN) / (SCALE_RANGE_MAX - SCALE_RANGE_MIN) * 100;
        ScaleDrawingParams params = calcScaleParams(level);
        float dayStart = mFrameX + mFrameW/DAY_MAX_COUNT * i;
        float dayEnd = dayStart + mFrameW / DAY_MAX_COUNT;
              
        drawDayScale(dayStart, dayEnd, pixDays, params, canvas);
      }
    }
  } 

  /**
   * The bands are half-open, so d = 8 already uses one-minute ticks; 75 or more, and anything
   * below 0, fall to the final band of 10-second ticks.
   */
  private ScaleDrawingParams calcScaleParams(double d)
  { 
    ScaleDrawingParams params = new ScaleDrawingParams();
    
    if(bDebug)
    	CLLog.d(VIEW_LOG_TAG, "drawDayScale d : " + d +  " mScaleFactor :" + mScaleFactor);

    if ((d >= 0) && (d < 0.5))
    {
      params.nScratch = 1;
      params.sL = 2;
      params.sM = 0;
      params.sS = -1;
      params.tInterval = 240;
      params.sT = 4;
    }
    else if ((d >= 0.5) && (d < 1.5))
    {
      params.nScratch = 2;
      params.sL = 4;
      params.sM = 2;
      params.sS = 0;
      params.tInterval = 120;
      params.sT = 4;
    }
    else if ((d >= 1.5) && (d < 4))
    {
      params.nScratch = 6;
      params.sL = 6;
      params.sM = 3;
      params.sS = 0;
      params.tInterval = 60;
      params.sT = 6;
    }
    else if ((d >= 4) && (d < 8))
    {
      params.nScratch = 12;
      params.sL = 6;
      params.sM = 3;
      params.sS = 0;
      params.tInterval = 30;
      params.sT = 6;
    }
    else if ((d >= 8) && (d < 30))
    {
      params.nScratch = 60;
      params.sL = 10;
      params.sM = 5;
      params.sS = 0;
      params.tInterval = 10;
      params.sT = 10;
    }
    else if((d >= 30) && (d < 75))
    {
      params.nScratch = 120;
      params.sL = 10;
      params.sM = 2;
      params.sS = 0;
      params.tInterval = 5;
      params.sT = 10;
    }
    else
    {
      params.nScratch = 360;
      params.sL = 6;
      params.sM = 3;
      params.sS = 0;
      params.tInterval = 1;
      params.sT = 6;
    }    

    return params;
  }

  private void drawBackground(Canvas canvas)
  {
    canvas.drawPaint(mPaintBkg);
  }
  
  /**
   * Paints each event as a bar from the top down to the tick strip, walking the list from its end.
   * Null items, events ending before the cut-off and types without a paint are skipped, and a
   * start before the cut-off is clamped to it.
   */
  private void drawEventInfo(Canvas canvas, List<EventInfo> eventInfoList, double originX, long dayStart, float top, double pixelsPerMilli)
  {
	  if(eventInfoList.size() == 0)
		  return;
	  
	  for (int j = eventInfoList.size()-1;j >= 0; --j)
	  {
		  EventInfo info = eventInfoList.get(j);
		  if (info == null || info.getEndTime() < getCutOffTime()) 
		  {
			  continue;
		  }
	    
		  Paint paint =  mEventPaintMap.get(info.getEventType());
	    
		  if(paint == null)
		  {
			  CLLog.d(VIEW_LOG_TAG, String.format("Unsupported event type: %s", info.getEventType().name()));
			  continue;
		  }
	    
		  double min = info.getStartTime() < getCutOffTime() ?  getCutOffTime() : info.getStartTime();
	      // pixelsPerMilli turns milliseconds since dayStart, the start of the whole range, into
	      // pixels from originX.
	      double startX =  originX + (min - dayStart) * pixelsPerMilli; 
	      double endX = originX +  (info.getEndTime() - dayStart) * pixelsPerMilli;
	    
	      // A bar is drawn when either end lies in the view or it spans the whole view.
	      if ((startX >= 0 && startX < mViewW) 
	    		  || ( (endX > 0) && (endX <= mViewW))
	    		  || (startX <= 0 && endX >= mViewW))
	      {          
	    	  // The left edge is rounded and the width truncated separately: startX 10.6 and endX
	    	  // 15.2 give left 11 and width 4, so right 15.
	    	  canvas.drawRect((int)(0.5+startX), 0, (int)(0.5+startX) + (int)(endX - startX), mViewH - top, paint);
	      }
	  }   
  }
  
  /**
   * Sorts mEventList into PEOPLE, Motion, Sound and all other types, then hands each list to
   * drawEventInfo with the shared range mapping.
   */
  private void drawEventRecords(float left, float right, Canvas canvas)
  {
    float top = (int)(SCALE_BOTTOM * mDensScaleFactor);

    if (mEventList.size() > 0)     
    {
      long millis = getCurrentTimestamp();
      Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
      Long end = DateTimeHelper.getDayEndMark(millis);
      
      double pixs = left + OFFSET*mDensScaleFactor;
      double pixe = right - OFFSET*mDensScaleFactor;
      
      // Pixels per millisecond across the whole range.
      double minutePixs = (pixe - pixs) / (end - start);
      
      List<EventInfo> highList = new ArrayList<EventInfo>();
      List<EventInfo> mediaList = new ArrayList<EventInfo>();
      List<EventInfo> lowList = new ArrayList<EventInfo>(); 
      List<EventInfo> defaultList = new ArrayList<EventInfo>();
      
      for(EventInfo info : mEventList)
      {
    	  if(info != null)
    	  {
  	    	if(EventInfo.EventType.PEOPLE.equals(info.getEventType()))
  	    	{
  	    		highList.add(info);
  	    	}
  	    	else if(EventInfo.EventType.Motion.equals(info.getEventType()))
  	    	{
  	    		mediaList.add(info);
  	    	}
  	    	else if(EventInfo.EventType.Sound.equals(info.getEventType()))
  	    	{
  	    		lowList.add(info);
  	    	}
  	    	else
  	    	{
  	    		defaultList.add(info);   	    		
  	    	}
    	  }
      }      
          
      // lower priorities first so that higher ones are painted on top
      drawEventInfo(canvas, defaultList, pixs, start, top, minutePixs);
      drawEventInfo(canvas, lowList, pixs, start, top, minutePixs);
      drawEventInfo(canvas, mediaList, pixs, start, top, minutePixs);
      drawEventInfo(canvas, highList, pixs, start, top, minutePixs);
    }
  }

  /**
   * Fills recorded sections in mPaintSection from the top down to the tick strip, clamping starts
   * to the cut-off time.
   */
  private void drawSectionRecords(float left, float right, Canvas canvas)
  {
    float bottom = (int)(SCALE_BOTTOM * mDensScaleFactor);
    
    Paint paint = mPaintSection;

    int size = mSectionList.size();
    
    CLLog.d(VIEW_LOG_TAG, "drawSectionRecords mSectionList size : " + size);

    if (size > 0)
    {
      long millis = getCurrentTimestamp();
      Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
      Long end = DateTimeHelper.getDayEndMark(millis);

      
      double pixs = left + OFFSET*mDensScaleFactor;
      double pixe = right - OFFSET*mDensScaleFactor;
      
      double minutePixs = (pixe - pixs) / (end - start);
      
      for (int j = 0;j < size; ++j)
      {
        SectionInfo section = mSectionList.get(j);
        
        if (section.getEndTime() < getCutOffTime()) 
        {
          CLLog.d(VIEW_LOG_TAG, "drawSectionRecords skip draw");
          continue;
        }

	    double min = section.getStartTime() < getCutOffTime() ?  getCutOffTime() : section.getStartTime();
	    
        double startX =  pixs + (min - start) * minutePixs; 
        double endX = pixs +  (section.getEndTime() - start) * minutePixs;
        
        if ((startX >= 0 && startX < mViewW) || ( (endX > 0) && (endX <= mViewW)) || (startX <= 0 && endX >= mViewW))
        {          
        	// A section narrower than SCALE_RANGE_MIN, one pixel, is drawn as a line so it stays
        	// visible.
        	if (endX - startX >=SCALE_RANGE_MIN )
        	  canvas.drawRect((int)startX, 0, (int)(endX+0.5), mViewH - bottom, paint);
        	else 
          	  canvas.drawLine((int)startX, 0, (int)startX, mViewH - bottom, paint);
        }
      }
      
    }
  }
  
  /**
   * Pixel x of mSliderTime for a frame spanning x1..x2.
   */
  private double getSliderX(float x1, float x2)
  {
	  long millis = getCurrentTimestamp();
	  Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
	  Long end = DateTimeHelper.getDayEndMark(millis);
	  
	  double pixs = x1 + OFFSET*mDensScaleFactor;
	  double pixe = x2 - OFFSET*mDensScaleFactor;
	  
	  return pixs +  (pixe - pixs) * (this.mSliderTime - start) / (end - start);
  }
  
  private void drawSlider(float x1, float x2, Canvas canvas)
  {
	  if(bDebug)
	  		CLLog.d(VIEW_LOG_TAG, "drawSlider x1 : " + x1 + " x2 : " + x2);	  
	  
	  float scaleLen = (int)(SCALE_BOTTOM * mDensScaleFactor);	  
	  long millis = getCurrentTimestamp();
	  Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
	  Long end = DateTimeHelper.getDayEndMark(millis);	  
	  
	  
	  float sliderH = mDensScaleFactor * 10;
	  float sliderW = mDensScaleFactor * 10;
	  float lineW = mDensScaleFactor * 1;
	  
	  // Fixed centre marker, 2 * lineW wide, at the selected position.
	  canvas.drawRect(mViewW/2 - lineW, 0, mViewW/2 + lineW, mViewH - scaleLen, mPaintSlider);
      
	  // While not expired, the pointer follows mSliderTime: at rest it uses the stored mRefPos,
	  // and during a swipe it is recomputed from the current frame.
	  if(!this.mIsExpired)
      {
		  // A player time outside the range draws no pointer.
		  if(!(this.mSliderTime < start) && !(this.mSliderTime > end))
		  {
			  double pixs = x1 + OFFSET*mDensScaleFactor;
			  double pixe = x2 - OFFSET*mDensScaleFactor;
			  
			  double startX = pixs;  
			  if(mSwipeGestureListener != null && mSwipeGestureListener.isScrolling() == false)
				  startX = mRefPos;
			  else
				  startX = pixs +  ((pixe - pixs) * (this.mSliderTime - start) / (end - start)) ; 
		      
			  if(startX >= 0 && startX <= mViewW)
			  {
				  // Triangle 2 * sliderW wide pointing up from the tick strip, followed by a
				  // vertical line through the view.
				  Path path = new Path();	      
			      path.moveTo((float)(startX - sliderW), mViewH - scaleLen);
			      path.lineTo((float)(startX + sliderW), mViewH - scaleLen);
			      path.lineTo((float)(startX), mViewH - scaleLen - sliderH);
			      path.close();	      
			      canvas.drawPath(path, mPaintCenterSlider);	
			      
			      canvas.drawLine((float)startX, 0, (float)startX, mViewH - scaleLen, mPaintCenterSlider);
			  }
		  }	   
      }
      else
      {
		  Path path = new Path();	
	      path.moveTo(mViewW/2 - sliderW, mViewH - scaleLen);
	      path.lineTo(mViewW/2 + sliderW, mViewH - scaleLen);
	      path.lineTo(mViewW/2, mViewH - scaleLen - sliderH);
	      path.close();	      
	      canvas.drawPath(path, mPaintCenterSlider);	  

	      canvas.drawRect(mViewW/2, 0, mViewW/2, mViewH - scaleLen, mPaintCenterSlider);
      }
  }
  
  /**
   * Runs from both constructors and creates the detectors and the action handler that the other
   * methods call.
   */
  private void init(Context context)
  {
	    CLLog.d(VIEW_LOG_TAG, "timeline init");      
	  	  	    
	    DisplayMetrics dm = context.getResources().getDisplayMetrics();
	    mDensScaleFactor = dm.scaledDensity;
	        
	    mLimDate = new GregorianCalendar(mTimeZone);  
	    mDayIndex = 0;
	    
	    mSliderTime = System.currentTimeMillis();
	    
	    mCameraTime = System.currentTimeMillis();	    
	    this.mDisplayFlags = (short)(mDisplayFlags | 1);
	    
	    MIN_FLING_VELOCITY = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	    MAX_FLING_VELOCITY = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
	    
	    // E.g. a device maximum of 8000 turns 1000 into about 1333, so the same fling covers
	    // proportionally less distance.
	    VELOCITY_DEFAULT = VELOCITY_DEFAULT * MAX_FLING_VELOCITY /6000f;
	    // The compound assignment truncates: density 2.75 gives (int)16.5 = 16.
	    AUTO_SCROLL_STEP *= dm.scaledDensity;
	    
	    initPainters();

	    mScroller = new Scroller(context);
	    mSwipeGestureListener = new SwipeGestureListener();
	    mSwipeDetector = new GestureDetector(context, mSwipeGestureListener);
	    
	    try
	    {
	      mScaleGestureListener = new ScaleGestureListener();
	      mScaleDetector = new ScaleGestureDetector(context, mScaleGestureListener);	      

	      mActionHandler = new TimelineActionHandler()
	      {
	        public void adjustFramePosition()
	        {
	        	// Keeps the view centre inside the frame: a frame ending left of the centre is
	        	// moved so its right edge sits there, and one starting right of it gets its left
	        	// edge there.
	        	if (mFrameX + mFrameW < mViewW / 2.0F)
	        	{
	        		mFrameX = mViewW / 2.0F - mFrameW;
	        	}
	        	if (mFrameX > mViewW / 2.0F)
	        	{
	        		mFrameX = mViewW / 2.0F;
	        	}
	        }

	        // Called after a fling ends, after a tap and from stopScrolling; it refreshes the
	        // pointer position before clamping and redrawing.
	        public void onInteractionFinished()
	        {
	        	updateRefPositon();
	        	adjustFramePosition();
	        	invalidate();
	        }

	        public void onScaledFinished()
	        {
	        	updateRefPositon();
	        }
	        
	        public void onScaling(float pos, double deltaScale)
	        {
	        	// deltaScale is the target scale and ds the ratio to the current one. Going from
	        	// 24 to 300 gives ds = 12.5, and clamping then gives ds = 12.5 * 240 / 300 = 10
	        	// and scale 240.
	        	double ds = deltaScale/mScaleFactor;
	        	mScaleFactor = deltaScale;
	        	
	        	if(mScaleFactor > SCALE_RANGE_MAX)
	        	{
	        		ds = ds * SCALE_RANGE_MAX / mScaleFactor;
	        		mScaleFactor = SCALE_RANGE_MAX;
	        	}
	        	else if(mScaleFactor < SCALE_RANGE_MIN)
	        	{
	        		ds = ds * SCALE_RANGE_MIN / mScaleFactor;
	        		mScaleFactor = SCALE_RANGE_MIN;
	        	}	        	
        	  
        	  // The day cache follows the new scale before the frame is resized.
        	  reComputeCache();
	        	  
	          mFrameW *= ds;
	          // Zooms about pos so the time at pos stays there: pos 540, frame x -1000 and ds 2
	          // give 540 - 2 * 1540 = -2540.
	          mFrameX = (float)(pos - ds * (pos - mFrameX));	          

	          mActionHandler.adjustFramePosition();
	          onScaledFinished();
	          invalidate();
	        }

	        public void onScaling(float pos, float spanFactor)
	        {
	            // Acts only when the step heads toward a limit not yet reached; pinching out at
	            // maximum or in at minimum does nothing.
	            if ((spanFactor > 0.0F && mScaleFactor < SCALE_RANGE_MAX) || (spanFactor < 0.0F && mScaleFactor >SCALE_RANGE_MIN))
	            {
	              // The relative step grows with zoom: span +54 px, width 1080 and scale 24 give
	              // 54 / 1080 * (1 + 4 * 23 / 239), about 0.069, so the scale becomes about 25.7.
	              double factor = spanFactor / mViewW * (SCALE_RANGE_MIN + 4.0 * (mScaleFactor - SCALE_RANGE_MIN)/(SCALE_RANGE_MAX - SCALE_RANGE_MIN));
	              factor = 1 + factor;
	              
	              mScaleFactor *= factor;
	              
	          	  if(mScaleFactor > SCALE_RANGE_MAX)
	          	  {
	          		// Clamping also rescales the factor, so the frame grows by exactly the ratio
	          		// the scale really changed.
	          		factor = factor * SCALE_RANGE_MAX / mScaleFactor;
	          		mScaleFactor = SCALE_RANGE_MAX;
	          	  }
	          	  else if(mScaleFactor < SCALE_RANGE_MIN)
	          	  {
	          		factor = factor * SCALE_RANGE_MIN / mScaleFactor;
	          		mScaleFactor = SCALE_RANGE_MIN;
	          	  }
	          	  
	          	  reComputeCache();
	          	  
		          mFrameW *= factor;
		          mFrameX = (float)(pos - factor * (pos - mFrameX));

	              mActionHandler.adjustFramePosition();
	              onScaledFinished();
	              
	              invalidate();
	            }
	          }
	          
	          // Maps pos to a time and reports it. If that time lies after the cut-off, differs
	          // from the touch-down centre time by more than half a second and a listener exists,
	          // it finds the section containing the centre time and sends COMPLETE with its
	          // server, or an empty string when none matches.
	          public void onSelection(float pos, boolean fromAdjustCamera)
	          {
	        	  CLLog.d(VIEW_LOG_TAG, "onSelection pos : " + pos + " mFrameX : " + mFrameX + " mFrameW : " +  mFrameW + " mDensScaleFactor : " + mDensScaleFactor);
	    	      
	        	  long millis = getCurrentTimestamp();
	    	      Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
	    	      Long end = DateTimeHelper.getDayEndMark(millis);	    		  
	    		  
	    		  double left =  mFrameX + OFFSET*mDensScaleFactor;
	    		  double right = mFrameX + mFrameW - OFFSET*mDensScaleFactor;	    		  
	    		  
	    		  long selectTime = (long)(start + (pos - left) * (end - start)/(right - left));
	        	  
	    	      notifyAfterDateChange(selectTime);
	    	      
	    	      long cutOffTime = TimelineView.this.getCutOffTime();        		  
	    	      CLLog.d(VIEW_LOG_TAG, "timeline onTouchEvent selection:" + selectTime + " cutOffTime : " + cutOffTime + " mPositionWhenOnTouchDown : " +  mPositionWhenOnTouchDown + " listener is null : " + (mOnScrollListener == null));	            
	            
	    	      if (selectTime > TimelineView.this.getCutOffTime() &&  Math.abs(selectTime - mPositionWhenOnTouchDown) > MILLIS_PER_SECOND/2 && mOnScrollListener != null)
	    	      {	          
	    	    	  long pos1 = getCurrentPosition();
	    	    	  String server = "";
	                
	    	    	  if(mSectionList != null)
	    	    	  {
	    	    		  // When sections overlap, the last matching one in the list supplies the
	    	    		  // server.
	    	    		  for(SectionInfo section : mSectionList)
	    	    		  {
	    	    			  if(pos1 >= section.getStartTime() && pos1 <= section.getEndTime())
	    	    			  {
	    	    				  server = section.getServer();
	    	    			  }
	    	    		  }
	    	    	  }
	        				  
	    	    	  mOnScrollListener.onScrollStateChanged(TimelineView.this, OnScrollListener.SCROLL_STATE_COMPLETE, server);
	    	      }
	          }          

	          // Moves the frame by deltaX pixels, unless that would push the centre outside the
	          // frame or a boundary check pins the frame instead.
	          public void onSwiping(float deltaX)
	          {
	            if ((mFrameX + deltaX > mViewW / 2.0F) || (mFrameX + mFrameW + deltaX < mViewW / 2.0F))
	              return;
	            // Dragging left moves toward later times and is checked against the right
	            // boundary; dragging right is checked against the left one.
	            if (deltaX < 0.0F)
	            {
	              if (scrollToRightBoundary(deltaX))
	                return;
	            }
	            else if ((deltaX > 0.0F) && (scrollToLeftBoundary(deltaX)))
	            {
	              return;
	            }

	            mFrameX += deltaX;
	            
	            invalidate();	          	
	          }
	        };
	       }
	      catch (Exception e)
	      {
	        // Exceptions while building these are printed and not rethrown.
	        e.printStackTrace();
	      }
  }

  /**
   * Builds the paints and registers one per event type. Deleted and Updating share the background
   * paint, so their bars use the background shader, and setEventColor on either type changes that
   * shared paint.
   */
  private void initPainters()
  {
	  mPaintBkg = new Paint();
	  mPaintBkg.setAntiAlias(true);
	  LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, mViewH, -460551, -1, Shader.TileMode.REPEAT);
	  mPaintBkg.setShader(gradient);
	  mPaintBkg.setAlpha(mAlfpha);

	  Paint motionPaint = new Paint();
	  motionPaint.setColor(-855934645);
	  motionPaint.setStyle(Paint.Style.FILL);
	  motionPaint.setStrokeWidth(0.0F);

	  Paint facePaint = new Paint();
	  facePaint.setColor(-855911848);
	  facePaint.setStyle(Paint.Style.FILL);
	  facePaint.setStrokeWidth(0.0F);

	  Paint soundPaint = new Paint();
	  soundPaint.setColor(-862857511);
	  soundPaint.setStyle(Paint.Style.FILL);
	  soundPaint.setStrokeWidth(0.0F);

	  Paint cashierPaint = new Paint();
	  cashierPaint.setColor(-16720240);
	  cashierPaint.setStyle(Paint.Style.FILL);
	  cashierPaint.setStrokeWidth(0.0F);

	  Paint peoplePaint = new Paint();
	  peoplePaint.setColor(-5197648);
	  peoplePaint.setStyle(Paint.Style.FILL);
	  peoplePaint.setStrokeWidth(0.0F);

	  mEventPaintMap.put(EventInfo.EventType.Motion, motionPaint);
	  mEventPaintMap.put(EventInfo.EventType.Face, facePaint);
	  mEventPaintMap.put(EventInfo.EventType.Sound, soundPaint);
	  mEventPaintMap.put(EventInfo.EventType.Deleted, mPaintBkg);
	  mEventPaintMap.put(EventInfo.EventType.Updating, mPaintBkg);
	  mEventPaintMap.put(EventInfo.EventType.Cashier, cashierPaint);
	  mEventPaintMap.put(EventInfo.EventType.PEOPLE, peoplePaint);

	  mPaintSection = new Paint();
	  mPaintSection.setColor(-5197648);
	  mPaintSection.setStyle(Paint.Style.FILL);
	  mPaintSection.setStrokeWidth(0.0F);

	  mPaintSlider = new Paint();
	  mPaintSlider.setColor(-13462017);
	  mPaintSlider.setStyle(Paint.Style.FILL);
	  mPaintSlider.setStrokeWidth(0.0F);

	  mPaintCenterSlider = new Paint();
	  mPaintCenterSlider.setColor(-16748824);
	  mPaintCenterSlider.setStyle(Paint.Style.FILL);
	  mPaintCenterSlider.setStrokeWidth(0.0F);

	  mPaintScratch = new Paint();
	  mPaintScratch.setColor(-9211021);
	  mPaintScratch.setStyle(Paint.Style.FILL);
	  mPaintScratch.setAntiAlias(true);
	  mPaintScratch.setStrokeWidth(2.0F);
	  // Label text size of 10 density units.
	  mPaintScratch.setTextSize(mDensScaleFactor * 10.0F);
  }
  
  /**
   * Afterwards the handler drops its messages and both data lists are emptied.
   */
  public void close()
  {
	  this.mIsClosed = true;
	  clear();
  }
   
  @Override
  public void computeScroll()
  {
    if (this.mScroller.computeScrollOffset())
    {
      // Re-posting on each frame keeps the enable message 5 seconds behind the last fling frame.
      mHandler.removeMessages(SEND_ENABLE_SCROLL); 
      mHandler.sendEmptyMessageDelayed(SEND_ENABLE_SCROLL, SEND_ENABLE_SCROLLDELAY);
      
      int end = this.mScroller.getFinalX() - this.mScroller.getStartX();
      // Integer division of the remaining distance by AUTO_SCROLL_STEP, so each frame takes a
      // shrinking step: total 2079, start 0, current 500 and step 16 give 1579 / 16 = 98 px.
      float f = (end - this.mScroller.getCurrX())/AUTO_SCROLL_STEP;
      CLLog.d(VIEW_LOG_TAG, "computeScroll getFinalX() : " + this.mScroller.getFinalX() + " getStartX() : " + " getCurrX() : " + this.mScroller.getCurrX() + " totalX : " + end + " swipe : " +f );
      
      // More than about a pixel left means keep swiping. Otherwise the fling has arrived, and if
      // it is still flagged as scrolling the centre time is selected once and the interaction
      // finished.
      if (Math.abs(this.mScroller.getCurrX() - this.mScroller.getFinalX()) > 1.1D)
      {
        this.mActionHandler.onSwiping(f);
        this.mSwipeGestureListener.setScrolling(true);
      }
      else if (this.mSwipeGestureListener.isScrolling())
      {
        this.mActionHandler.onSelection(mViewW / 2, true);
        this.mActionHandler.onInteractionFinished();
        this.mSwipeGestureListener.setScrolling(false);
      }
      
      updateDate(this.mViewW/2);
      // The redraw leads to another computeScroll call until the Scroller finishes.
      postInvalidate();
    }
  }  

  @Override
  protected void onDraw(Canvas canvas)
  {
	    // Drawing order sets the stacking: background, sections, events, pointer, then the tick
	    // ruler on top.
	    if(bDebug)
	    	CLLog.d(VIEW_LOG_TAG, "onDraw!!!!!!!!!!!!!!!");
	    
	    super.onDraw(canvas);
	    
	    drawBackground(canvas);
	    
	    drawSectionRecords(mFrameX, mFrameX +mFrameW, canvas);
	    
	    drawEventRecords(mFrameX, mFrameX +mFrameW, canvas);
	    
	    drawSlider(mFrameX, mFrameX +mFrameW, canvas);	    
	    
	    drawScaleDays(canvas);	    
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
	  super.onSizeChanged(w, h, oldw, oldh);
	    CLLog.d(VIEW_LOG_TAG, "timeline size changed width : " + w + " oldwidth : " + oldw + " height : " + h);
	    
	    // Stores the size and rebuilds or rescales the frame through reset; the first call has
	    // oldw 0.
	    mViewW = w;
	    mViewH = h;	
	    
	    reset(w, oldw);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
	  // While disabled, every event is consumed and ignored.
	  if(mIsEnabled == false)
	  {
		  return true;
	  }      
	  
	  boolean flag = false;

	  try
	  {		  
		    // Action 0 is the down event: it remembers the centre time for onSelection, halts any
		    // fling and starts a tap sequence.
		    if (event.getAction() == 0)
		    {
		      this.mPositionWhenOnTouchDown = getCurrentPosition();
		      CLLog.d(VIEW_LOG_TAG, "timeline onTouchEvent down:" + mPositionWhenOnTouchDown);
		      
		      if (!this.mScroller.isFinished())
		      {
		      	mScroller.abortAnimation();
		      }
		      
		      if(mImaginaryMoveSequence == null)
		      	mImaginaryMoveSequence = new StringBuilder(Integer.toString(event.getAction()));
		    }
		    else if (event.getAction() == 1)
		    {
			      // On the up event the sequence is closed; a match counts as a tap and selects
			      // the centre time 20 ms later. Scrolling and scaling flags are cleared in either
			      // case.
			      CLLog.d(VIEW_LOG_TAG, "timeline onTouchEvent up");
			      
			      if(mImaginaryMoveSequence != null)
			      {
			      	mImaginaryMoveSequence.append(event.getAction());
			      	
			      	// a down, a limited number of moves and an up count as a tap
			      	if(Pattern.matches(mImaginaryMovePattern, mImaginaryMoveSequence.toString()))
			      	{
			      		CLLog.d(VIEW_LOG_TAG, "timeline ontouchEvent x : " + event.getX());
			      		
			      		mImaginaryMoveSequence = null;
			      		
			      		mHandler.sendEmptyMessageDelayed(SEND_SELECT, SEND_SELECT_DELAY);
			      		this.mActionHandler.onInteractionFinished();
			      	}
			      }

				mSwipeGestureListener.setScrolling(false);
				mScaleGestureListener.setIsScaling(false);
		    }
		    else if(event.getAction() == 2)
		    {
		    	// On a move event (2) the sequence grows while no pinch is active and its length
		    	// is at most MAX_IMG_MOVE; otherwise it is dropped, so the touch no longer counts
		    	// as a tap.
		    	if(mImaginaryMoveSequence != null)
		    	{
		    		CLLog.d(VIEW_LOG_TAG, "timeline onTouchEvent move");
		    		
			    	if(mScaleGestureListener != null && mScaleGestureListener.isScaling() == false && mImaginaryMoveSequence.toString().length() <= MAX_IMG_MOVE)
			    		mImaginaryMoveSequence.append(event.getAction());
			    	else
			    	{
			    		mImaginaryMoveSequence = null;
			    	}
		    	}
		    }
	
		    CLLog.d(VIEW_LOG_TAG, "timeline onTouchEvent flag 11111 : " + flag);	    
		    
		    // The swipe detector sees every event; the scale detector only gets those the swipe
		    // detector left unhandled.
		    flag = this.mSwipeDetector.onTouchEvent(event);
		    CLLog.d(VIEW_LOG_TAG, "onTouchEvent flag 22222 : " + flag);	 
		    
		    if(!flag)
		    	flag = mScaleDetector.onTouchEvent(event);
		    
		    
		    CLLog.d(VIEW_LOG_TAG, "onTouchEvent flag 33333 : " + flag);	    
	    }
	    
	    catch(Exception e)
	    {}	    

	  // Exceptions from either detector are swallowed and the flag reached so far is returned.
	  return flag;
  }


  public boolean ZoomInEnabled()
  {
    return this.mScaleFactor < SCALE_RANGE_MAX;
  }

  public boolean ZoomOutEnabled()
  {
    return this.mScaleFactor > SCALE_RANGE_MIN;
  }

  /**
   * Jumps to the absolute scale f around the view centre; ignored while disabled.
   */
  public void zoomTo(double f)
  {
    if (mIsEnabled == true)
    	mActionHandler.onScaling(this.mViewW/2f, f);
  }

  /**
   * Ignored during a swipe or pinch. A time inside the range is moved to mRefPos through
   * onSwiping, so the usual boundary rules apply, and the centre time is reported either way.
   */
  public void scrollTo(long millis)
  {
	  if(mSwipeGestureListener != null && mSwipeGestureListener.isScrolling())
	  {
		  return;
	  }
	  
	  if(mScaleGestureListener != null && mScaleGestureListener.isScaling())
	  {
		  return;
	  }
	  
	  long current = getCurrentTimestamp();
      Long start =  DateTimeHelper.getDayStartMark(current) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
      Long end = DateTimeHelper.getDayEndMark(current);
	  
      if(millis >= start && millis <= end)
      {
	      double left = mFrameX + OFFSET * mDensScaleFactor;
	      double right = mFrameX + mFrameW - OFFSET * mDensScaleFactor;	
	      double time = (right - left) * (millis - start) / (end - start) + left;
	      
	      mActionHandler.onSwiping(mRefPos - (float)time);
      }
      
      updateDate(mViewW/2);
  }
  
  
  /**
   * Ends any fling, resets the pointer position to the centre and moves mSliderTime there, then
   * reports mSliderTime itself rather than the computed centre time.
   */
  public void scrollToPlayerTime()
  {
	  stopScrolling();
	  mRefPos = mViewW/2;
	  
	  long millis = getCurrentTimestamp();
      Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
      Long end = DateTimeHelper.getDayEndMark(millis);
      
      if(!(this.mSliderTime < start) && !(this.mSliderTime > end))
      {
		  double left = mFrameX + OFFSET * mDensScaleFactor;
		  double right = mFrameX + mFrameW - OFFSET * mDensScaleFactor;	
		  double time = (right - left) * (mSliderTime - start) / (end - start) + left;
		  
		  mActionHandler.onSwiping((float)(mViewW/2) - (float)time);
      }
      
      this.notifyAfterDateChange(this.mSliderTime);
  }

  /**
   * Fewer days need ticks when zoomed in: above 100 one day each side, above 24 two, and below
   * that more as the scale falls. Scale 1 with 61 days gives 2 + 23 * 61 / 24, truncated to 60.
   */
  private void reComputeCache()
  {
	  if(mScaleFactor > 100)
	  {
		  DAY_CACHE = 1;
	  }
	  else if(mScaleFactor > 24)
	  {
		  DAY_CACHE = 2;
	  }
	  else
	  {
		  DAY_CACHE = (int)(2 + (24 - mScaleFactor) * this.DAY_MAX_COUNT/24);
	  }
	  
	  CLLog.d(VIEW_LOG_TAG, "recompute DAY_CACHE : " + DAY_CACHE);
  }

  public double getCurrentScale()
  {
    return this.mScaleFactor;
  }
  
  public long getPlayerCurrentTime()
  {
	  return mSliderTime;
  }

  public double getMinZoomScale()
  {
    return SCALE_RANGE_MIN;
  }

  public double getMaxZoomScale()
  {
    return SCALE_RANGE_MAX;
  }

  /**
   * Time under the view centre, the inverse of the frame mapping at mViewW / 2.
   */
  public long getCurrentPosition() 
  {
	  float x = mViewW/2;
	  
	  CLLog.d(VIEW_LOG_TAG, "getCenterTime pos : " + x + " mFrameX : " + mFrameX + " mFrameW : " + mFrameW + " mDensScaleFactor : " + mDensScaleFactor);
	  
	  long millis = getCurrentTimestamp();
      Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
      Long end = DateTimeHelper.getDayEndMark(millis);
      
      double pixs = mFrameX + OFFSET*mDensScaleFactor;
      double pixe = mFrameX + mFrameW - OFFSET*mDensScaleFactor;
      
      return (long) (start + (x - pixs) * (end - start) / (pixe - pixs));
  }
  
  public void setIs24Hour(boolean is24Hour)
  {
	  b24Hour = is24Hour;
  }
  
  /**
   * Stores days plus one margin day, counting negatives as 0, so 7 gives 8. With a known width,
   * reset with equal widths keeps the frame and only refreshes the cache and clamping.
   */
  public void setDays(int days)
  {
      CLLog.d(VIEW_LOG_TAG, "timeline initScaleDays mViewW : " + mViewW + " days : " + days);			              
            
      this.DAY_MAX_COUNT = (days <= 0? 0 : days) + DAY_MARGIN;
      mFocusDayIndex = DAY_MAX_COUNT-1;
      
      if(this.mViewW > 0)
      {
    	  reset(this.mViewW, this.mViewW);
      }
  }
  
  /**
   * With oldw 0 it lays out the frame from scratch for mScaleType; otherwise frame and pointer
   * scale by w / oldw, so 1080 to 2160 doubles them.
   */
  private void reset(int w, int oldw)
  {
	  CLLog.d(VIEW_LOG_TAG, "timeline reset width : " + w + " oldw : " + oldw);
	  
      if(oldw == 0)
      {
          if(mScaleType == InitScale.Hour)
          {
          	long millis = getCurrentTimestamp();
          	Long start =  DateTimeHelper.getDayStartMark(millis) - (DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
          	Long end = DateTimeHelper.getDayEndMark(millis);
          	 
          	 
          	// One view width per hour, placed so 35 minutes before the current timestamp sits at x
          	// 0, which puts about 5 minutes before it at the centre.
          	this.mFrameX = mViewW * -1 * 24 * DAY_MAX_COUNT * (millis - start - 30 * MILLIS_PER_MINUTE - 5 * MILLIS_PER_MINUTE)/(end - start);
          	this.mFrameW = mViewW * 24 * DAY_MAX_COUNT;
          	mScaleFactor = 24;
          }
          else
          {
        	  // One view width per day, with the last day filling the view.
        	  this.mFrameX = mViewW * (DAY_MARGIN - this.DAY_MAX_COUNT);
        	  this.mFrameW = mViewW * DAY_MAX_COUNT;
        	  mScaleFactor = SCALE_RANGE_MIN;
          }          

          mRefPos = mViewW/2;
      }
      else
      {  
      	this.mFrameX = this.mFrameX * w / oldw;
      	this.mFrameW = this.mFrameW * w / oldw;
      	
      	mRefPos = mRefPos * w / oldw;
      }
      
      this.reComputeCache();
	  this.mActionHandler.adjustFramePosition();
	  
      invalidate();
  }
  
  /**
   * Appends under the list's lock; null or empty input is ignored.
   */
  public void addEventList(List<TimelineEventInfo> eventList)
  {
    synchronized (this.mEventList)
    {
      CLLog.d(VIEW_LOG_TAG, "addEventList size = " + ((eventList == null) ? 0 : eventList.size()));
      if (eventList != null && eventList.size() > 0)
      {
        this.mEventList.addAll(eventList);
      }
    }
  }

  public void addSectionList(List<TimelineSectionInfo> sectionList)
  {
    synchronized (this.mSectionList)
    {
      CLLog.d(VIEW_LOG_TAG, "addSectionList size = " + ((sectionList == null) ? 0 : sectionList.size()));
      if (sectionList != null && sectionList.size() > 0)
      {
        this.mSectionList.addAll(sectionList);
      }
    }
  }
  
  /**
   * Replaces the contents under the lock; null leaves the list empty.
   */
  public void setEventList(List<TimelineEventInfo> eventList)
  {
    synchronized (this.mEventList)
    {
      CLLog.d(VIEW_LOG_TAG, "setEventList size = " + ((eventList == null) ? 0 : eventList.size()));
      
      mEventList.clear();
      if (eventList != null)
      {
        this.mEventList.addAll(eventList);
      }
    }
  }

  /**
   * Recolours the registered paint, or registers a new fill paint for a type that had none.
   */
  public void setEventColor(EventInfo.EventType eventType, int color)
  {
    CLLog.d(VIEW_LOG_TAG, "setEventColor eventType is " + eventType.name() + " color is " + color);
    Paint paint = mEventPaintMap.get(eventType);

    if (paint == null)
    {
      paint = new Paint();
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(0.0F);
    }

    paint.setColor(color);
    mEventPaintMap.put(eventType, paint);
  }
  
  public void setSectionColor(int color)
  {
	  mPaintSection.setColor(color);
  }
  
  /**
   * Moves the pointer's time and redraws; at rest the pointer is drawn at mRefPos, which only
   * changes on the next finished interaction.
   */
  public void setPlayerCurrentTime(long millis)
  {
	  this.mSliderTime = millis;
	  invalidate();
  }

  public void setSectionList(List<TimelineSectionInfo> sectionList)
  {
    synchronized (this.mSectionList)
    {
      CLLog.d(VIEW_LOG_TAG, "setSectionList size = " + ((sectionList == null) ? 0 : sectionList.size()));
      this.mSectionList.clear();
      if (sectionList != null && sectionList.size() > 0)
      {
      	this.mSectionList.addAll(sectionList);
      }
    }
  }

  
  /**
   * Null or the same zone ID is ignored; a new zone is applied to mLimDate, and drawDayScale uses
   * it for the labels.
   */
  public void setTimeZone(TimeZone timeZone)
  {
    if (timeZone == null)
      return;
    if (!timeZone.getID().equals(this.mTimeZone.getID()))
    {
      this.mTimeZone = timeZone;
      mLimDate.setTimeZone(mTimeZone);
    }
  }  

  /**
   * Empties both lists without redrawing.
   */
  public void clear()
  {
    CLLog.d(VIEW_LOG_TAG, "timeline clear");	    

    mEventList.clear();
    mSectionList.clear();
  }

  @Override
  public void setEnabled(boolean enabled)
  {
	// Only gates onTouchEvent and zoomTo.
	this.mIsEnabled = enabled;
  }
  
  public void setLiveMode(boolean bLiveMode)
  {
	if(this.bLiveMode != bLiveMode)
	{
		this.bLiveMode = bLiveMode;
	}
  }
  
  public long getCameraTime()
  {
	  return mCameraTime;
  }
  
  public long date()
  {
	return getCurrentTimestamp();
  }
  

  /**
   * Anchor for every range calculation: a copy of mLimDate moved by mDayIndex days, so the range
   * stays fixed until either changes.
   */
  public long getCurrentTimestamp()
  {
	  GregorianCalendar _GregorianCalendar = (GregorianCalendar)mLimDate.clone();
	  _GregorianCalendar.add(Calendar.DATE, mDayIndex);

	  return _GregorianCalendar.getTimeInMillis();
  }

  public void setOnScrollListener(OnScrollListener onScrollListener)
  {
    this.mOnScrollListener = onScrollListener;
  }  
  
  /**
   * Now minus DAY_MAX_COUNT - 1 days; unlike the range start, it is not snapped to a day start and
   * moves with the clock.
   */
  private long getCutOffTime()
  {    
      return System.currentTimeMillis() -(DAY_MAX_COUNT-1) * MILLIS_PER_DAY;
  }
  
}

package com.iot.industry.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.privivel.delegate.task.opcloud.SimpleEventInfo;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Playback timeline of the player. Time runs left to right; the time under the middle of the
 * view is the centre time, which the player follows. It draws the recorded sections and events
 * held by TimelineDataManager above a scale of times, from initScaleDays days back up to now.
 * Dragging moves it (a pinch zooms), and when the finger lifts the delegate hears which record
 * lies under the middle, or that the drag ran into now (live) or into the earliest day. In
 * manager mode a clip range is shown whose two ends can be dragged.
 */
public class NewTimeline extends View {

    /** Most days the timeline reaches back, today included. */
    public static final int DAY_MAX_COUNT = 30;

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long[] TICK_INTERVALS = {MINUTE, 5 * MINUTE, 10 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 6 * HOUR, 12 * HOUR};
    /** Length of a new clip range. */
    private static final long DEFAULT_CLIP = 30 * 1000L;

    // scroll states told to onScrollStateChanged
    private static final int SCROLL_STATE_SCROLLING = 1;
    private static final int SCROLL_STATE_START = 2;
    private static final int SCROLL_STATE_END = 3;
    private static final int SCROLL_TO_END = 4;
    private static final int SCROLL_TO_NOT_END = 5;

    public enum InitScale {
        /** an hour across the view */
        Hour,
        /** ten minutes across the view */
        TenMinutes
    }

    /** The clip range as the user left it: start and length in seconds. */
    public static class ClipDragInfo {
        public long startTime;
        public int during;
    }

    public interface TimelineDelegate {
        void onScrollStateChanged(int newState);

        /** The middle of the timeline moved to time while the user drags it. */
        void onDateChanged(long time);

        /** true: dragged into now (live); false: dragged into the earliest day. */
        void onScrollToEnd(boolean isToEnd);

        void onTouchState(MotionEvent event);

        void onRecordSelected(ArchiveRecord record, long time, boolean scrolled);

        void onSelectedTimeChanged(ClipDragInfo info);

        void onScaleCompleted();

        /** A tap without a drag: the timeline went back to the playing time. */
        void onReset();

        /** The playing time left (true) or came back into (false) the shown span. */
        void onRefPosChanged(boolean isOutter);
    }

    private final Paint mSectionPaint = new Paint();
    private final Paint mEventPaint = new Paint();
    private final Paint mOutOfRangePaint = new Paint();
    private final Paint mClipPaint = new Paint();
    private final Paint mHandlePaint = new Paint();
    private final Paint mTickPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private final int mScaleBottom;
    private final float mHandleWidth;

    private TimelineDelegate mDelegate;
    private TimeZone mTimeZone = TimeZone.getDefault();
    private boolean mIs24Hour = true;
    private int mDays = DAY_MAX_COUNT - 1;
    /** Milliseconds across the width of the view. */
    private long mSpan = HOUR;
    private long mCenterTime = System.currentTimeMillis();
    private long mSliderTime = mCenterTime;
    private boolean mLiveMode;
    private boolean mAtEnd;
    private boolean mRefOutside;

    private boolean mManagerMode;
    private long mSelectedStartTime;
    private long mSelectedEndTime;

    private boolean mTouching;
    private boolean mScrolled;
    private boolean mScaled;
    private float mDownX;
    private float mLastX;
    /** 0 none, 1 the start of the clip range, 2 its end. */
    private int mDraggedHandle;
    /** A time chosen by date whose record is chosen once the sections around it are there; 0 none. */
    private long mPendingSelectTime;
    /** Spans whose sections were reported complete, as {start, end}, since the data was last loaded. */
    private final List<long[]> mCompleteSpans = new ArrayList<>();

    /** Hears that the sections of a span are there (asked for by onDateChanged), on another thread. */
    private final TimelineDataManager.ITimelineDataListener mDataListener = new TimelineDataManager.ITimelineDataListener() {
        @Override
        public void TimelineSectionDataChanged(List<TimelineSectionInfo> sectionInfos) {
        }

        @Override
        public void TimelineEventDataChanged(List<TimelineEventInfo> eventInfos) {
        }

        @Override
        public void TimelineSectionDataCompleted(final long start, final long end) {
            post(new Runnable() {
                @Override
                public void run() {
                    mCompleteSpans.add(new long[]{start, end});
                    selectPending();
                }
            });
        }

        @Override
        public void TimelineEventDataCompleted(long start, long end) {
        }
    };

    public NewTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mScaleBottom = (int) (20 * density);
        mHandleWidth = 4 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSectionPaint.setColor(0xFF8EC5FF);
        mEventPaint.setColor(0xFFFF9A3C);
        mOutOfRangePaint.setColor(0x22000000);
        mClipPaint.setColor(0x553A8EF6);
        mHandlePaint.setColor(0xFF3A8EF6);
        mTickPaint.setColor(0xFF999999);
        mTickPaint.setStrokeWidth(density);
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        TimelineDataManager.getInstance().addListener(mDataListener);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScaled = true;
                mSpan = Math.max(10 * MINUTE, Math.min(DAY, (long) (mSpan / detector.getScaleFactor())));
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mDelegate != null) {
                    mDelegate.onScaleCompleted();
                }
            }
        });
    }

    public void setDelegate(TimelineDelegate delegate) {
        mDelegate = delegate;
    }

    public void close() {
        mDelegate = null;
        TimelineDataManager.getInstance().removeListener(mDataListener);
    }

    public void initScaleType(InitScale scale) {
        mSpan = scale == InitScale.TenMinutes ? 10 * MINUTE : HOUR;
        invalidate();
    }

    /** How many days before now the timeline reaches. */
    public void initScaleDays(int days) {
        mDays = days;
        invalidate();
    }

    public void setTimeZone(TimeZone timeZone) {
        mTimeZone = timeZone;
        invalidate();
    }

    public void setIs24Hour(boolean is24Hour) {
        mIs24Hour = is24Hour;
        invalidate();
    }

    /** Height in pixels of the scale of times along the bottom. */
    public int getScaleBottom() {
        return mScaleBottom;
    }

    public void setLiveMode(boolean liveMode) {
        mLiveMode = liveMode;
    }

    public boolean isbLiveMode() {
        return mLiveMode;
    }

    private long getMinTime() {
        return System.currentTimeMillis() - mDays * DAY;
    }

    private long clamp(long time) {
        return Math.max(getMinTime(), Math.min(System.currentTimeMillis(), time));
    }

    public long getCenterTime() {
        return mCenterTime;
    }

    /** The time the user looks at: the middle of the timeline. */
    public long getCameraTime() {
        return mCenterTime;
    }

    /** The time the player is at. */
    public long getCurrentPlayTime() {
        return mSliderTime;
    }

    /** Tells the timeline where the player is; it does not move the timeline. */
    public void updSliderTimestamp(long time) {
        mSliderTime = time;
        checkRefPos();
    }

    /** Puts time in the middle, unless the user is dragging the timeline. */
    public void scrollTo(long time) {
        if (mTouching) {
            return;
        }
        mCenterTime = clamp(time);
        checkRefPos();
        invalidate();
    }

    /** Puts the playing time in the middle. */
    public void gotoNowPlaying() {
        mCenterTime = clamp(mSliderTime);
        checkRefPos();
        invalidate();
    }

    /**
     * Puts time in the middle; with select the record there is chosen as if the user had dragged
     * the timeline to it, once the sections around it that onDateChanged asks for are there.
     */
    public void scrollToDay(long time, boolean select) {
        mCenterTime = clamp(time);
        invalidate();
        if (mDelegate != null) {
            mPendingSelectTime = select ? mCenterTime : 0;
            mDelegate.onDateChanged(mCenterTime);
            selectPending();
        }
    }

    /** A time chosen by date gets its record once the sections of a span around it are there. */
    private void selectPending() {
        for (long[] span : mCompleteSpans) {
            if (mPendingSelectTime >= span[0] && mPendingSelectTime <= span[1] && mDelegate != null) {
                long time = mPendingSelectTime;
                mPendingSelectTime = 0;
                mDelegate.onRecordSelected(findRecordByTime(time), time, true);
                return;
            }
        }
    }

    /** The timeline's data is loaded anew: no span counts as complete until it is reported again. */
    public void forgetCompleteSpans() {
        mCompleteSpans.clear();
    }

    /**
     * Puts the event in the middle and returns its record: the event with this key, or the record
     * at time.
     */
    public ArchiveRecord scrollToEvent(long time, String eventKey) {
        ArchiveRecord found = null;
        for (ArchiveRecord record : TimelineDataManager.getInstance().getEventObjects()) {
            if (record.getEventInfo() != null && record.getEventInfo().getEventId().equals(eventKey)) {
                found = record;
                break;
            }
        }
        if (found == null) {
            found = findRecordByTime(time);
        }
        mCenterTime = clamp(time);
        mSliderTime = mCenterTime;
        invalidate();
        return found;
    }

    /**
     * Moves to the first section starting at or after time and chooses it; with none there the
     * timeline goes to now (live).
     */
    public void scrollToRightNearestSection(long time) {
        ArchiveRecord nearest = null;
        for (ArchiveRecord record : TimelineDataManager.getInstance().getSectionObjects()) {
            if (record.startsAt() >= time && (nearest == null || record.startsAt() < nearest.startsAt())) {
                nearest = record;
            }
        }
        if (nearest == null) {
            mCenterTime = System.currentTimeMillis();
            invalidate();
            if (mDelegate != null) {
                mDelegate.onScrollToEnd(true);
            }
            return;
        }
        mCenterTime = clamp(nearest.startsAt());
        invalidate();
        if (mDelegate != null) {
            mDelegate.onRecordSelected(nearest, mCenterTime, true);
        }
    }

    /** The event at time, else the recorded section at time, else null. */
    public ArchiveRecord findRecordByTime(long time) {
        for (ArchiveRecord record : TimelineDataManager.getInstance().getEventObjects()) {
            if (record.includes(time)) {
                return record;
            }
        }
        return TimelineDataManager.getInstance().findRecSectionByTime(time);
    }

    /** The earliest record (section or event) with a part between start and end, or null. */
    public ArchiveRecord getSelectRecord(long start, long end) {
        ArchiveRecord earliest = null;
        List<ArchiveRecord> records = TimelineDataManager.getInstance().getSectionObjects();
        records.addAll(TimelineDataManager.getInstance().getEventObjects());
        for (ArchiveRecord record : records) {
            boolean overlaps = record.startsAt() <= end && record.startsAt() + record.duration() >= start;
            if (overlaps && (earliest == null || record.startsAt() < earliest.startsAt())) {
                earliest = record;
            }
        }
        return earliest;
    }

    /** The record at currTime as a clip named eventName, or null when nothing was recorded then. */
    public SimpleEventInfo formatClip(String eventName, long currTime) {
        ArchiveRecord record = findRecordByTime(currTime);
        if (record == null) {
            return null;
        }
        return new SimpleEventInfo(null, record.startsAt(), record.startsAt() + record.duration(),
                eventName, record.isEvent(), record.getDownloadServer());
    }

    // ---- clip range (manager mode) ----

    public boolean isManagerMode() {
        return mManagerMode;
    }

    public void setManagerMode(boolean managerMode) {
        mManagerMode = managerMode;
        invalidate();
    }

    /** Starts the clip range at time, keeping its length (a new range is 30 seconds long). */
    public void setSelectedStartTime(long time) {
        long length = mSelectedEndTime > mSelectedStartTime ? mSelectedEndTime - mSelectedStartTime : DEFAULT_CLIP;
        mSelectedStartTime = time;
        mSelectedEndTime = time + length;
        notifySelectedTime();
    }

    public void setSelectedEndTime(long time) {
        mSelectedEndTime = time;
        notifySelectedTime();
    }

    public long getSelectedStartTime() {
        return mSelectedStartTime;
    }

    public long getSelectedEndTime() {
        return mSelectedEndTime;
    }

    /** Length of the clip range in seconds. */
    public long getSelectedSeconds() {
        return (mSelectedEndTime - mSelectedStartTime) / 1000;
    }

    /** Moves the clip range to start at the chosen time and shows it. */
    public void updateSelectedTimeByChoose(long time) {
        setSelectedStartTime(time);
        mCenterTime = clamp(time);
    }

    private void notifySelectedTime() {
        invalidate();
        if (mDelegate != null) {
            ClipDragInfo info = new ClipDragInfo();
            info.startTime = mSelectedStartTime;
            info.during = (int) ((mSelectedEndTime - mSelectedStartTime) / 1000);
            mDelegate.onSelectedTimeChanged(info);
        }
    }

    // ---- drawing ----

    private float timeToX(long time) {
        return getWidth() / 2f + (time - mCenterTime) * (float) getWidth() / mSpan;
    }

    private long xToTime(float x) {
        return mCenterTime + (long) ((x - getWidth() / 2f) * mSpan / getWidth());
    }

    private void checkRefPos() {
        boolean outside = Math.abs(mSliderTime - mCenterTime) > mSpan / 2;
        if (outside != mRefOutside) {
            mRefOutside = outside;
            if (mDelegate != null) {
                mDelegate.onRefPosChanged(outside);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0) {
            return;
        }
        float bandBottom = getHeight() - mScaleBottom;
        long left = xToTime(0);
        long right = xToTime(getWidth());

        // before the earliest day and after now nothing can be played
        float minX = timeToX(getMinTime());
        if (minX > 0) {
            canvas.drawRect(0, 0, minX, bandBottom, mOutOfRangePaint);
        }
        float nowX = timeToX(System.currentTimeMillis());
        if (nowX < getWidth()) {
            canvas.drawRect(nowX, 0, getWidth(), bandBottom, mOutOfRangePaint);
        }

        TimelineDataManager manager = TimelineDataManager.getInstance();
        drawRecords(canvas, manager.getSectionObjects(), left, right, 0, bandBottom, mSectionPaint);
        drawRecords(canvas, manager.getEventObjects(), left, right, bandBottom / 2, bandBottom, mEventPaint);

        if (mManagerMode) {
            float startX = timeToX(mSelectedStartTime);
            float endX = timeToX(mSelectedEndTime);
            canvas.drawRect(startX, 0, endX, bandBottom, mClipPaint);
            canvas.drawRect(startX - mHandleWidth / 2, 0, startX + mHandleWidth / 2, bandBottom, mHandlePaint);
            canvas.drawRect(endX - mHandleWidth / 2, 0, endX + mHandleWidth / 2, bandBottom, mHandlePaint);
        }

        drawScale(canvas, left, right, bandBottom);
    }

    private void drawRecords(Canvas canvas, List<ArchiveRecord> records, long left, long right, float top, float bottom, Paint paint) {
        for (ArchiveRecord record : records) {
            long start = record.startsAt();
            long end = start + record.duration();
            if (end < left || start > right) {
                continue;
            }
            // at least a pixel wide, so that short events show
            float startX = timeToX(start);
            canvas.drawRect(startX, top, Math.max(timeToX(end), startX + 1), bottom, paint);
        }
    }

    private void drawScale(Canvas canvas, long left, long right, float bandBottom) {
        // the smallest interval that leaves room for a label
        long interval = TICK_INTERVALS[TICK_INTERVALS.length - 1];
        float minSpacing = mTextPaint.measureText("00:00 AM") * 1.5f;
        for (long candidate : TICK_INTERVALS) {
            if (candidate * (float) getWidth() / mSpan >= minSpacing) {
                interval = candidate;
                break;
            }
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(mIs24Hour ? "HH:mm" : "h:mm a", Locale.getDefault());
        timeFormat.setTimeZone(mTimeZone);
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        dayFormat.setTimeZone(mTimeZone);

        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, mTickPaint);
        // ticks fall on whole intervals of the local time
        long offset = mTimeZone.getOffset(left);
        long tick = ((left + offset) / interval + 1) * interval - offset;
        float textY = bandBottom + mScaleBottom / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        Calendar calendar = Calendar.getInstance(mTimeZone);
        for (; tick <= right; tick += interval) {
            float x = timeToX(tick);
            canvas.drawLine(x, bandBottom - mScaleBottom / 3f, x, bandBottom, mTickPaint);
            calendar.setTimeInMillis(tick);
            boolean dayStart = calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0;
            canvas.drawText((dayStart ? dayFormat : timeFormat).format(tick), x, textY, mTextPaint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (mDelegate != null) {
            mDelegate.onTouchState(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mPendingSelectTime = 0;
                mScrolled = false;
                mScaled = false;
                mDownX = event.getX();
                mLastX = event.getX();
                mDraggedHandle = 0;
                if (mManagerMode) {
                    float grab = 3 * mHandleWidth + mTouchSlop;
                    if (Math.abs(event.getX() - timeToX(mSelectedStartTime)) < grab) {
                        mDraggedHandle = 1;
                    } else if (Math.abs(event.getX() - timeToX(mSelectedEndTime)) < grab) {
                        mDraggedHandle = 2;
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
                    mLastX = event.getX();
                    return true;
                }
                if (!mScrolled && Math.abs(event.getX() - mDownX) < mTouchSlop) {
                    return true;
                }
                if (mDraggedHandle != 0) {
                    mScrolled = true;
                    dragHandle(event.getX());
                } else {
                    if (!mScrolled) {
                        mScrolled = true;
                        notifyScrollState(SCROLL_STATE_START);
                    }
                    dragTimeline(event.getX() - mLastX);
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mDraggedHandle != 0) {
                    return true;
                }
                if (mScrolled) {
                    finishScroll();
                } else if (!mScaled && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    gotoNowPlaying();
                    if (mDelegate != null) {
                        mDelegate.onReset();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void dragHandle(float x) {
        long time = Math.min(System.currentTimeMillis(), xToTime(x));
        if (mDraggedHandle == 1) {
            mSelectedStartTime = Math.min(time, mSelectedEndTime - 1000);
        } else {
            mSelectedEndTime = Math.max(time, mSelectedStartTime + 1000);
        }
        notifySelectedTime();
    }

    private void dragTimeline(float dx) {
        mCenterTime = clamp(mCenterTime - (long) (dx * mSpan / getWidth()));
        boolean atEnd = mCenterTime >= System.currentTimeMillis() - 1000;
        if (atEnd != mAtEnd) {
            mAtEnd = atEnd;
            notifyScrollState(atEnd ? SCROLL_TO_END : SCROLL_TO_NOT_END);
        }
        notifyScrollState(SCROLL_STATE_SCROLLING);
        checkRefPos();
        invalidate();
        if (mDelegate != null) {
            mDelegate.onDateChanged(mCenterTime);
        }
    }

    private void finishScroll() {
        notifyScrollState(SCROLL_STATE_END);
        if (mDelegate == null) {
            return;
        }
        if (mAtEnd) {
            mDelegate.onScrollToEnd(true);
        } else if (mCenterTime <= getMinTime() + 1000) {
            mDelegate.onScrollToEnd(false);
        } else {
            mDelegate.onRecordSelected(findRecordByTime(mCenterTime), mCenterTime, true);
        }
    }

    private void notifyScrollState(int state) {
        if (mDelegate != null) {
            mDelegate.onScrollStateChanged(state);
        }
    }
}

/*
 * Models one span on a timeline, either an event or a plain section, with a start, a duration in
 * the same units, an id and the server it downloads from. The event and section constructors take
 * their times and key from the timeline info objects and prefix the id with "event" or "section".
 * The event constructors also set three turn-off flags from the event type and read face ids from
 * the event's personIds JSON. Records sort ascending by start through compareTo, or descending
 * through DesRecordComparator. includes and distance place a time point against the span.
 */
package com.privivel.delegate.task.opcloud;

import android.text.TextUtils;

import com.privivel.delegate.util.TimelineUtils;
import com.v2.nhe.model.EventInfo;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ArchiveRecord implements Cloneable, Comparable<ArchiveRecord> {

    // Returns 0 for records with equal start times.
    public int compareTo(ArchiveRecord another) {
        // startsAt returns the boxed start, and Long.compareTo compares by value; for example,
        // starts 1000 and 2000 give -1, so an ascending sort puts 1000 first.
        Long another_start = another.startsAt();
        // Equal starts give 0 both ways, keeping compareTo consistent for sorting.
        if (this.mStartTime.compareTo(another_start) > 0) {
            return 1;
        } else if (this.mStartTime.compareTo(another_start) < 0) {
            return -1;
        } else
            return 0;
    }

    /**
     * Orders records newest first: lhs start 2000 and rhs start 1000 give -1, so 2000 sorts before
     * 1000.
     */
    public static class DesRecordComparator implements Comparator<ArchiveRecord> {
        @Override
        public int compare(ArchiveRecord lhs, ArchiveRecord rhs) {
            // longValue() is needed here because == on two Long objects compares references, while
            // the > below unboxes on its own.
            if (lhs.startsAt().longValue() == rhs.startsAt().longValue()) {
                return 0;
            } else if (lhs.startsAt() > rhs.startsAt()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    private static final String SECTION_TITLE = "section";
    private static final String EVENT_TITLE = "event";
    private String mDownloadServer;
    private String mId;
    private Long mStartTime;
    private Long mDuration;
    private TimelineEventInfo mEventInfo;
    private TimelineSectionInfo mSectionInfo;
    /**
     * Defaults to true, so the bare-time constructor yields a record that reports itself as an
     * event but carries no event info.
     */
    private boolean isEvent = true;

    private boolean isFREvent = false;
    /**
     * Null unless the personIds JSON has a non-empty faceList; it then holds one entry per face,
     * an empty string where an entry lacks "id".
     */
    private ArrayList<String> personIdList;
    private boolean isDontRecordFaceEvent = false; // 人脸拒录报警
    private boolean isDontRecordManualTurnOff = false;// app拒录报警


    private boolean isDontRecordScheduleTurnOff = false;// 计时拒录报警
    public ArchiveRecord(long start, long duration, String downloadServer) {
        // Only this constructor leaves the id empty; clone() goes through it and then copies the
        // original id.
        mId = "";
        this.mDownloadServer = downloadServer;
        mStartTime = start;
        mDuration = duration;

    }

    public ArchiveRecord(TimelineEventInfo eventInfo, String downloadServer) {
        this.mDownloadServer = downloadServer;
        // The "event" and "section" prefixes start with different letters, so an event id never
        // equals a section id even when the keys match.
        mId = EVENT_TITLE + TimelineUtils.getEventKey(eventInfo);
        mStartTime = eventInfo.getStartTime();
        // Duration is end minus start; for example, an event from 2000 to 5000 gives 3000.
        mDuration = eventInfo.getEndTime() - eventInfo.getStartTime();
        mEventInfo = eventInfo;
        isEvent = true;

        isDontRecordFaceEvent = eventInfo.getEventType() == EventInfo.EventType.OffByFR;
        isDontRecordManualTurnOff = eventInfo.getEventType() == EventInfo.EventType.OffByManaul;
        isDontRecordScheduleTurnOff = eventInfo.getEventType() == EventInfo.EventType.OffBySchedule;

        // Expects JSON like {"faceList":[{"id":"a"},{"id":"b"}]}, which sets isFREvent true and
        // personIdList to [a, b]; a missing or empty faceList leaves both at their defaults. Any
        // exception is swallowed, keeping whatever was set before it.
        if (!TextUtils.isEmpty(eventInfo.getPersonIds())) {
            try {
                JSONObject idobj = new JSONObject(eventInfo.getPersonIds());
                JSONArray  idArray= idobj.optJSONArray("faceList");
                if (idArray != null && idArray.length() > 0) {
                    isFREvent = true;
                    personIdList = new ArrayList<>(idArray.length());

                    int iSize = idArray.length();
                    for (int i = 0; i < iSize; i ++) {
                        JSONObject faceobj = idArray.optJSONObject(i);
                        personIdList.add(faceobj.optString("id"));
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    public ArchiveRecord(TimelineSectionInfo sectionInfo, String downloadServer) {
        this.mDownloadServer = downloadServer;
        mId = SECTION_TITLE + TimelineUtils.getSectionKey(sectionInfo);
        mStartTime = sectionInfo.getStartTime();
        mDuration = sectionInfo.getEndTime() - sectionInfo.getStartTime();
        mSectionInfo = sectionInfo;
        isEvent = false;
    }

    /**
     * Same as the event constructor above, but start and duration come from the caller instead of
     * the event's own times, while the id still uses the event key.
     */
    public ArchiveRecord(long start, long duration, TimelineEventInfo eventInfo, String downloadServer) {
        this.mDownloadServer = downloadServer;
        mId = EVENT_TITLE + TimelineUtils.getEventKey(eventInfo);
        mStartTime = start;
        mDuration = duration;
        mEventInfo = eventInfo;
        isEvent = true;

        isDontRecordFaceEvent = eventInfo.getEventType() == EventInfo.EventType.OffByFR;
        isDontRecordManualTurnOff = eventInfo.getEventType() == EventInfo.EventType.OffByManaul;
        isDontRecordScheduleTurnOff = eventInfo.getEventType() == EventInfo.EventType.OffBySchedule;

        if (!TextUtils.isEmpty(eventInfo.getPersonIds())) {
            try {
                JSONObject idobj = new JSONObject(eventInfo.getPersonIds());
                JSONArray  idArray= idobj.optJSONArray("faceList");
                if (idArray != null && idArray.length() > 0) {
                    isFREvent = true;
                    personIdList = new ArrayList<>(idArray.length());

                    int iSize = idArray.length();
                    for (int i = 0; i < iSize; i ++) {
                        JSONObject faceobj = idArray.optJSONObject(i);
                        personIdList.add(faceobj.optString("id"));
                    }
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Same as the section constructor above, with caller-given start and duration in place of the
     * section's own times.
     */
    public ArchiveRecord(long start, long duration, TimelineSectionInfo sectionInfo, String downloadServer) {
        this.mDownloadServer = downloadServer;
        mId = SECTION_TITLE + TimelineUtils.getSectionKey(sectionInfo);
        mStartTime = start;
        mDuration = duration;
        mSectionInfo = sectionInfo;
        isEvent = false;
    }

    public String getDownloadServer() {
        return mDownloadServer;
    }

    public Long duration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public String getId() {
        return mId;
    }

    public TimelineEventInfo getEventInfo() {
        return mEventInfo;
    }

    public TimelineSectionInfo getSectionInfo() {
        return mSectionInfo;
    }

    public void setSectionInfo(TimelineSectionInfo value) {
        mSectionInfo = value;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public boolean isFREvent() {
        return isFREvent;
    }
    public boolean isDontRecordFaceEvent() {
        return isDontRecordFaceEvent;
    }

    public boolean isDontRecordManualTurnOff() {
        return isDontRecordManualTurnOff;
    }
    public boolean isDontRecordScheduleTurnOff() { return isDontRecordScheduleTurnOff; }
    /**
     * isEvent() is checked first, so the event type is only read on event records.
     */
    public boolean isUpdatingEvent() {
        return isEvent() && mEventInfo.getEventType() == EventInfo.EventType.Updating;
    }

    /**
     * Both ends are inclusive: start 1000 with duration 500 covers points 1000 through 1500.
     */
    public boolean includes(long point) {
        return point >= mStartTime && point <= mStartTime + mDuration;
    }

    /**
     * Gives zero inside the span, otherwise the gap to the nearer end: start 1000, duration 500
     * and point 1700 give min(700, 200) = 200.
     */
    public long distance(long point) {
        if (point >= mStartTime && point <= mStartTime + mDuration) {
            return 0;
        } else
            return Math.min(Math.abs(point - mStartTime), Math.abs(point - mStartTime - mDuration));
    }

    public Long startsAt() {
        return mStartTime;
    }

    /**
     * Changing the start changes the compareTo order, so a sorted collection already holding this
     * record needs re-sorting.
     */
    public void setStart(long value) {
        mStartTime = value;
    }

    @Override
    public Object clone() {
        // mId is copied, so the clone keeps the original id.
        ArchiveRecord clone = new ArchiveRecord(mStartTime, mDuration, mDownloadServer);
        clone.mId = mId;
        clone.mEventInfo = mEventInfo;
        clone.mSectionInfo = mSectionInfo;
        clone.isEvent = isEvent;
        clone.isFREvent = isFREvent;
        clone.isDontRecordFaceEvent = isDontRecordFaceEvent;
        clone.isDontRecordManualTurnOff = isDontRecordManualTurnOff;
        clone.isDontRecordScheduleTurnOff = isDontRecordScheduleTurnOff;
        // Event info, section info and personIdList are assigned as references, so the clone and
        // the original share the same list.
        clone.personIdList = personIdList;
        return clone;
    }
}

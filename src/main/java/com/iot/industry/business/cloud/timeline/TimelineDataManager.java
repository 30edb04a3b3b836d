/*
 * Keeps one camera's recorded events and continuous-recording sections in a shared ObjectsRoster
 * and answers time-based lookups against it. Callers get the process-wide instance from
 * getInstance, switch cameras with bindCamera (which wipes the data), merge fetched rosters with
 * addRecords and cut time ranges out with deleteTimelineData. The lookup, copy and add methods
 * guard the roster with the monitor of the class object. Listeners are held through weak
 * references and are told about changes by the two notify methods, which only deliver while the
 * sync counter is at least NumberOfSyncTasks.
 */
package com.iot.industry.business.cloud.timeline;

import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.iot.common.logger.Logger;
import com.v2.nhe.model.EventInfo;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TimeLine data manager<br>
 * Save All events and sections data
 * @see ObjectsRoster
 */
public class TimelineDataManager {
    public static String TAG = TimelineDataManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and reset to null by clear, so the next getInstance call
     * builds a fresh manager.
     */
    private static TimelineDataManager mInstance;
    /**
     * Null until the first addRecords call, and set back to null by clearData; every reader checks
     * for null first.
     */
    private ObjectsRoster mRecords;
    /**
     * Replaced wholesale by saveGroupIndex, so after that call clearData empties the caller's own
     * map.
     */
    private Map<String, Integer> mGroupIndexMap = new HashMap<String, Integer>();

    /**
     * Synchronized on the class object, the same monitor the data methods use, so creation cannot
     * interleave with roster access through the static lock.
     */
    public static synchronized TimelineDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new TimelineDataManager();
        }
        return mInstance;
    }

    /**
     * Wipes the roster and group map before dropping the instance, so references still held
     * elsewhere see empty data.
     */
    public synchronized void clear() {
        if (mInstance != null) {
            mInstance.clearData();
            mInstance = null;
        }
    }

    /**
     * Weak references let listeners be collected without calling removeListener; entries whose
     * referent was collected stay in the queue and are skipped when notifying.
     */
    private ConcurrentLinkedQueue<WeakReference<ITimelineDataListener>> listeners
            = new ConcurrentLinkedQueue<WeakReference<ITimelineDataListener>>();

    /**
     * When query camera changed, clear data and set new cameraId to
     * mSrcId
     *
     * @param camId
     */
    public boolean bindCamera(String camId) {
        // mSrcId starts as the empty string, so the first bind with any other id clears data and
        // returns true; binding the same id again keeps the data and returns false.
        if (mSrcId != null && mSrcId.equals(camId))
            return false;
        mSrcId = camId;
        clearData();

        return true;
    }

    public void addListener(ITimelineDataListener l) {
        // No duplicate check: adding the same listener twice makes it receive each notification
        // twice until removeListener drops both entries.
        listeners.add(new WeakReference<>(l));
    }

    /**
     * Removes every stored entry that wraps the given listener.
     */
    public void removeListener(ITimelineDataListener l) {
        // Matches by identity. The concurrent queue allows removal during iteration, and passing
        // null also prunes entries whose listener has been collected.
        for (WeakReference<ITimelineDataListener> ref : listeners) {
            if (ref.get() == l) {
                listeners.remove(ref);
            }
        }
    }

    /**
     * Returns the live roster without locking or copying, so later clearData or deleteTimelineData
     * calls change what the caller sees.
     */
    public ObjectsRoster getTimelineData() {
        return mRecords;
    }


    /**
     * Find out if timestamp in event objects and return event part.
     * @param timestamp time stamp to find
     * @return {@link ArchiveRecord} if timestamp is in some event. return null
     * if not
     */
    public ArchiveRecord findRecEventPartByTime(final long timestamp) {
        synchronized (TimelineDataManager.class) {
            if (mRecords == null || mRecords.objectEventCount() <= 0)
                return null;
            int count = mRecords.objectEventCount();
            ArchiveRecord rec = null;
            for (int i = 0; i < count; i++) {
                rec = mRecords.objectEventAt(i);
                // The first event in stored order that contains the timestamp wins, even if later
                // events also contain it.
                if (rec.includes(timestamp)) {
                    long _start = timestamp;
                    // The returned part runs from the timestamp to the original end: for start
                    // 1000, duration 500 and timestamp 1200 it starts at 1200 with duration 300.
                    long _duration = rec.startsAt() + rec.duration() - timestamp;
                    return new ArchiveRecord(_start, _duration, rec.getEventInfo(), rec.getDownloadServer());
                }
            }
            return null;
        }
    }

    /**
     * The scan skips sections that start at or after the timestamp and stops when the distance
     * starts to grow. The result is the nearest section seen that starts before the timestamp, or
     * null if none does. This method does not take the class lock.
     */
    public ArchiveRecord findLeftNearestSectionRecByTime(final long timestamp) {
        if (mRecords == null || mRecords.objectSectionCount() <= 0)
            return null;
        ArchiveRecord closetLeft = null;
        ArchiveRecord cur = null;
        int count = mRecords.objectSectionCount();
        long dist = Long.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            cur = (ArchiveRecord) mRecords.objectSectionAt(i);
            long s = cur.startsAt();
            if (s >= timestamp) {
                continue;
            }
            long _dist = cur.distance(timestamp);
            // The early return gives the overall nearest section only when distances do not shrink
            // again after they start to grow, which depends on the order in which the roster
            // stores sections.
            if (_dist > dist) {
                return closetLeft;
            } else {
                closetLeft = cur;
                dist = _dist;
            }
        }
        return closetLeft;
    }

    /**
     * Scans from index 0 and stops at the first section that starts before the timestamp,
     * returning the one just before it. For starts 300, 200, 100 and timestamp 150 the result is
     * the section at 200. It is null when the first section already starts before the timestamp,
     * and the last section when none does. No lock is taken.
     */
    public ArchiveRecord findRightNearestSectionRecByTime(long timestamp) {
        if (mRecords == null || mRecords.objectSectionCount() <= 0)
            return null;
        ArchiveRecord closetLeft = null;
        ArchiveRecord cur = null;
        int count = mRecords.objectSectionCount();
        for (int i = 0; i < count; i++) {
            cur = (ArchiveRecord) mRecords.objectSectionAt(i);
            long s = cur.startsAt();
            if (s < timestamp) {
                return closetLeft;
            }
            closetLeft = cur;
        }
        return closetLeft;
    }

    public ArchiveRecord findRecSectionByTime(final long timestamp) {
        synchronized (TimelineDataManager.class) {
            if (mRecords == null || mRecords.objectSectionCount() <= 0)
                return null;
            int count = mRecords.objectSectionCount();
            ArchiveRecord rec = null;
            for (int i = 0; i < count; i++) {
                rec = (ArchiveRecord) mRecords.objectSectionAt(i);
                // Returns the stored record itself rather than a trimmed copy, unlike the event
                // lookup above.
                if (rec.includes(timestamp)) {
                    return rec;
                }
            }
            return null;
        }
    }

    /**
     * Search the timestamp occur which events and return the event types array.
     * return an empty list if no events occured at <code> timestamp </code>
     *
     * @param timestamp
     * @return
     */
    public List<EventInfo.EventType> searchEventTypes(final long timestamp) {
        synchronized (TimelineDataManager.class) {
            List<EventInfo.EventType> retList = new ArrayList<EventInfo.EventType>();
            if (mRecords != null) {
                int count = mRecords.objectEventCount();
                ArchiveRecord rec = null;
                for (int i = 0; i < count; i++) {
                    rec = mRecords.objectEventAt(i);
                    if (rec.includes(timestamp)) {
                        // Keeps each event type once, in the order first seen; the linear contains
                        // check is quadratic in the number of matching events.
                        if (!retList.contains(rec.getEventInfo().getEventType())) {
                            retList.add(rec.getEventInfo().getEventType());
                        }
                    }
                }
            }
            return retList;
        }
    }

    /**
     * Get the last recorded timestamp. Only consider event data here.
     *
     * @return
     */
    public long getLastEventTimestamp() {
        synchronized (TimelineDataManager.class) {
            if (mRecords == null || mRecords.objectEventCount() <= 0) {
                return -1;
            }
            // Index 0 is read as the latest event, so the result is its end time; -1 means there
            // are no events.
            ArchiveRecord record = mRecords.objectEventAt(0);
            return record.startsAt() + record.duration();
        }
    }

    public long getLastSectionTimestamp() {
        synchronized (TimelineDataManager.class) {
            if (mRecords == null || mRecords.objectSectionCount() <= 0) {
                return -1;
            }
            // Same rule for sections: the end time of the section at index 0, or -1 when the
            // roster has none.
            ArchiveRecord record = mRecords.objectSectionAt(0);
            return record.startsAt() + record.duration();
        }
    }

    /**
     * get event objects from ObjectsRoster
     *
     * @return ArrayList<ArchiveRecord>
     */
    @SuppressWarnings("unchecked")
    public List<ArchiveRecord> getEventObjects() {
        synchronized (TimelineDataManager.class) {
            // Clones the roster's list, which must be an ArrayList or the cast fails; the copy is
            // shallow, so callers may reorder or drop entries freely but share the record objects.
            return (mRecords != null) ? (ArrayList<ArchiveRecord>) ((ArrayList) mRecords

                    .objectEvents()).clone() : new ArrayList<ArchiveRecord>();
        }
    }

    @SuppressWarnings("unchecked")
    public List<ArchiveRecord> getSectionObjects() {
        synchronized (TimelineDataManager.class) {
            return (mRecords != null) ? (ArrayList<ArchiveRecord>) ((ArrayList) mRecords
                    .objectSections()).clone() : new ArrayList<ArchiveRecord>();
        }
    }

    /**
     * get section objects from ObjectsRoster that end after the given time
     *
     * @return ArrayList<ArchiveRecord>
     */
    public synchronized List<ArchiveRecord> getSectionObjects(long time) {
        synchronized (TimelineDataManager.class) {
            ArrayList<ArchiveRecord> result = new ArrayList<ArchiveRecord>();
            if (mRecords != null) {
                // Walks backwards, so the result lists matching sections in reverse of stored
                // order; a section ending exactly at time is left out.
                for (int i = mRecords.objectSectionCount() - 1; i >= 0; i--) {
                    ArchiveRecord record = mRecords.objectSectionAt(i);
                    if ((record.startsAt() + record.duration()) > time) {
                        result.add(record);
                    }
                }
            }
            return result;
        }
    }

    public synchronized ArchiveRecord isEventExist(ArchiveRecord record) {
        synchronized (TimelineDataManager.class) {
            if (mRecords == null
                    || record == null) {
                return null;
            }
            for (int i = mRecords.objectEventCount() - 1; i >= 0; i--) {
                ArchiveRecord old = mRecords.objectEventAt(i);
                // Compares ids without case from the last event back, returning the stored record
                // with the highest index that matches.
                if (old != null && record.getId().equalsIgnoreCase(old.getId())) {
                    return old;
                }
            }
        }
        return null;
    }

    public boolean isEmpty() {
        synchronized (TimelineDataManager.class) {
            // True both before any records arrive and when the roster exists but holds neither
            // events nor sections.
            return mRecords == null || (mRecords.objectSectionCount() + mRecords.objectEventCount()) == 0;
        }
    }

    public <T> void notifyTimelineDataChange(List<T> top, boolean isEvemt) {
        // While the counter is below NumberOfSyncTasks, change notifications are dropped rather
        // than queued.
        if (mSyncCounter.get() < NumberOfSyncTasks)
            return;
        try {
            for (WeakReference<ITimelineDataListener> listener : listeners) {
                if (listener != null && listener.get() != null) {

                    if (isEvemt) {
                        listener.get().TimelineEventDataChanged((List<TimelineEventInfo>) top);
                    } else {
                        listener.get().TimelineSectionDataChanged((List<TimelineSectionInfo>) top);
                    }

                }
            }
        } catch (Exception e) {
            // The list cast is unchecked, so a wrong element type only fails inside a listener;
            // any exception there ends the loop, and the listeners after it are not called.
            Logger.d("cast exception");
        }

    }

    public void notifyTimelineDataCompleted(long start, long end, boolean isEvent) {
        // Uses the same gate as change notifications but has no catch, so an exception from a
        // listener reaches the caller.
        if (mSyncCounter.get() < NumberOfSyncTasks)
            return;
        for (WeakReference<ITimelineDataListener> listener : listeners) {
            if (listener != null && listener.get() != null) {

                if (isEvent) {
                    listener.get().TimelineEventDataCompleted(start,
                            end);
                } else {
                    listener.get().TimelineSectionDataCompleted(start,
                            end);
                }
            }
        }
    }

    public void clearData() {
        // setRecords(null) empties the old roster in place before dropping it, so anyone holding
        // it from getTimelineData or addRecords sees it cleared.
        Cancel();
        setRecords(null);
        mGroupIndexMap.clear();
    }

    /**
     * Clear current records data and replace them with the given records
     */
    private void setRecords(ObjectsRoster records) {
        synchronized (TimelineDataManager.class) {
            // Clearing first means the previous roster object is emptied, not just released.
            if (mRecords != null) {
                mRecords.objectClearAll();
            }
            mRecords = records;
        }
    }

    /**
     * Add objects to current records
     *
     * @param records    ObjectsRoster
     * @param mayInherit boolean
     * @see ObjectsRoster#objectsAdd(ObjectsRoster, boolean)
     */
    public void addRecords(ObjectsRoster records, boolean mayInherit) {
        synchronized (TimelineDataManager.class) {
            if (records != null) {
                // The first roster passed in becomes the stored one itself, so later merges also
                // change the caller's object.
                if (mRecords == null) {
                    mRecords = records;
                } else {
                    mRecords.objectsAdd(records, mayInherit);
                }
            }
        }
    }

    /**
     * Delete events and sections within the given time range
     *
     * @param start startTime
     * @param end   endTime
     */
    public void deleteTimelineData(final long start, final long end) {
        // An equal start and end is allowed and splits any record strictly containing that instant
        // into two pieces that meet there.
        if (end < start) {
            return;
        }

        //事件
        List<ArchiveRecord> events = getEventObjects();
        ArrayList<ArchiveRecord> eventRemoves = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            ArchiveRecord record = events.get(i);
            // Selects every event overlapping the closed range: one whose span contains start, or
            // one starting after start but no later than end.
            if ((start >= record.startsAt() && start <= (record.startsAt() + record.duration()))
                    || (end >= record.startsAt() && record.startsAt() > start)) {
                eventRemoves.add(record);
            }
        }

        ArrayList<ArchiveRecord> eventAdds = new ArrayList<>();
        for (int i = 0; i < eventRemoves.size(); i++) {
            ArchiveRecord record = eventRemoves.get(i);
            ArchiveRecord tmp;
            // Each overlapped event is removed and replaced by whatever lies outside the range.
            // For an event at 100 with duration 100 and a delete of 150..170, the third case keeps
            // 100..150 and 170..200. Fully covered events get no replacement, and an event that
            // only touches start at its end is re-added whole.
            if (start == record.startsAt() && end < (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(end, (record.startsAt() + record.duration()) - end, record.getEventInfo(), record.getDownloadServer());
                eventAdds.add(tmp);
            } else if (start > record.startsAt() && end == (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(record.startsAt(), start - record.startsAt(), record.getEventInfo(), record.getDownloadServer());
                eventAdds.add(tmp);
            } else if (start > record.startsAt() && end < (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(record.startsAt(), start - record.startsAt(), record.getEventInfo(), record.getDownloadServer());
                eventAdds.add(tmp);
                tmp = new ArchiveRecord(end, (record.startsAt() + record.duration()) - end, record.getEventInfo(), record.getDownloadServer());
                eventAdds.add(tmp);
            } else if (start > record.startsAt() && end > (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(record.startsAt(), start - record.startsAt(), record.getEventInfo(), record.getDownloadServer());
                eventAdds.add(tmp);
            } else if (start < record.startsAt() && end < (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(end, (record.startsAt() + record.duration()) - end, record.getEventInfo(), record.getDownloadServer());
                eventAdds.add(tmp);
            }
        }

        //连续录像
        List<ArchiveRecord> section = getSectionObjects();
        ArrayList<ArchiveRecord> sectionRemoves = new ArrayList<>();
        for (int i = section.size() - 1; i >= 0; i--) {
            ArchiveRecord record = section.get(i);
            if ((start >= record.startsAt() && start <= (record.startsAt() + record.duration()))
                    || (end >= record.startsAt() && record.startsAt() > start)) {
                sectionRemoves.add(record);
            }
        }

        ArrayList<ArchiveRecord> sectionAdds = new ArrayList<>();
        for (int i = 0; i < sectionRemoves.size(); i++) {
            ArchiveRecord record = sectionRemoves.get(i);
            ArchiveRecord tmp;
            // Sections follow the same cut rules as events, but the pieces carry the section info.
            if (start == record.startsAt() && end < (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(end, (record.startsAt() + record.duration()) - end, record.getSectionInfo(), record.getDownloadServer());
                sectionAdds.add(tmp);
            } else if (start > record.startsAt() && end == (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(record.startsAt(), start - record.startsAt(), record.getSectionInfo(), record.getDownloadServer());
                sectionAdds.add(tmp);
            } else if (start > record.startsAt() && end < (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(record.startsAt(), start - record.startsAt(), record.getSectionInfo(), record.getDownloadServer());
                sectionAdds.add(tmp);
                tmp = new ArchiveRecord(end, (record.startsAt() + record.duration()) - end, record.getSectionInfo(), record.getDownloadServer());
                sectionAdds.add(tmp);
            } else if (start > record.startsAt() && end > (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(record.startsAt(), start - record.startsAt(), record.getSectionInfo(), record.getDownloadServer());
                sectionAdds.add(tmp);
            } else if (start < record.startsAt() && end < (record.startsAt() + record.duration())) {
                tmp = new ArchiveRecord(end, (record.startsAt() + record.duration()) - end, record.getSectionInfo(), record.getDownloadServer());
                sectionAdds.add(tmp);
            }
        }

        // The removal lists were built from copies taken under the lock, but these edits to the
        // roster run outside it. Each kind is notified with a null list once its removals and
        // additions are done.
        if (mRecords != null) {
            mRecords.removeEvents(eventRemoves);
            mRecords.objectAddEvent(eventAdds);
            notifyTimelineDataChange(null, true);
            mRecords.removeSections(sectionRemoves);
            mRecords.objectAddSection(sectionAdds);
            notifyTimelineDataChange(null, false);
        }
    }

    /**
     * Save the data source index by group index
     *
     * @param streamList
     */
    public void saveGroupIndex(Map<String, Integer> streamList) {
        // Stores the given map itself, so the caller's later changes show through getGroupIndex,
        // and clearData empties it.
        mGroupIndexMap = streamList;
    }

    public Map<String, Integer> getGroupIndex() {
        return mGroupIndexMap;
    }


    public void Cancel() {
    }

    /**
     * Callbacks fired by the notify methods. Changed calls may pass null, as deleteTimelineData
     * does, and Completed calls pass the start and end the caller supplied.
     */
    public interface ITimelineDataListener {
        void TimelineSectionDataChanged(List<TimelineSectionInfo> sectionInfos);

        void TimelineEventDataChanged(List<TimelineEventInfo> eventInfos);

        void TimelineSectionDataCompleted(long start, long end);

        void TimelineEventDataCompleted(long start, long end);

    }

    private final int NumberOfSyncTasks = 2;
    /**
     * Starts at NumberOfSyncTasks, the threshold both notify methods require, so notifications are
     * delivered while it holds that value.
     */
    private AtomicInteger mSyncCounter = new AtomicInteger(NumberOfSyncTasks);

    /**
     * Compared by bindCamera to decide whether a new camera id needs a data reset.
     */
    private String mSrcId = "";

    /**
     * Private so instances come only from getInstance; it also installs a fresh listener queue in
     * place of the one the field initializer made.
     */
    private TimelineDataManager() {
        listeners = new ConcurrentLinkedQueue<>();
    }
}

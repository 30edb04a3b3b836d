/*
 * Keeps two lists of ArchiveRecord timeline entries, one for events and one for sections, built
 * from SD-card section info or timeline event and section info. The constructor fills one list
 * from a raw list. objectsAdd merges another roster's list into this one. Merges and bulk adds end
 * by re-sorting with ArchiveRecord.DesRecordComparator. The code reads index 0 as the newest
 * record and the last index as the oldest. Merges, lookups, counts, removals and sorts lock on the
 * list they touch.
 */
package com.iot.industry.business.cloud.timeline;

import com.privivel.delegate.task.opcloud.ArchiveRecord;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.live.timeline.SDCardSectionInfo;
import com.bradevio.clhttpclient.api.model.SectionInfo;
import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectsRoster {
    private static final String TAG = "ObjectsRoster";

    /**
     * Each list object also serves as the monitor for its own synchronized blocks.
     */
    private List<ArchiveRecord> mObjEventRoster = new ArrayList<>();
    private List<ArchiveRecord> mObjSectionRoster = new ArrayList<>();

    /**
     * Fills exactly one list: bLocalEvent wins over isEvent, and elements are cast to
     * SDCardSectionInfo, TimelineEventInfo or TimelineSectionInfo, so a list of the wrong type
     * throws ClassCastException; a null list leaves both lists empty.
     */
    public <T> ObjectsRoster(List<T> list, boolean isEvent, boolean bLocalEvent) {
        if (bLocalEvent) {
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    SDCardSectionInfo temp = (SDCardSectionInfo) list.get(j);
                    if (null != temp) {
                        // Copies the SD-card fields into a SectionInfo so the entry can be wrapped
                        // as a TimelineSectionInfo, as in the non-local branch.
                        SectionInfo secondInfo = new SectionInfo();
                        secondInfo.setStartTime(temp.getStartTime());
                        secondInfo.setEndTime(temp.getEndTime());
                        secondInfo.setC_key(temp.getC_Key());
                        secondInfo.setSectionId(temp.getSectionId());
                        TimelineSectionInfo tempSecond = new TimelineSectionInfo(secondInfo, temp.getServer());
                        // Entries with start before end are kept whole; an end of 0 counts only at
                        // index 0, and later zero-end entries or entries with end at or before
                        // start are dropped.
                        if (tempSecond.getStartTime() < tempSecond.getEndTime()) {
                            mObjSectionRoster.add(new ArchiveRecord(tempSecond, tempSecond.getServer()));
                        } else if (tempSecond.getEndTime() == 0 && j == 0) {
                            // In the local case an open-ended entry at index 0 also goes into the
                            // section list.
                            mObjSectionRoster.add(new ArchiveRecord(tempSecond.getStartTime(), System.currentTimeMillis() - tempSecond.getStartTime(), tempSecond, tempSecond.getServer()));
                        }

                    }
                }
            }
        } else if (isEvent) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    TimelineEventInfo temp = (TimelineEventInfo) list.get(i);
                    ArchiveRecord eventItem = new ArchiveRecord(temp, temp.getServer());
                    // When TimelineDataManager already holds a record of this event, that shared
                    // record is lengthened in place and the new item is not added here, so this
                    // roster only receives unseen events.
                    ArchiveRecord exitItem = TimelineDataManager.getInstance().isEventExist(eventItem);
                    if (temp.getStartTime() < temp.getEndTime()) {
                        if (null == exitItem) {
                            Logger.d("mObjEventRoster eventId not exist, id is " + eventItem.getId());
                            mObjEventRoster.add(eventItem);
                        } else {
                            //事件存在，更新eventInfo时间简介
                            Logger.d("mObjEventRoster eventId exist, update end time , id is " + eventItem.getId());
                            // Only extends, never shortens: an existing record starting at 100
                            // with duration 20 ends at 120, so new info 100..150 sets duration 50,
                            // while 100..110 leaves it.
                            if (exitItem.startsAt()+exitItem.duration()<temp.getEndTime()){
                                exitItem.setDuration(temp.getEndTime()-temp.getStartTime());
                            }
                        }
                    } else if (temp.getEndTime() == 0 && i == 0) {
                        // An open-ended first event is measured against the current time instead
                        // of an end time.
                        long currentTime = System.currentTimeMillis();
                        if (null == exitItem) {
                            Logger.d("mObjEventRoster eventId not exist, id is " + eventItem.getId());
                            mObjEventRoster.add(eventItem);
                        } else {
                            Logger.d("mObjEventRoster eventId exist, update end time , id is " + eventItem.getId());
                            if (exitItem.startsAt()+exitItem.duration()<currentTime){
                                exitItem.setDuration(currentTime-temp.getStartTime());
                            }
                        }
                    }
                }
            }
        }
        else {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    TimelineSectionInfo temp = (TimelineSectionInfo) list.get(i);
                    if (null != temp) {
                        if (temp.getStartTime() < temp.getEndTime()) {
                            mObjSectionRoster.add(new ArchiveRecord(temp, temp.getServer()));
                        } else if (temp.getEndTime() == 0 && i == 0) {
                            // Duration is now minus start, e.g. a start 5000 ms before now gives
                            // 5000.
                            mObjSectionRoster.add(new ArchiveRecord(temp.getStartTime(), System.currentTimeMillis() - temp.getStartTime(), temp, temp.getServer()));
                        }
                    }
                }
            }
            Logger.i("ObjectsRoster init size : " +mObjSectionRoster.size());
        }

    }

    /**
     * Oldest start, read from the last element; Long.MAX_VALUE when empty, so a merge into an
     * empty roster takes the older-data branch.
     */
    private long getEventStartTime() {
        long firstTime = Long.MAX_VALUE;
        int size = mObjEventRoster.size();
        if (size > 0) {
            firstTime = mObjEventRoster.get(size - 1).startsAt();
        }
        return firstTime;
    }

    /**
     * Newest end, the start plus duration of element 0; also Long.MAX_VALUE when empty.
     */
    private long getEventEndTime() {
        long endTime = Long.MAX_VALUE;
        if (mObjEventRoster.size() > 0) {
            ArchiveRecord record = mObjEventRoster.get(0);
            endTime = record.startsAt() + record.duration();
        }
        return endTime;
    }

    /**
     * Section counterparts of the two event bounds, with the same empty-list value.
     */
    private long getSectionStartTime() {
        long firstTime = Long.MAX_VALUE;
        int size = mObjSectionRoster.size();
        if (size > 0) {
            firstTime = mObjSectionRoster.get(size - 1).startsAt();
        }
        return firstTime;
    }

    private long getSectionEndTime() {
        long endTime = Long.MAX_VALUE;
        if (mObjSectionRoster.size() > 0) {
            ArchiveRecord record = mObjSectionRoster.get(0);
            endTime = record.startsAt() + record.duration();
        }
        return endTime;
    }

    public boolean isEmpty(boolean isEvent) {
        return isEvent ? mObjEventRoster.isEmpty() : mObjSectionRoster.isEmpty();
    }

    /**
     * Linear search by id rather than by reference, so a freshly built record for an entry already
     * held is found; isEvent() picks the list, and null or no match gives -1.
     */
    private int getPostion(ArchiveRecord record) {
        if (null == record) {
            return -1;
        }
        if (record.isEvent()) {
            if (mObjEventRoster == null) {
                return -1;
            }
            for (ArchiveRecord ar : mObjEventRoster) {
                if (record.getId().equals(ar.getId())) {
                    return mObjEventRoster.indexOf(ar);
                }
            }
        } else {
            if (mObjSectionRoster == null) {
                return -1;
            }
            for (ArchiveRecord ar : mObjSectionRoster) {
                if (record.getId().equals(ar.getId())) {
                    return mObjSectionRoster.indexOf(ar);
                }
            }
        }

        return -1;
    }

    /**
     * Returns one past the last index whose start is after the record's end, or -1 if none: with
     * starts [300, 200, 100] and a record ending at 160, matches at 0 and 1 give 2, between 200
     * and 100.
     */
    private int getInsertPostion(ArchiveRecord record) {
        if (null == record) {
            return -1;
        }
        if (record.isEvent()) {
            if (mObjEventRoster == null) {
                return -1;
            }
            int i = -1;
            int size = mObjEventRoster.size();
            for (int j = 0; j < size; j++) {
                if (record.startsAt() + record.duration() < mObjEventRoster.get(j).startsAt()) {
                    i = j + 1;
                }
            }
            return i;
        } else {
            if (mObjSectionRoster == null) {
                return -1;
            }
            int i = -1;
            int size = mObjSectionRoster.size();
            for (int j = 0; j < size; j++) {
                if (record.startsAt() + record.duration() < mObjSectionRoster.get(j).startsAt()) {
                    i = j + 1;
                }
            }
            return i;
        }
    }

    /**
     * The flag, not the records, picks which of ar's lists is merged.
     */
    public boolean objectsAdd(ObjectsRoster ar, boolean isEvent) {
        return isEvent ? objectsAddEvent(ar) : objectsAddSection(ar);
    }

    /**
     * Merges ar's events under this list's lock; null or empty ar returns false. The case is
     * chosen by comparing ar's first start with this list's oldest start, and ar's last end with
     * this list's newest end.
     */
    private boolean objectsAddEvent(final ObjectsRoster ar) {
        boolean bResult = false;
        synchronized (mObjEventRoster) {
            if (null == ar) {
                return bResult;
            }

            int endPos = -1;
            try {
                int size = ar.mObjEventRoster.size();
                if(size==0){
                    return false;
                }
                Logger.i("ObjectsRoster add event size : " + ar.mObjEventRoster.size());
                long currentStartTime = getEventStartTime();
                long currentEndTime = getEventEndTime();
                ArchiveRecord firstRecord = ar.mObjEventRoster.get(0);
                ArchiveRecord endRecord = ar.mObjEventRoster.get(size - 1);
                Logger.i("ObjectsRoster add event currentStartTime : " + currentStartTime + " currentEndTime : " + currentEndTime);
                Logger.i("ObjectsRoster add event first record time : " + firstRecord.startsAt() + " end record time : " + (endRecord.startsAt() + endRecord.duration()));

                if (firstRecord.startsAt() >= currentStartTime) {
                    // Here ar reaches both bounds, so it is walked from last to first: records
                    // with a held id replace the held ones, and new ones go to the front. This
                    // path never sets bResult, so it returns false even when the list changed.
                    if (endRecord.startsAt() + endRecord.duration() >= currentEndTime) {
                        //历史数据全量数据
                        for (int j = size - 1; j >= 0; j--) {
                            ArchiveRecord temp = ar.mObjEventRoster.get(j);
                            int postion = getPostion(temp);
                            if (postion >= 0) {
                                mObjEventRoster.set(postion, temp);
                            } else {
                                mObjEventRoster.add(0, temp);
                            }
                        }
                    } else {
                        // An index of -1 means nothing held starts after the record ends, so ar
                        // goes in front; an index equal to the size appends.
                        int value = getInsertPostion(firstRecord);
                        if (value >= 0 && value < mObjEventRoster.size()) {
                            bResult = mObjEventRoster.addAll(value, ar.mObjEventRoster);
                        } else {
                            if (value == mObjEventRoster.size()) {
                                bResult = mObjEventRoster.addAll(ar.mObjEventRoster);
                            } else {
                                bResult = mObjEventRoster.addAll(0, ar.mObjEventRoster);
                            }
                        }
                    }
                } else {
                    // ar starts before the oldest held record, which includes the empty case where
                    // the bound is Long.MAX_VALUE. It is appended, dropping its first record when
                    // that id is already held, so the overlapping entry is not doubled.
                    endPos = getPostion(firstRecord);
                    if (endPos >= 0) {
                        bResult = mObjEventRoster.addAll(ar.mObjEventRoster.subList(1, size));
                    } else {
                        bResult = mObjEventRoster.addAll(ar.mObjEventRoster);
                    }
                    Logger.i("ObjectsRoster add event end pos : " + endPos);
                }
            } catch (Exception e) {
                // Any failure in the merge returns the result so far and skips the sort.
                return bResult;
            }

            try {
                // The sort sets the final order, so the insertion index above mostly decides which
                // duplicates get in; sort errors are ignored.
                sortEvent();
            } catch (Exception e) {

            }
        }
        return bResult;
    }

    /**
     * Same case analysis as objectsAddEvent, except where ar reaches both bounds.
     */
    private boolean objectsAddSection(ObjectsRoster ar) {
        boolean bResult = false;
        synchronized (mObjSectionRoster) {
            if (null == ar) {
                return false;
            }

            int endPos = -1;
            try {
                int size = ar.mObjSectionRoster.size();
                if(size==0){
                    return false;
                }
                Logger.i("ObjectsRoster add section size : " + ar.mObjSectionRoster.size());
                long currentStartTime = getSectionStartTime();
                long currentEndTime = getSectionEndTime();
                ArchiveRecord firstRecord = ar.mObjSectionRoster.get(0);
                ArchiveRecord endRecord = ar.mObjSectionRoster.get(size - 1);
                Logger.i("ObjectsRoster add section currentStartTime : " + currentStartTime + " currentEndTime : " + currentEndTime);
                Logger.i("ObjectsRoster add section first record time : " + firstRecord.startsAt() + " end record time : " + (endRecord.startsAt() + endRecord.duration()));
                if (firstRecord.startsAt() >= currentStartTime) {
                    if (endRecord.startsAt() + endRecord.duration() >= currentEndTime) {
                        // Only ar's last record is checked for a held id: if found, it replaces
                        // the held one and the rest are prepended, and with size 1 that sublist is
                        // empty, so bResult is false.
                        int pos = getPostion(endRecord);
                        if (pos >= 0) {
                            mObjSectionRoster.set(pos, endRecord);
                            bResult = mObjSectionRoster.addAll(0, ar.mObjSectionRoster.subList(0, size - 1));
                        } else {
                            bResult = mObjSectionRoster.addAll(0, ar.mObjSectionRoster);
                        }
                        Logger.i("ObjectsRoster add section first pos : " + pos);
                    } else {
                        int value = getInsertPostion(firstRecord);
                        if (value >= 0 && value < mObjSectionRoster.size()) {
                            bResult = mObjSectionRoster.addAll(value, ar.mObjSectionRoster);
                        } else {
                            if (value == mObjSectionRoster.size()) {
                                bResult = mObjSectionRoster.addAll(ar.mObjSectionRoster);
                            } else {
                                bResult = mObjSectionRoster.addAll(0, ar.mObjSectionRoster);
                            }
                        }
                    }
                } else {
                    endPos = getPostion(firstRecord);
                    if (endPos >= 0) {
                        bResult = mObjSectionRoster.addAll(ar.mObjSectionRoster.subList(1, size));
                    } else {
                        bResult = mObjSectionRoster.addAll(ar.mObjSectionRoster);
                    }
                    Logger.i("ObjectsRoster add section end pos : " + endPos);
                }
            } catch (Exception e) {
                return bResult;
            }
            try {
                sortSection();
            } catch (Exception e) {

            }
        }
        return bResult;
    }

    /**
     * get objects
     */
    public List<ArchiveRecord> objectEvents() {
        // Returns the live list, not a copy, so caller changes bypass this class's locks and
        // sorting.
        return mObjEventRoster;
    }

    /**
     * Live section list, as with objectEvents.
     */
    public List<ArchiveRecord> objectSections() {
        return mObjSectionRoster;
    }

    /**
     * get object safe we can check the object is nil or not
     */
    public ArchiveRecord objectEventAt(int index) {
        // Any index outside 0 to size-1 yields null.
        synchronized (mObjEventRoster) {
            ArchiveRecord re = null;
            try {
                re = mObjEventRoster.get(index);
            } catch (IndexOutOfBoundsException e) {

            }

            return re;
        }

    }

    public ArchiveRecord objectSectionAt(int index) {
        synchronized (mObjSectionRoster) {
            ArchiveRecord re = null;
            try {
                re = mObjSectionRoster.get(index);
            } catch (IndexOutOfBoundsException e) {

            }

            return re;
        }
    }

    /**
     * Unlike the other mutators, this takes neither lock, and any exception is swallowed.
     */
    public void objectClearAll() {
        try {
            mObjEventRoster.clear();
            mObjSectionRoster.clear();
        } catch (Exception e) {

        }
    }

    public int objectEventCount() {
        synchronized (mObjEventRoster) {
            int c = 0;
            if (mObjEventRoster != null) {
                c = mObjEventRoster.size();
            }
            return c;
        }
    }

    public int objectSectionCount() {
        synchronized (mObjSectionRoster) {
            int c = 0;
            if (mObjSectionRoster != null) {
                c = mObjSectionRoster.size();
            }
            return c;
        }
    }

    /**
     * removeAll matches by ArchiveRecord.equals, not by id as getPostion does; a null or empty
     * list does nothing.
     */
    public void removeEvents(ArrayList<ArchiveRecord> deleteList) {

        if (null != deleteList && deleteList.size() > 0) {
            synchronized (mObjEventRoster) {
                mObjEventRoster.removeAll(deleteList);
            }

        }
    }

    public void removeSections(ArrayList<ArchiveRecord> deleteList) {

        if (null != deleteList && deleteList.size() > 0) {
            synchronized (mObjSectionRoster) {
                mObjSectionRoster.removeAll(deleteList);
            }

        }
    }

    /**
     * Appends without id checks, so duplicates can enter, then re-sorts; returns false for null or
     * empty input or if either step throws.
     */
    public boolean objectAddEvent(ArrayList<ArchiveRecord> addList) {
        if (null == addList || addList.size() <= 0)
            return false;
        synchronized (mObjEventRoster) {
            try {
                boolean bResult = mObjEventRoster.addAll(addList);
                sortEvent();
                return bResult;
            } catch (Exception e) {

            }
            return false;

        }
    }

    /**
     * Section counterpart of objectAddEvent, with the same return rules.
     */
    public boolean objectAddSection(ArrayList<ArchiveRecord> addList) {
        if (null == addList || addList.size() <= 0)
            return false;
        synchronized (mObjSectionRoster) {
            try {
                boolean bResult = mObjSectionRoster.addAll(addList);
                sortSection();
                return bResult;
            } catch (Exception e) {

            }
            return false;

        }
    }

    public void sortEvent() {
        synchronized (mObjEventRoster) {
            // Sets the process-wide legacy merge sort property on every call. An
            // IllegalArgumentException from a comparator that breaks its contract is swallowed, so
            // the caller never learns the sort failed.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(mObjEventRoster, new ArchiveRecord.DesRecordComparator());
            } catch (IllegalArgumentException e) {

            }
        }
    }

    public void sortSection() {
        synchronized (mObjSectionRoster) {
            // Same property and exception handling as sortEvent, applied to sections.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(mObjSectionRoster, new ArchiveRecord.DesRecordComparator());
            } catch (IllegalArgumentException e) {

            }
        }
    }

}

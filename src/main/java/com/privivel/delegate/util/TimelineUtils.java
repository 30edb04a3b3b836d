/*
 * Both keys are the SDK models' own ids, used as they are, so two events or sections share a key
 * only when their ids are equal.
 */
package com.privivel.delegate.util;

import com.v2.nhe.model.TimelineEventInfo;
import com.v2.nhe.model.TimelineSectionInfo;

/**
 * Keys that identify timeline events and sections, used as record ids.
 */
public class TimelineUtils {

    public static String getEventKey(TimelineEventInfo eventInfo) {
        return eventInfo.getEventId();
    }

    public static String getSectionKey(TimelineSectionInfo sectionInfo) {
        return sectionInfo.getSectionId();
    }
}

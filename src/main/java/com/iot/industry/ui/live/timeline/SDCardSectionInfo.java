/*
 * Presents a native SD-card section struct as the app's SectionInfo. The id, start and end are
 * read from the wrapped struct on every call. The key goes to the superclass, while getC_Key
 * returns null.
 */
package com.iot.industry.ui.live.timeline;

import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.nhe.model.SectionInfo;

/**
 * @desc   Section info for sdcard
 */
public class SDCardSectionInfo extends SectionInfo {
    private TimelineDef.SectionInfo sectionInfo;

    public SDCardSectionInfo(TimelineDef.SectionInfo sectionInfo, long lastModifyTime, String key) {
        super(key, lastModifyTime);
        this.sectionInfo = sectionInfo;
    }

    @Override
    public String getSectionId() {
        return sectionInfo.szSectionId;
    }

    @Override
    public long getStartTime() {
        return sectionInfo.llStartTime;
    }

    @Override
    public long getEndTime() {
        return sectionInfo.llEndTime;
    }

    @Override
    public String getC_Key() {
        return null;
    }
}

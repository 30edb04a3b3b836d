/*
 * Reads and writes the personRegion element as a regions wrapper holding a flat list of Regions
 * entries.
 */
package com.bradevio.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The personRegion setting of a camera's profile (general/personRegion): the areas in which the
 * camera counts passers-by.
 */
@Root(name = "personRegion", strict = false)
public class PersonRegion {

    /**
     * Null when the answer has no regions element; callers must check it before reaching for the
     * list.
     */
    @Element(name = "regions", required = false)
    private RegionList regions;

    public RegionList getRegions() {
        return regions;
    }

    public void setRegions(RegionList regions) {
        this.regions = regions;
    }

    @Root(name = "regions", strict = false)
    public static class RegionList {
        /**
         * Inline, so each region element sits straight inside regions with no extra list element
         * around them; null when no region is present.
         */
        @ElementList(entry = "region", inline = true, required = false)
        private List<Regions> region;

        public List<Regions> getRegion() {
            return region;
        }

        public void setRegion(List<Regions> region) {
            this.region = region;
        }
    }
}

/*
 * Only a namespace; the nested SDCardUsage holds total and free size and whether the card is being
 * written.
 */
package com.arcsoft.fullrelayjni;

/**
 * SD-card data exchanged with the native TCP buffer.
 */
public class SDCardInfo {

    /**
     * Size and state of a camera's SD card, filled in by the query that receives it.
     */
    public static class SDCardUsage {
        public long totalsize;
        public long freesize;
        public boolean iswriting;
    }
}

/*
 * Holds one cache entry's fields in public, mutable form; the constructor only assigns them.
 */
package com.iot.industry.ui.h5.model;

/**
 * One page resource of the offline cache: its url, the file it is kept in, its mime type and
 * encoding, and how long the file stays fresh.
 */
public class CacheEntry {
    public String url;
    public String fileName;
    public String mimeType;
    public String encoding;
    /**
     * Age limit in milliseconds; nothing here checks it against the file's age.
     */
    public long maxAgeMillis;

    public CacheEntry(String url, String fileName, String mimeType, String encoding, long maxAgeMillis) {
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.maxAgeMillis = maxAgeMillis;
    }
}

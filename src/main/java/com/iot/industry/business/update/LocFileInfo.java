/*
 * Serializable resume record: URL, expected MD5, total length, resume offset.
 */
package com.iot.industry.business.update;

import java.io.Serializable;

public class LocFileInfo implements Serializable {
    public String url;
    public String md5;
    public long length;
    public long startPosition;
}

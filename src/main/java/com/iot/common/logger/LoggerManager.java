/*
 * Static helper with a single method. Calling init again only sets the same tag and writes another
 * info line.
 */
package com.iot.common.logger;

import com.iot.common.IPCamApplication;

/**
 * Sets up the log module once at application start: untagged log lines then carry the
 * application id as their tag.
 */
public class LoggerManager {

    private LoggerManager() {
    }

    public static void init() {
        Logger.setTag(IPCamApplication.APPLICATION_ID);
        Logger.i("LoggerManager init, tag=" + IPCamApplication.APPLICATION_ID);
    }
}

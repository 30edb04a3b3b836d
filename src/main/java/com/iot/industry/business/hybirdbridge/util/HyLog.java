/*
 * Writes each message to the shared Logger at info level, prefixed with a fixed tag and a colon.
 */
package com.iot.industry.business.hybirdbridge.util;

import com.iot.common.logger.Logger;

/**
 *
 * HybridBridge的日志
 */

public class HyLog {

    private static final String TAG = "HyBird";

    public static void i(String message){
        Logger.i(TAG+":"+message);
    }

}

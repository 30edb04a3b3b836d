/*
 * Runnable thumbnail task contract: start/stop control plus camera identifiers.
 */
package com.iot.industry.business.manager.camera;

public interface IXTaskRunnable extends Runnable {
    void preRun();
    void stop();
    String getSrcId();
    String getThumbUrl();
}

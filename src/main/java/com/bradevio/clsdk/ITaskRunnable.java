/*
 * A Runnable that its owner can also ask to stop through stop().
 */
package com.bradevio.clsdk;

/**
 * A task for a thread pool that can be asked to stop.
 */
public interface ITaskRunnable extends Runnable {

    void stop();
}

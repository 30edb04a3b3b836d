/*
 * Contract for a task with two hooks, doInUIThread and doInIOThread.
 */
package com.iot.common.util.rxjava;

public interface ICommonRxTask {
    void doInUIThread();

    void doInIOThread();
}

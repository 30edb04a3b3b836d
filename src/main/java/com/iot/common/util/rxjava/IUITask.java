/*
 * Single-hook task contract whose one method is doInUIThread.
 */
package com.iot.common.util.rxjava;

public interface IUITask {
    void doInUIThread();
}

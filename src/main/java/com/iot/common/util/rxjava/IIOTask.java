/*
 * Single-hook task contract whose one method is doInIOThread.
 */
package com.iot.common.util.rxjava;

public interface IIOTask {
    void doInIOThread();
}

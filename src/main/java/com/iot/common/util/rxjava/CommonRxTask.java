/*
 * Gives both halves of ICommonRxTask empty bodies, so a subclass overrides only the half it needs.
 */
package com.iot.common.util.rxjava;

/**
 * Base for tasks given to RxJavaUtils.executeRxTask: both halves do nothing until overridden.
 */
public abstract class CommonRxTask<T> implements ICommonRxTask {

    public CommonRxTask(T t) {
    }

    @Override
    public void doInIOThread() {
    }

    @Override
    public void doInUIThread() {
    }
}

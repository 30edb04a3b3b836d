package com.iot.common.util.rxjava;

/**
 * Base for tasks given to RxJavaUtils.executeRxTask: both halves do nothing until overridden.
 * It carries a value of type T for the task.
 */
public abstract class CommonRxTask<T> implements ICommonRxTask {

    private T t;

    public CommonRxTask(T t) {
        this.t = t;
    }

    @Override
    public void doInIOThread() {
    }

    @Override
    public void doInUIThread() {
    }
}

/*
 * View contract that receives its presenter of type T through setPresenter.
 */
package com.privivel.delegate.base;

public interface BaseView<T> {
	void setPresenter(T presenter);
}

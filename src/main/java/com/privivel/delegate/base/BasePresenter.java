/*
 * Empty presenter interface that declares no methods.
 */
package com.privivel.delegate.base;

public interface BasePresenter {
}

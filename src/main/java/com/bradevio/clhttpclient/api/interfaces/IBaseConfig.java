/*
 * Lets callers configure a request module through string key-value pairs.
 */
package com.bradevio.clhttpclient.api.interfaces;

/**
 * A request module whose configuration (token, product key...) can be set by key.
 */
public interface IBaseConfig {

    boolean setConfig(String key, String value);
}

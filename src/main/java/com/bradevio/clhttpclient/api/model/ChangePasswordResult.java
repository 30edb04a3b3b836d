package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a password change.
 */
public class ChangePasswordResult extends SMBRequestResult {
}

package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the forgotten-password request that sends a verification code.
 */
public class ForgetPasswordResult extends SMBRequestResult {
}

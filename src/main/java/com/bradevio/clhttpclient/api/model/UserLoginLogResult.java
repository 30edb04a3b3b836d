package com.bradevio.clhttpclient.api.model;

/**
 * Answer of the login history requests.
 */
public class UserLoginLogResult extends CloudRequestResult {
}

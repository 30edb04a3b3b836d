package com.bradevio.clhttpclient.api.model;

/**
 * Answer of a verification code request.
 */
public class GetCaptchaResult extends CloudRequestResult {
}

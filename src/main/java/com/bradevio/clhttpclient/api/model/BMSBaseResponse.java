package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.industryGetVerifyCode and IOT.industrySubscription.
 */
public class BMSBaseResponse {
}

package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.checkTrialAllow.
 */
public class CheckTrialAllowResult {
}

package com.bradevio.clhttpclient.api.model;

/**
 * One storage server's summary of a camera's events.
 */
public class GetEventSummaryResult extends CloudRequestResult {
}

package com.bradevio.clhttpclient.api.model;

/**
 * One storage server's summary of a camera's face recognition events.
 */
public class GetFrSummaryResult extends CloudRequestResult {
}

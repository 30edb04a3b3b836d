package com.bradevio.clhttpclient.api.model;

/**
 * One storage server's summary of a camera's recorded sections.
 */
public class GetSectionSummaryResult extends CloudRequestResult {
}

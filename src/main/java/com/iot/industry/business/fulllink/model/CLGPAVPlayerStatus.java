package com.iot.industry.business.fulllink.model;

/**
 * Player state attached to a fluency report; the reports in use leave it unset.
 */
public class CLGPAVPlayerStatus {
}

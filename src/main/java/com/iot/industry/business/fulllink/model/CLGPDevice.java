package com.iot.industry.business.fulllink.model;

/**
 * The device a full-link report is about; the reports in use leave it unset.
 */
public class CLGPDevice {
}

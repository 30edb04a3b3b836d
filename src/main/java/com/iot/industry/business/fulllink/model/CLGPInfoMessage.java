/*
 * Adds no fields. CLGPManager.init reports it under EVENT_ID_INFO with only the shared fields.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPInfoMessage extends CLGPBaseMessage {
}

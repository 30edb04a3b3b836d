package com.iot.industry.business.manager.sdkmanager.bean;

/**
 * Base of the SDK manager's result beans; TestBean, the one there is, reads nothing from it.
 */
public class BaseResult {
}

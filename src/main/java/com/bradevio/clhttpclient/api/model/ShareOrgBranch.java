package com.bradevio.clhttpclient.api.model;

/**
 * Answer of IOT.queryShareStoreByDeviceIds.
 */
public class ShareOrgBranch {
}

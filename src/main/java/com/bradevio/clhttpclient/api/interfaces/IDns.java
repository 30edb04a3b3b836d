/*
 * Supplies the three server base URLs that request modules build their request addresses from.
 */
package com.bradevio.clhttpclient.api.interfaces;

/**
 * Base URLs (scheme://host[:port], no trailing slash) of the cloud services the request modules
 * talk to.
 */
public interface IDns {

    String getCloudServer();

    String getPurchaseServer();

    String getSoulServer();
}

/*
 * Adds the product key that a GB28181 connection needs to the base login.
 */
package com.bradevio.clsdk.console;

/**
 * Login of a GB28181 connection, which also names its product key.
 */
public interface CLXSessionConsoleDataSourceGb extends CLXSessionConsoleDataSource {

    String getProductKey();
}

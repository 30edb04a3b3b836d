/*
 * Supplied by the caller so a console reads the credentials and token on demand rather than taking
 * the router's.
 */
package com.bradevio.clsdk.console;

/**
 * The login a session console uses for its streams instead of the router's own.
 */
public interface CLXSessionConsoleDataSource {

    String getAccount();

    String getPassword();

    String getUnifiledId();

    String getToken();
}

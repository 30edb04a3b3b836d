/*
 * Keeps one NHEHttpClient behind a lazy singleton whose settings come from init. init stores the
 * domains and the secure flag and drops any existing instance, and getInstance builds a client
 * from them on first use. uninit drops the instance and makes getInstance throw until init runs
 * again. The callback methods forward to the client.
 */
package com.bradevio.httpclient;

import com.bradevio.net.http.NHEHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SDK's older cloud HTTP client, made over the domains and security setting given to
 * init, and the callbacks told of each cloud answer it parses.
 */
public class CLHttpClientManager {
    private static volatile CLHttpClientManager instance = null;
    private static List<String> domains = new ArrayList<>();
    private static boolean secure;
    private static boolean initialized = false;

    private final NHEHttpClient client;

    private CLHttpClientManager() {
        client = new NHEHttpClient(domains, secure);
    }

    public static void init(List<String> domains, boolean secure) {
        synchronized (CLHttpClientManager.class) {
            CLHttpClientManager.domains = domains;
            CLHttpClientManager.secure = secure;
            initialized = true;
            // Clearing the instance makes the next getInstance build a client with the new
            // settings rather than return one made with the old ones.
            instance = null;
        }
    }

    /**
     * Throws IllegalStateException until init has run, and again after uninit.
     */
    public static CLHttpClientManager getInstance() {
        // Lock-free fast path: because instance is volatile, a fully built manager is seen without
        // taking the lock.
        if (instance == null) {
            synchronized (CLHttpClientManager.class) {
                if (!initialized) {
                    throw new IllegalStateException("Not init yet!");
                }
                if (instance == null) {
                    instance = new CLHttpClientManager();
                }
            }
        }
        return instance;
    }

    public void addOnFailureCallback(CLOnFailureCallback callback) {
        client.addFailureCallback(callback);
    }

    public void removeOnFailureCallback(CLOnFailureCallback callback) {
        client.removeFailureCallback(callback);
    }

    public void uninit() {
        synchronized (CLHttpClientManager.class) {
            instance = null;
            initialized = false;
        }
    }
}

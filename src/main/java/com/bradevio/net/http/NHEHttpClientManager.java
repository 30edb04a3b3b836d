/*
 * Lazily created singleton that owns one NHEHttpClient and forwards requests to it. init must run
 * before getInstance, because it stores the domain list and secure flag that each client is built
 * from. Before each request, the request's host is added to that list, and if the host is new the
 * client is rebuilt so its pinning covers it. reset clears the list and the singleton, so init
 * must run again.
 */
package com.bradevio.net.http;

import android.text.TextUtils;

import com.bradevio.httpclient.http.CLResponse;

import java.util.ArrayList;
import java.util.List;

public class NHEHttpClientManager {
    private static final String TAG = "NHEHttpClientManager";
    private NHEHttpClient client;
    /**
     * volatile so that the unsynchronised first check in getInstance sees a fully built instance.
     */
    private static volatile NHEHttpClientManager instance = null;
    private static boolean secure;
    /**
     * Holds the list passed to init itself, not a copy, so registerDomain adds to the caller's
     * list and reset clears it.
     */
    private static List<String> domains = new ArrayList<>();
    private static boolean initialized = false;

    private static final String SCHEME_SEPARATOR = "://";

    private NHEHttpClientManager() {
        client = new NHEHttpClient(domains, secure);
    }

    /**
     * Throws IllegalStateException until init has run; the initialized flag is only checked while
     * no instance exists.
     */
    public static NHEHttpClientManager getInstance() {
        if (instance == null) {

            synchronized (NHEHttpClientManager.class) {
                if (!initialized) {
                    throw new IllegalStateException("Not init yet!");
                }
                if (instance == null) {
                    instance = new NHEHttpClientManager();
                }
            }
        }
        return instance;
    }

    private void registerDomain(String domain) {

        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (domain.contains(SCHEME_SEPARATOR)) {
            domain = domain.substring(domain.indexOf(SCHEME_SEPARATOR) + (String.valueOf(SCHEME_SEPARATOR).length()));
        }
        synchronized (NHEHttpClientManager.class) {
            if (!TextUtils.isEmpty(domain) && !domains.contains(domain)) {
                domains.add(domain);
                client = new NHEHttpClient(domains, secure);
            }

        }
    }

    /**
     * Stores settings for the next getInstance. An existing instance keeps its client until a new
     * domain triggers a rebuild, which then reads these values.
     */
    public static void init(List<String> domains, boolean secure) {
        synchronized (NHEHttpClientManager.class) {
            NHEHttpClientManager.domains = domains;
            NHEHttpClientManager.secure = secure;
            initialized = true;
        }
    }

    /**
     * async request
     */
    public void request(RequestData request, AsyncResultCallback clResultCallback) {
        // Registration comes first, so the client used below already covers this request's host.
        registerDomain(request != null ? request.getDomain() : null);
        client.executeAsync(request, clResultCallback);
    }

    /**
     * Blocking request on the calling thread.
     */
    public CLResponse requestSync(RequestData request) {
        registerDomain(request != null ? request.getDomain() : null);
        return client.execute2(request);
    }

    /**
     * After reset, getInstance throws until init runs again; the secure flag keeps its old value.
     */
    public synchronized void reset() {

        domains.clear();
        instance = null;
        initialized = false;

    }

}

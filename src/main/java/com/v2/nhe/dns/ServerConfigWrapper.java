/*
 * Keeps one process-wide map from service name to address. setDomains fills it from the global
 * domain answer, getDomain reads it inside the package, and uninit empties it. The map is
 * concurrent, so these calls may come from different threads.
 */
package com.v2.nhe.dns;

import android.text.TextUtils;

import com.v2.nhe.model.DnsDomain;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service addresses taken over from a global domain answer, by service name. They stand in
 * front of the configured address until uninit.
 */
public class ServerConfigWrapper {
    private static final ServerConfigWrapper INSTANCE = new ServerConfigWrapper();

    private final Map<String, String> domains = new ConcurrentHashMap<>();

    public static ServerConfigWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Merges rather than replaces: a name missing from list keeps its old address, and a repeated
     * name takes the last entry's domain. list must not be null, and null or empty entries are
     * skipped.
     */
    void setDomains(List<DnsDomain> list) {
        for (DnsDomain domain : list) {
            if (domain != null && !TextUtils.isEmpty(domain.getName()) && !TextUtils.isEmpty(domain.getDomain())) {
                domains.put(domain.getName(), domain.getDomain());
            }
        }
    }

    String getDomain(String name) {
        // Null for a name that no answer supplied, and for every name after uninit.
        return domains.get(name);
    }

    public void uninit() {
        domains.clear();
    }
}

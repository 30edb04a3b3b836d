/*
 * Resolves each named service to an address in a fixed order: the domain ServerConfigWrapper holds
 * for it, else the shared iot.cloud.url property, else null. init stores the files directory and
 * server environment and only warns when the property is missing. The getters work without init,
 * but the file paths and verifySsl depend on it. updateGlobalDomains feeds a data source's answer
 * into ServerConfigWrapper. Nothing is cached here, so every getter sees a new address at once.
 * Depending on what each caller connects with, a getter returns a full URL, an authority or only a
 * host.
 */
package com.v2.nhe.dns;

import android.text.TextUtils;

import com.v2.nhe.common.CLLog;
import com.v2.nhe.common.utils.ThreadManager;
import com.v2.nhe.model.DnsDomain;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Where every cloud service of the SDK is. The address comes from the system property
 * iot.cloud.url (scheme://host[:port]), which all services share; a global domain answer taken
 * over by updateGlobalDomains puts a service elsewhere. There is no built-in address.
 */
public class CLDNS {
    private static final String TAG = "CLDNS";

    public static final String CLOUD_URL_PROPERTY = "iot.cloud.url";

    /**
     * These are the services getDomainList reports. url() accepts other names too, but a service
     * not listed here is left out of the pinning list.
     */
    private static final String[] SERVICES = {"cloud", "purchase", "soul", "pay", "lecam", "dns", "cas", "update", "upns", "im", "lookup", "stun", "turn"};

    private static String sFilesDir;
    /**
     * Null until init, so verifySsl returns false before then because null matches neither
     * production value.
     */
    private static ServerEnv sServerEnv;

    public enum ServerEnv {
        Pro, ProInt, Stg, StgInt
    }

    /**
     * Fetches the global domain answer and is told how it went.
     */
    public interface CLDNSDataSource {
        List<DnsDomain> getDnsDomains();

        void onResult(boolean isSuccess, List<DnsDomain> domainList);
    }

    public static void init(String filesDir, ServerEnv serverEnv) {
        sFilesDir = filesDir;
        sServerEnv = serverEnv;
        // Only logs. Without the property and without taken-over domains, every getter returns
        // null.
        if (TextUtils.isEmpty(System.getProperty(CLOUD_URL_PROPERTY))) {
            CLLog.e(TAG, "no cloud address: system property " + CLOUD_URL_PROPERTY + " is not set");
        }
    }

    public static ServerEnv getServerEnv() {
        return sServerEnv;
    }

    /**
     * Certificates are checked (and pinned) on the production environments only.
     */
    public static boolean verifySsl() {
        return sServerEnv == ServerEnv.Pro || sServerEnv == ServerEnv.ProInt;
    }

    /**
     * Asks the data source for the global domain answer on a background thread, then reports the
     * outcome to it. With autoDns the answer is tried up to retryTimes times and taken over as
     * the service addresses; without it one try is made and the addresses stay as configured.
     */
    public static void updateGlobalDomains(final boolean autoDns, final int retryTimes, final CLDNSDataSource dataSource) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<DnsDomain> domains = null;
                // For example, autoDns with retryTimes 3 tries up to three times and stops at the
                // first non-null answer, and a retryTimes of 0 or less still gives one try.
                int tries = autoDns ? Math.max(retryTimes, 1) : 1;
                for (int i = 0; i < tries && domains == null; i++) {
                    try {
                        // A null return counts as a failure and leads to the next try, while an
                        // empty list is not null and ends the loop.
                        domains = dataSource.getDnsDomains();
                    } catch (RuntimeException e) {
                        CLLog.e(TAG, "getDnsDomains failed", e);
                    }
                }
                if (autoDns && domains != null) {
                    ServerConfigWrapper.getInstance().setDomains(domains);
                }
                CLLog.d(TAG, "updateGlobalDomains autoDns=" + autoDns + " result=" + domains);
                // Runs on the pool thread, so onResult has to switch threads itself before
                // touching the UI.
                dataSource.onResult(domains != null, domains);
            }
        });
    }

    /**
     * Host names of all services, for certificate pinning.
     */
    public static List<String> getDomainList() {
        // Duplicates are dropped, so when every service falls back to iot.cloud.url the list holds
        // a single host.
        List<String> list = new ArrayList<>();
        for (String service : SERVICES) {
            String host = host(service);
            // Services with no address are skipped, so with nothing configured the list is empty.
            if (!TextUtils.isEmpty(host) && !list.contains(host)) {
                list.add(host);
            }
        }
        return list;
    }

    public static String getCloudServer() {
        return url("cloud");
    }

    public static String getPurchaseServer() {
        return url("purchase");
    }

    public static String getSoulServer() {
        return url("soul");
    }

    public static String getPayServer() {
        return url("pay");
    }

    public static String getLecamPurchaseServer() {
        return url("lecam");
    }

    /**
     * Also subject to takeover, so a taken-over answer moves where later getGlobalDomains calls
     * go.
     */
    public static String getDnsServer() {
        return url("dns");
    }

    public static String getCasServer() {
        return url("cas");
    }

    public static String getUpdateServer() {
        return url("update");
    }

    public static String getUpnsDomain() {
        return url("upns");
    }

    /**
     * host[:port] of the message websocket.
     */
    public static String getImServer() {
        String url = url("im");
        return url == null ? null : URI.create(url).getRawAuthority();
    }

    /**
     * Host of the device session (lookup) websocket.
     */
    public static String getLookupServer() {
        // Only the host is returned, so the configured scheme and port are dropped.
        return host("lookup");
    }

    public static String getNewStunServer() {
        return host("stun");
    }

    public static String getNewReTurnServer() {
        return host("turn");
    }

    public static String getConfigFilePath() {
        // Before init sFilesDir is null, and File then uses the name alone, resolved against the
        // working directory.
        return new File(sFilesDir, "cloud.ini").getAbsolutePath();
    }

    public static String getCertFilePath() {
        return new File(sFilesDir, "ca.crt").getAbsolutePath();
    }

    /**
     * scheme://host[:port] of a service without a trailing slash, or null when none is set.
     */
    private static String url(String service) {
        // A taken-over domain for this service wins over the shared property. Both are read on
        // every call, so a later change takes effect at once.
        String url = ServerConfigWrapper.getInstance().getDomain(service);
        if (TextUtils.isEmpty(url)) {
            url = System.getProperty(CLOUD_URL_PROPERTY);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String host(String service) {
        String url = url(service);
        // getHost returns null for a URL without an authority, such as a bare host name with no
        // scheme.
        return url == null ? null : URI.create(url).getHost();
    }
}

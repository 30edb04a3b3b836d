/*
 * Builds the JSON body of the global domain request and sends it blocking through
 * APIManager.requestSync. The target is whatever address CLDNS reports for the dns service at call
 * time. Because it waits for the reply, it belongs on a background thread.
 */
package com.v2.nhe.api;

import com.v2.nhe.api.model.GetGlobalDomainsResult;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.dns.CLDNS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the DNS server for the addresses of the cloud services.
 */
public class DnsRequestAPI {
    private static final String TAG = "DnsRequestAPI";
    private static final String GLOBAL_DOMAINS_PATH = "/dns/v1/globalDomains";

    private final APIManager mManager;

    DnsRequestAPI(APIManager manager) {
        mManager = manager;
    }

    /**
     * Blocking; body {nonce, srcId, version, types}, answer {code: 200, data: {addresses:
     * {china: [...], abroad: [...]}}}. Null when the call failed.
     */
    public GetGlobalDomainsResult getGlobalDomains(String nonce, String srcId, String version, String[] types) {
        JSONObject json = new JSONObject();
        try {
            json.put("nonce", nonce);
            json.put("srcId", srcId);
            json.put("version", version);
            JSONArray typeArray = new JSONArray();
            // types must not be null, since the for-each loop would throw, and an empty array
            // sends an empty list.
            for (String type : types) {
                typeArray.put(type);
            }
            json.put("types", typeArray);
        } catch (JSONException e) {
            // The error is only logged, and whatever was put before it is still sent.
            CLLog.e(TAG, "getGlobalDomains params", e);
        }
        // The dns address is read per call, so a taken-over global domain answer can move later
        // calls to another server. No trace id is passed.
        return mManager.requestSync(CLDNS.getDnsServer(), GLOBAL_DOMAINS_PATH, json.toString(), null, GetGlobalDomainsResult.class);
    }
}

/*
 * Bean that APIManager.requestSync fills with GsonUtils. The field names code, data and addresses
 * are the JSON keys it maps, so renaming them breaks parsing.
 */
package com.v2.nhe.api.model;

import com.v2.nhe.model.DnsDomainInfos;

/**
 * Global domain answer: code 200 and the service addresses for China and abroad.
 */
public class GetGlobalDomainsResult {
    private int code;
    /**
     * Null when the reply has no data object, so it has to be checked before reading the
     * addresses.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private DnsDomainInfos addresses;

        public DnsDomainInfos getAddresses() {
            return addresses;
        }
    }
}

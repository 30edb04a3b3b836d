/*
 * One process-wide instance holds the state that request code reads: the account object, the org
 * token, the product key, the map from product key to secret, and the region lists of each device.
 * The reference fields are volatile, so a replacement made on one thread is seen by readers on
 * other threads. logoutCloud drops the session state and keeps the product data, and uninit also
 * drops the product key.
 */
package com.bradevio.clhttpclient;

import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.RegionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session state of the cloud client: the logged-in account, the organization (real user) token,
 * the product keys and secrets the app knows, and the cloud regions fetched per device.
 */
public class CloudManager {

    private static final CloudManager INSTANCE = new CloudManager();

    /**
     * Never null: it starts as an empty AccountInfo and logoutCloud swaps in a fresh one, so the
     * getters below dereference it without a check.
     */
    private volatile AccountInfo mAccountInfo = new AccountInfo();
    private volatile String mOrgToken;
    private volatile String mProductKey;
    /**
     * Replaced only as a whole by setPkMap; both logoutCloud and uninit leave it as it is.
     */
    private volatile HashMap<String, String> mPkMap = new HashMap<>();
    /**
     * Final and concurrent, so the map is never replaced; logoutCloud and clearRegionCache only
     * empty it, and callers can fill it from any thread.
     */
    private final Map<String, List<RegionInfo>> mRegionMap = new ConcurrentHashMap<>();

    private CloudManager() {
    }

    public static CloudManager getInstance() {
        return INSTANCE;
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public String getAccount() {
        return mAccountInfo.getAccount();
    }

    public String getPassword() {
        return mAccountInfo.getPassword();
    }

    public String getPhoneNumber() {
        return mAccountInfo.getPhoneNumber();
    }

    public String getToken() {
        return mAccountInfo.getToken();
    }

    public String getShortToken() {
        return mAccountInfo.getShortToken();
    }

    public String getUnifiedId() {
        return mAccountInfo.getUnifiedId();
    }

    public String getOrgToken() {
        return mOrgToken;
    }

    public void setOrgToken(String orgToken) {
        mOrgToken = orgToken;
    }

    public String getProductKey() {
        return mProductKey;
    }

    public void setProductKey(String productKey) {
        mProductKey = productKey;
    }

    /**
     * Product secret by product key.
     */
    public HashMap<String, String> getPkMap() {
        return mPkMap;
    }

    public void setPkMap(HashMap<String, String> pkMap) {
        mPkMap = pkMap;
    }

    /**
     * Cloud regions by device id; callers add the lists they fetch.
     */
    public Map<String, List<RegionInfo>> getRegionMap() {
        return mRegionMap;
    }

    public List<RegionInfo> getRegionList(String deviceId) {
        // ConcurrentHashMap rejects null keys, so a null device id returns null here instead of
        // throwing; an unknown id also gives null.
        return deviceId == null ? null : mRegionMap.get(deviceId);
    }

    public void clearRegionCache() {
        mRegionMap.clear();
    }

    /**
     * Forgets the logged-in account and its session.
     */
    public void logoutCloud() {
        // Assigns a new object instead of clearing fields, so a thread that got the old
        // AccountInfo from getAccountInfo keeps seeing the old account.
        mAccountInfo = new AccountInfo();
        mOrgToken = null;
        mRegionMap.clear();
    }

    public void uninit() {
        logoutCloud();
        // The product key is cleared only here, never on logout.
        mProductKey = null;
    }
}

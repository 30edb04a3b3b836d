/*
 * Every read and write locks the instance, so request modules on different threads can share one
 * config. createConfig is the only way to attach a data source, because mDataSource has no setter.
 * A config built with new has no data source and returns only the values stored in it.
 */
package com.bradevio.clhttpclient.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings shared by the request modules, by key: product_key, product_secret, token,
 * device_uuid, unified_id, flow_info, user_agent. The product key and secret come from
 * the data source on every read unless a value was set for them.
 */
public class BaseConfiguration {

    public static final String KEY_PRODUCT_KEY = "product_key";
    public static final String KEY_PRODUCT_SECRET = "product_secret";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_DEVICE_UUID = "device_uuid";
    public static final String KEY_FLOW_INFO = "flow_info";
    public static final String KEY_USER_AGENT = "user_agent";

    /**
     * Where the product key and secret are read from.
     */
    public interface BaseConfigDataSource {
        String getProductKey();

        String getProductSecret();
    }

    private final Map<String, Object> mValues = new HashMap<>();
    private BaseConfigDataSource mDataSource;

    public static BaseConfiguration createConfig(BaseConfigDataSource dataSource, String flowInfo, String userAgent, String srcId) {
        BaseConfiguration config = new BaseConfiguration();
        config.mDataSource = dataSource;
        config.setString(KEY_FLOW_INFO, flowInfo);
        config.setString(KEY_USER_AGENT, userAgent);
        config.setString(KEY_DEVICE_UUID, srcId);
        return config;
    }

    public synchronized Object getValue(String key) {
        Object value = mValues.get(key);
        // A stored null counts as unset, so setString with null sends later reads of the product
        // key or secret back to the data source. Any other missing key, or a missing data source,
        // gives null. The data source is called while the lock is held.
        if (value == null && mDataSource != null) {
            if (KEY_PRODUCT_KEY.equals(key)) {
                return mDataSource.getProductKey();
            } else if (KEY_PRODUCT_SECRET.equals(key)) {
                return mDataSource.getProductSecret();
            }
        }
        return value;
    }

    public synchronized void setString(String key, String value) {
        mValues.put(key, value);
    }
}

/*
 * Lazily created singleton holding three groups of credentials as plain fields: the chosen store
 * with its virtual user, the top store's virtual user, and the real user. Each field has a plain
 * getter and setter with no checks. So any caller may overwrite any part of the session on its
 * own, and nothing keeps the groups consistent with each other. release nulls every field under
 * the instance lock, and toString prints a subset for logs.
 */
package com.iot.common.manager;

/**
 * In-memory session of the logged-in account: the real user (account, token, PK), the top
 * store's virtual user given at login, and the virtual user and store currently chosen.
 */
public class VirtualUserManager {

    private static VirtualUserManager sInstance;

    // store currently chosen and its virtual user
    private String storeId;
    private String storeName;
    private String tag;
    /**
     * Kept as text; nothing here parses it as a number.
     */
    private String allDeviceNum;
    private String username;
    private String password;
    /**
     * Token of the chosen store's virtual user, separate from topToken and realUserToken.
     */
    private String token;
    private String unifiedId;
    // virtual user of the top store
    private String topUsername;
    private String topPassword;
    private String topToken;
    private String topUnifiedId;
    // real user
    private String rootUserName;
    private String realUserAccount;
    private String realUserToken;
    private String realUserPK;

    private VirtualUserManager() {
    }

    public static synchronized VirtualUserManager getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (sInstance == null) {
            sInstance = new VirtualUserManager();
        }
        return sInstance;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Setters and getters do not take the instance lock that release holds.
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAllDeviceNum() {
        return allDeviceNum;
    }

    public void setAllDeviceNum(String allDeviceNum) {
        this.allDeviceNum = allDeviceNum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }

    public String getTopUsername() {
        return topUsername;
    }

    public void setTopUsername(String topUsername) {
        this.topUsername = topUsername;
    }

    public String getTopPassword() {
        return topPassword;
    }

    public void setTopPassword(String topPassword) {
        this.topPassword = topPassword;
    }

    public String getTopToken() {
        return topToken;
    }

    public void setTopToken(String topToken) {
        this.topToken = topToken;
    }

    public String getTopUnifiedId() {
        return topUnifiedId;
    }

    public void setTopUnifiedId(String topUnifiedId) {
        this.topUnifiedId = topUnifiedId;
    }

    public String getRootUserName() {
        return rootUserName;
    }

    public void setRootUserName(String rootUserName) {
        this.rootUserName = rootUserName;
    }

    public String getRealUserAccount() {
        return realUserAccount;
    }

    public void setRealUserAccount(String realUserAccount) {
        this.realUserAccount = realUserAccount;
    }

    public String getRealUserToken() {
        return realUserToken;
    }

    public void setRealUserToken(String realUserToken) {
        this.realUserToken = realUserToken;
    }

    public String getRealUserPK() {
        return realUserPK;
    }

    public void setRealUserPK(String realUserPK) {
        this.realUserPK = realUserPK;
    }

    /**
     * Forgets the whole session, as on logout.
     */
    public synchronized void release() {
        storeId = null;
        storeName = null;
        tag = null;
        allDeviceNum = null;
        username = null;
        password = null;
        token = null;
        unifiedId = null;
        topUsername = null;
        topPassword = null;
        topToken = null;
        topUnifiedId = null;
        rootUserName = null;
        realUserAccount = null;
        realUserToken = null;
        realUserPK = null;
    }

    /**
     * For logs: names and ids only, no password or token.
     */
    @Override
    public String toString() {
        // Besides passwords and tokens, allDeviceNum, topUnifiedId, rootUserName and realUserPK
        // are also left out.
        return "VirtualUserManager{storeId=" + storeId + ", storeName=" + storeName + ", tag=" + tag
                + ", username=" + username + ", unifiedId=" + unifiedId + ", topUsername=" + topUsername
                + ", realUserAccount=" + realUserAccount + "}";
    }
}

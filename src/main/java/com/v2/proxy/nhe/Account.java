/*
 * Declares one call that hands the SDK a new cloud token string.
 */
package com.v2.proxy.nhe;

/**
 * Account part of the SDK protocol that CLSDK serves itself.
 */
public interface Account {

    void changeCloudToken(String cloudToken);
}

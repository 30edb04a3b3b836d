/*
 * One-method callback: success reports the outcome, and domains carries the domain list that came
 * back.
 */
package com.v2.nhe;

import com.v2.nhe.model.DnsDomain;

import java.util.List;

/**
 * Told the outcome of the global domain update that CLSDK.enableAutoDns switches on, once the SDK
 * has set up its session router.
 */
public interface CLXSDKInitCallback {

    void onResult(boolean success, List<DnsDomain> domains);
}

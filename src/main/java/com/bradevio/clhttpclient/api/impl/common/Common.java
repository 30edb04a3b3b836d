/*
 * Builds and sends three core cloud requests: resending an activation mail, an app compatibility
 * check and product key information. Each method starts from getCommonParams, which here gives no
 * token to clientParams, then adds its own fields and hands the body to requestCloud. The first
 * two then add a sig computed over the body as it stands at that moment, so sig has to stay the
 * last field put.
 */
package com.bradevio.clhttpclient.api.impl.common;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.bradevio.clhttpclient.api.model.GetProductKeyInfoResult;
import com.bradevio.clhttpclient.api.protocol.common.ICommon;
import com.v2.nhe.common.utils.LocaleUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common cloud service requests, signed with "sig" like the other core requests.
 */
public class Common extends BaseRequestWrapper implements ICommon {

    private static final String URL_SEND_ACTIVATE_EMAIL = "/core/v1/auth/sendActivateEmail";
    private static final String URL_CHECK_COMPATIBILITY = "/core/v1/app/checkCompatibility";
    private static final String URL_PRODUCT_KEY_INFO = "/core/v1/product/keyInfo";

    /**
     * Private, so instances only come from createRequest, typed as ICommon.
     */
    private Common(IDns dns, BaseConfiguration config) {
        super(dns, config);
    }

    public static ICommon createRequest(@NonNull IDns dns, BaseConfiguration config) {
        return new Common(dns, config);
    }

    /**
     * client_id only; requests that need a token name it themselves.
     */
    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        // The null second argument is the slot where Cdn passes a token; this class gives none.
        return clientParams(config, null);
    }

    /**
     * Has the activation mail of a registered, not yet activated account sent again.
     */
    @Override
    public <T extends CloudRequestResult> void sendActivateEmail(String email, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "email", email);
        put(params, "locale", LocaleUtils.getLocale());
        // The signature covers params.toString() at this exact moment, so a field put after this
        // line would be sent but not covered by sig; new fields belong above it.
        put(params, "sig", signature(params.toString()));
        requestCloud(URL_SEND_ACTIVATE_EMAIL, params, callback);
    }

    /**
     * Asks for the newest app version of the product that suits this phone (model, os) and the
     * running version; the answer says whether and how to update.
     */
    @Override
    public <T extends EsdCheckCompatibilityRet> void checkCompatibility(String productKey, String deviceType, String[] os,
                                                                        boolean isMobile, String version, String deviceId,
                                                                        CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "productKey", productKey);
        put(params, "deviceType", deviceType);
        // os must not be null, since Arrays.asList rejects a null array; an array {"a", "b"} is
        // sent as ["a","b"] and an empty array as [].
        put(params, "os", new JSONArray(Arrays.asList(os)));
        put(params, "isMobile", isMobile);
        put(params, "version", version);
        put(params, "deviceId", deviceId);
        // As in sendActivateEmail, sig is computed last over every field above, including the os
        // array in its serialized form.
        put(params, "sig", signature(params.toString()));
        requestCloud(URL_CHECK_COMPATIBILITY, params, callback);
    }

    /**
     * The attributes the cloud keeps for the product productKey (idle times, feature switches).
     */
    @Override
    public <T extends GetProductKeyInfoResult> void getProductKeyInfoT(String productKey, CLCallback<T> callback) {
        JSONObject params = getCommonParams(mConfig);
        put(params, "productKey", productKey);
        // No sig is added here, and the result class is passed explicitly, so the answer is parsed
        // as GetProductKeyInfoResult whatever subtype T the callback names.
        requestCloud(URL_PRODUCT_KEY_INFO, params, GetProductKeyInfoResult.class, callback);
    }
}

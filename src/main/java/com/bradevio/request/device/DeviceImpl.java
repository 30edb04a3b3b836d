/*
 * Implements the device API on top of BaseRequest: each call builds a JSON body and sends it with
 * method code 1 to a host chosen by the resolver. getProductKeyInfo posts the common parameters to
 * the cloud server. getAttachmentDeviceDetail wraps the attachment array as
 * {"data":{"attachments":[...]}} and posts it to the soul server. Callers normally get an instance
 * through create, which returns a proxy over a new DeviceImpl rather than this object.
 */
package com.bradevio.request.device;

import android.support.annotation.NonNull;

import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.request.BaseRequest;
import com.bradevio.api.model.HotMapResponse;
import com.bradevio.api.model.ProductKeyInfo;
import com.bradevio.api.device.DeviceApi;
import com.bradevio.net.http.ResultCallback2;
import com.v2.nhe.common.CLLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceImpl extends BaseRequest implements DeviceApi {
    private static final String PRODUCT_KEY_INFO_PATH = "/productkey/info/v1";
    private static final String ATTACHMENT_GET_PATH = "/device/attachment/get";
    private static final String TAG = "DeviceImpl";

    /**
     * The resolver is required, and sendRequest reads every key from the configuration, so it must
     * be non-null before any request is sent.
     */
    public DeviceImpl(@NonNull IDns dnsResolver_, BaseConfiguration configuration_) {
        this.dnsResolver = dnsResolver_;
        this.configuration = configuration_;
    }

    public static DeviceApi create(@NonNull IDns dnsResolver, BaseConfiguration configuration) {
        return DeviceServiceProxy.createProxy(DeviceImpl.class, dnsResolver, configuration);
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration configuration_) {
        JSONObject jsonObject = new JSONObject();
        if (configuration_ != null) {
            try {
                jsonObject.put("client_id", configuration_.getValue("product_key"));
                jsonObject.put("token", configuration_.getValue("token"));
            } catch (JSONException e) {
                e.printStackTrace();
                CLLog.i(TAG, "getCommonParams error", e);
            }
        }
        return jsonObject;
    }

    @Override
    public void getAttachmentDeviceDetail(JSONArray attachments, ResultCallback2<HotMapResponse> callback) {
        JSONObject dataObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        // A failure here is only printed, so the request still goes out with whatever part of the
        // body was built.
        try {
            dataObj.put("attachments", attachments);
            jsonObject.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(this.dnsResolver.getSoulServer(), ATTACHMENT_GET_PATH, jsonObject.toString(), 1, callback);
    }

    @Override
    public void getProductKeyInfo(ResultCallback2<ProductKeyInfo> callback) {
        // The body carries only client_id and token taken from the configuration.
        JSONObject jsonObject = getCommonParams(this.configuration);
        sendRequest(this.dnsResolver.getCloudServer(), PRODUCT_KEY_INFO_PATH, jsonObject.toString(), 1, callback);
    }
}

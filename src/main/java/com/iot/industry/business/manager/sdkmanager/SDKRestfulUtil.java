/*
 * Builds JSON request bodies for the cloud image rename endpoint and hands them to the request
 * methods inherited from BaseRequestWrapper. The constructor fills mConfig from the CLSDK product
 * credentials, flow info, user agent and the device's own source id. getCommonParams turns that
 * config and the CloudManager token into the base fields. Each rename method then adds its own
 * fields, signs the body and sends it.
 */
package com.iot.industry.business.manager.sdkmanager;

import android.content.Context;

import com.iot.industry.IPCamApplication;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.BaseRequestWrapper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.CloudRequestResult;
import com.bradevio.clsdk.constants.SessionDef;
import com.v2.nhe.CLSDK;
import com.v2.nhe.common.utils.FlowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKRestfulUtil extends BaseRequestWrapper {

    private static SDKRestfulUtil mSdkRestfulUtil = null;

    private SDKRestfulUtil(final Context context) {

        mConfig = BaseConfiguration.createConfig(new BaseConfiguration.BaseConfigDataSource() {
            @Override
            public String getProductKey() {
                return CLSDK.getProductKey();
            }

            @Override
            public String getProductSecret() {
                return CLSDK.getProductSecret();
            }
        }, FlowUtils.getFlowInfo(context), FlowUtils.mUserAgent, SessionDef.getSelfSrcId(context));
    }

    /**
     * Built once from the application context on the first call.
     */
    public static SDKRestfulUtil getInstance() {
        if (mSdkRestfulUtil == null) {
            mSdkRestfulUtil = new SDKRestfulUtil(IPCamApplication.getContext());
        }
        return mSdkRestfulUtil;
    }

    private final String URL_CLOUD_RENAME_IMAGE = "/core/v1/image/rename";

    public <T extends CloudRequestResult> void renameImage(String fileId, String srcId, String newName, String TAG, CLCallback<T> callback) {

        JSONObject param = getCommonParams(mConfig);
        try {
            param.put("file_id", fileId);
            param.put("device_id", srcId);
            param.put("name", newName);
            // The signature is computed over the body before sig is added, so it covers client_id,
            // token, file_id, device_id and name; a field added after this line would not be
            // signed.
            param.put("sig", signature(param.toString()));
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with the fields added
            // so far.
            e.printStackTrace();
        }
        requestAsync(TAG, URL_CLOUD_RENAME_IMAGE, param.toString(), callback);

    }

    public <T extends CloudRequestResult> void renameImage2(String fileId, String srcId, String newName, String TAG, CLCallback<T> callback) {

        JSONObject param = getCommonParams(mConfig);
        try {
            param.put("file_id", fileId);
            param.put("device_id", srcId);
            param.put("name", newName);
            param.put("sig", signature(param.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same body as renameImage; only the inherited send call differs.
        performWithEncryptText(TAG,URL_CLOUD_RENAME_IMAGE,param.toString(),callback);

    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        JSONObject param = new JSONObject();
        if (mConfig != null) {
            try {
                param.put("client_id", mConfig.getValue("product_key"));
                CloudManager manager = CloudManager.getInstance();
                param.put("token", manager.getToken());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return param;
    }
}

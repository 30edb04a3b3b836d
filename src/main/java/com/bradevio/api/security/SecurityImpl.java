/*
 * Sends heat map create and download requests through the inherited BaseRequest plumbing. Each
 * call nests its fields under a "data" key and resolves the host from the IDns resolver. It then
 * hands the body string, a fixed path and the caller's callback to sendRequest. The static create
 * does not return an instance of this class: it returns a reflective proxy built by ServiceProxy.
 */
package com.bradevio.api.security;

import android.support.annotation.NonNull;

import com.bradevio.request.BaseRequest;
import com.bradevio.api.model.CreateHotMapResult;
import com.bradevio.api.model.DownloadHotMapResult;
import com.bradevio.api.hotmap.HotMapApi;
import com.bradevio.clhttpclient.api.BaseConfiguration;
import com.bradevio.clhttpclient.api.interfaces.IDns;
import com.bradevio.net.http.ResultCallback2;
import com.v2.nhe.common.CLLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityImpl extends BaseRequest implements HotMapApi {

    private static final String TAG = "SecurityImpl";
    private static final String CREATE_PATH = "/hotmap/create";
    private static final String DOWNLOAD_PATH = "/hotmap/download";

    /**
     * Both values go into inherited fields. Each request reads the resolver, so it has to be set
     * first.
     */
    public SecurityImpl(@NonNull IDns dnsResolver, BaseConfiguration config) {
        this.dnsResolver = dnsResolver;
        this.configuration = config;
    }

    /**
     * ServiceProxy builds its own SecurityImpl from these arguments. The returned proxy exposes
     * only HotMapApi, the one interface this class declares directly.
     */
    public static HotMapApi create(@NonNull IDns dnsResolver, BaseConfiguration config) {
        return ServiceProxy.create(SecurityImpl.class,dnsResolver,config);
    }

    @Override
    public JSONObject getCommonParams(BaseConfiguration config) {
        // A null configuration gives an empty object rather than an error.
        JSONObject jsonObject = new JSONObject();
        if (null != config) {
            try {
                // The client_id parameter is taken from the configuration's product_key value.
                jsonObject.put("client_id", config.getValue("product_key"));
                jsonObject.put("token", config.getValue("token"));
            } catch (JSONException e) {
                e.printStackTrace();
                CLLog.i(TAG, "getCommonParams error", e);
            }
        }
        return jsonObject;
    }

    @Override
    public void createHotMap(String deviceId,long startTime,long endTime,int imgW,int imgH,float cei,int alpha,ResultCallback2<CreateHotMapResult> callback) {
        // The body ends up as {"data":{"deviceId":...,"startTime":...}}. If a put throws, for
        // example on a NaN or infinite cei, the catch only prints it. The request still goes out
        // as "{}", because data is attached last.
        JSONObject jsonObject = new JSONObject();
        JSONObject bobyObj = new JSONObject();
        try {
            jsonObject.put("imgH",imgH);
            jsonObject.put("cei",cei);
            jsonObject.put("startTime",startTime);
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("endTime",endTime);
            jsonObject.put("alpha",alpha);
            jsonObject.put("imgW",imgW);
            bobyObj.put("data",jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The host is looked up on every call rather than cached here.
        String serverName = dnsResolver.getSoulServer();
        sendRequest(serverName,CREATE_PATH,bobyObj.toString(), 1,callback);
    }

    @Override
    public void downloadHotMap(String uuid, ResultCallback2<DownloadHotMapResult> callback) {
        // Builds the same body shape as createHotMap, with only uuid inside data.
        JSONObject jsonObject = new JSONObject();
        JSONObject bobyObj = new JSONObject();
        try {
            jsonObject.put("uuid",uuid);
            bobyObj.put("data",jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
        String serverName = dnsResolver.getSoulServer();
        sendRequest(serverName,DOWNLOAD_PATH,bobyObj.toString(), 1,callback);
    }
}

/*
 * Turns a configuration object into the JSON object of common request parameters.
 */
package com.bradevio.api.params;

import com.bradevio.clhttpclient.api.BaseConfiguration;

import org.json.JSONObject;

public interface CommonParamsProvider {

    /**
     * 获取公共参数
     * @param config 配置信息
     */
    public JSONObject getCommonParams(BaseConfiguration config);
}

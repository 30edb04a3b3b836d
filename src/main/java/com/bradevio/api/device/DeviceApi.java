/*
 * Declares asynchronous device queries whose results come back only through ResultCallback2
 * callbacks, never as return values.
 */
package com.bradevio.api.device;

import com.bradevio.api.model.HotMapResponse;
import com.bradevio.api.model.ProductKeyInfo;
import com.bradevio.net.http.ResultCallback2;

import org.json.JSONArray;

public interface DeviceApi {

    /**
     * 批量查询设备详情
     * @param deviceIds 设备id列表
     * @param callback 回调方法
     */
    void getAttachmentDeviceDetail(JSONArray deviceIds, ResultCallback2<HotMapResponse> callback);

    /**
     * Takes no input besides the callback that receives the product key result.
     */
    void getProductKeyInfo(ResultCallback2<ProductKeyInfo> callback);
}

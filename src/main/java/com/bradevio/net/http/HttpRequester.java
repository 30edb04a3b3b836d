package com.bradevio.net.http;

import com.bradevio.httpclient.http.CLResponse;

/**
 * Sends RequestData, either blocking or through a callback.
 */
public interface HttpRequester {

    /**
     * @param req RequestData请求内容
     * @return 返回响应结果
     */
    CLResponse execute2(RequestData req);

    /**
     * 异步执行
     * @param req RequestData请求内容
     * @param callback 回调
     */
    void executeAsync(RequestData req, AsyncResultCallback callback);
}

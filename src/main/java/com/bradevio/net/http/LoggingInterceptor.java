/*
 * OkHttp interceptor that reports each completed call to CLGPManager as event 70010. It records
 * the host, path and request body, the response text, the end time and the msgTraceId request
 * header. It then returns a copy of the response with the body rebuilt from the bytes it read.
 */
package com.bradevio.net.http;

import com.v2.nhe.elk.CLGPManager;
import com.v2.nhe.model.CLGPAPIReqMessage;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

    private String readBody(RequestBody requestBody) throws IOException {
        // Writing into a Buffer serializes the body without sending it. A request with no body
        // logs as empty.
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        }
        return "";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request proceeds first, so the event is built only once a response exists. An
        // IOException from proceed skips logging entirely.
        Response response = chain.proceed(request);
        HttpUrl url = request.url();
        String host = url.host();
        String path = url.encodedPath();
        CLGPAPIReqMessage msg = (CLGPAPIReqMessage) CLGPManager.getInstance().newEventMsg("70010");
        String body = readBody(request.body());
        msg.setRegion(host);
        msg.setPath(path);
        msg.setBody(body);
        String msgTraceId = request.header("msgTraceId");
        ResponseBody entry = response.body();
        String content = null;
        byte[] bytes = null;
        if (entry != null) {
            // Loads the whole response body into memory, whatever its size.
            bytes = entry.bytes();
            content = ResponseBody.create(entry.contentType(), bytes).string();
            msg.setMsg(content);
        }
        msg.setEndTime(System.currentTimeMillis());
        CLGPManager.getInstance().onEvent("70010", msg, msgTraceId);
        Response.Builder builder = response.newBuilder();
        if (entry != null) {
            // the body was consumed for logging, so pass on a fresh copy
            builder.body(ResponseBody.create(entry.contentType(), bytes));
        }
        Response res = builder.build();
        return res;
    }
}

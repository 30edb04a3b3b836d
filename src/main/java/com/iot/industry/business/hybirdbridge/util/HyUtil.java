/*
 * Turns a message from the JavaScript bridge into its JSON detail object by parsing the message's
 * data string with the H5 protocol parser.
 */
package com.iot.industry.business.hybirdbridge.util;

import android.text.TextUtils;

import dalrenor.HybridBridgeDataModel;

import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestReturn;

import org.json.JSONObject;

/**
 * 私有工具类
 */

public class HyUtil {

    /**
     * 解析 HybridBridgeDataModel 成 消息体的json
     *
     * @param message 来自 js 的消息
     */
    public static JSONObject parseContent(HybridBridgeDataModel message){
        // A null message, empty data, or data the parser cannot read all give null, so callers
        // must check the result before reading fields.
        if (message == null || TextUtils.isEmpty(message.data)) {
            return null;
        }
        CLH5RequestReturn returnedData = CLH5Protocol.parseH5ReturnData(message.data);
        if (returnedData == null){
            return null;
        }
        return returnedData.getDetailInfo();
    }

}

/*
 * Plain holder for one parsed H5 message, filled by CLH5Protocol.parseData and read by
 * CLMessageHandler to choose a page action. For post messages requestUrl has its query removed and
 * nextPostData carries the encoded body; for other types nextPostData stays null. parseData does
 * not set themeInfo.
 */
package com.iot.cljsbridge.protocol;

import org.json.JSONObject;

/**
 * 该类是H5调用原生传回的model
 *
 */
public class CLH5RequestReturn {

    /**
     * 请求的action
     */
    private String action;

    private JSONObject themeInfo;

    /**
     * 实际的数据
     */
    private JSONObject detailInfo;

    /**
     * 调起界面的类型。
     */
    private String requestType;

    /**
     * 跳转到新页面的Url。
     * 如果requestType是post，则requestUrl是除去query的部分
     * query解析成key value后用于生成nextPostData
     */
    private String requestUrl;

    /**
     * 配合post类型的请求使用。
     * 在post类型时，将requestUrl中产生的key ，value组合和请求的基本信息
     * 共同组合起来，最终生成最后post的data数据并保存在此字段中
     */
    private String nextPostData;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(JSONObject detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * Returns requestType; the getter and setter use the shorter name "type".
     */
    public String getType() {
        return requestType;
    }

    public void setType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getNextPostData() {
        return nextPostData;
    }

    public void setNextPostData(String nextPostData) {
        this.nextPostData = nextPostData;
    }

    public JSONObject getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(JSONObject themeInfo) {
        this.themeInfo = themeInfo;
    }
}

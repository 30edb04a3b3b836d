/*
 * Builds the JSON envelope sent back over the bridge: an outer object with "action":"message"
 * whose "data" holds the activity name plus any fields added later. The inner object is nested by
 * reference, so fields added with addSubJson after construction still appear in getSendData.
 */
package com.iot.industry.ui.h5;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPresenter {

    private JSONObject mSendJson;
    private JSONObject mContentJson;

    private SendPresenter(String activity){
        super();
        mSendJson=new JSONObject();
        mContentJson=new JSONObject();
        try {
            // putOpt leaves the key out when activity is null rather than throwing.
            mContentJson.putOpt("activity",activity);
            mSendJson.put("action","message");
            mSendJson.put("data",mContentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static SendPresenter create(String activity){
        return new SendPresenter(activity);
    }

    public JSONObject getContentJson(){
        return mContentJson;
    }

    public void addSubJson(String key,Object object){
        try {
            mContentJson.put(key,object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSendData(){
        return mSendJson.toString();
    }
}

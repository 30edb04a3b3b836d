/*
 * Holds one message of the WebView–JavaScript bridge and converts it to and from JSON using five
 * string keys. toJson builds one object, fromJson parses one object, and fromJsonArray parses a
 * batch. Keys that are absent become null fields. Parse failures are only printed, so callers get
 * a partly filled message or a shorter list rather than an exception.
 */
package dalrenor.web.webviewjavascriptbridge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BridgeMessage {
	/**
	 * '{"handlerName':'','data':'','callbackId':'','responseId':'','responseData':''}'
	 */
	
	private static final String KEY_HANDLER_NAME = "handlerName";
	private static final String KEY_DATA = "data";
	private static final String KEY_CALLBACK_ID = "callbackId";
	private static final String KEY_RESPONSE_DATA = "responseData";
	private static final String KEY_RESPONSE_ID = "responseId";

	private String handlerName;
	private String data;
	private String callbackId;
	private String responseData;
	private String responseId;

	public String getResponseId() {
		return responseId;
	}
	public void setResponseId(String responseId) {
		this.responseId = responseId;
	}
	public String getResponseData() {
		return responseData;
	}
	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
	public String getCallbackId() {
		return callbackId;
	}
	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getHandlerName() {
		return handlerName;
	}
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}
	
	public  String toJson(){
		JSONObject jsonObject=new JSONObject();
        try {
			jsonObject.put(KEY_CALLBACK_ID,this.getCallbackId());
			jsonObject.put(KEY_DATA,this.getData());
			jsonObject.put(KEY_HANDLER_NAME, this.getHandlerName());
			String responseData=this.getResponseData();
			// Non-empty response data is parsed with JSONTokener so that it is stored as a JSON
			// value rather than a quoted string. Text that does not parse throws, which makes
			// toJson return null.
			if(TextUtils.isEmpty(responseData))
				jsonObject.put(KEY_RESPONSE_DATA, responseData);
			else {
				Object object = new JSONTokener(responseData).nextValue();
				jsonObject.put(KEY_RESPONSE_DATA, object);
			}
			
			// This stores the raw response string under the same key, replacing whatever the
			// branch above put there.
			jsonObject.put(KEY_RESPONSE_DATA, this.getResponseData());
			jsonObject.put(KEY_RESPONSE_ID, this.getResponseId());
			
			// Null fields are left out of the output, because JSONObject.put with a null value
			// removes the key.
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
    public static BridgeMessage fromJson(String jsonString){
    	BridgeMessage message=new BridgeMessage();
    	try {
    		// Malformed text throws here, so the returned message has every field null.
    		JSONObject jsonObject=new JSONObject(jsonString);
			// getString turns non-string values, such as numbers or nested objects, into their
			// text form.
			message.setHandlerName(jsonObject.has(KEY_HANDLER_NAME)?jsonObject.getString(KEY_HANDLER_NAME):null);
			message.setCallbackId(jsonObject.has(KEY_CALLBACK_ID)?jsonObject.getString(KEY_CALLBACK_ID):null);
			message.setResponseData(jsonObject.has(KEY_RESPONSE_DATA)?jsonObject.getString(KEY_RESPONSE_DATA):null);
			message.setResponseId(jsonObject.has(KEY_RESPONSE_ID)?jsonObject.getString(KEY_RESPONSE_ID):null);
			message.setData(jsonObject.has(KEY_DATA)?jsonObject.getString(KEY_DATA):null);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return message;
    }
    
    public static List<BridgeMessage> fromJsonArray(String jsonArrayString){
    	List<BridgeMessage> messages=new ArrayList<BridgeMessage>();
    	try {
    		// If the text is not a JSON array, or an element is not an object, the exception ends
    		// the loop and only the messages parsed so far are returned.
    		JSONArray jsonArrays=new JSONArray(jsonArrayString);
    		
    		for(int i=0;i<jsonArrays.length();i++){
    			BridgeMessage message=new BridgeMessage();
        		JSONObject jsonObject=jsonArrays.getJSONObject(i);
    			message.setHandlerName(jsonObject.has(KEY_HANDLER_NAME)?jsonObject.getString(KEY_HANDLER_NAME):null);
    			message.setCallbackId(jsonObject.has(KEY_CALLBACK_ID)?jsonObject.getString(KEY_CALLBACK_ID):null);
    			message.setResponseData(jsonObject.has(KEY_RESPONSE_DATA)?jsonObject.getString(KEY_RESPONSE_DATA):null);
    			message.setResponseId(jsonObject.has(KEY_RESPONSE_ID)?jsonObject.getString(KEY_RESPONSE_ID):null);
    			message.setData(jsonObject.has(KEY_DATA)?jsonObject.getString(KEY_DATA):null);
    			
    			messages.add(message);
    		}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return messages;
    }

}

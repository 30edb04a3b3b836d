/*
 * The shorter overloads pass null for the fields they omit to the five-argument form, which fills
 * a data object and wraps it together with the action. put only throws for a null name or a
 * non-finite number, and neither can occur with these constant names and string values. The
 * checked JSONException is therefore rewrapped as an unchecked IllegalStateException.
 */
package dalrenor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds the messages HybridMethods sends to a hybrid page, in the shape the pages send their own:
 * {"action": action, "data": {"activity": activity, "code": code, "deviceId": deviceId,
 * "url": url}}. Null values are left out; callers put their payload into "data".
 */
public class MessageModel {

    /**
     * Action is null here as well, so the result is {"data": {"activity": activity}} with no
     * action member.
     */
    public static JSONObject createModelData(String activity) {
        return createModelData(null, activity, null, null, null);
    }

    public static JSONObject createModelData(String action, String activity) {
        return createModelData(action, activity, null, null, null);
    }

    public static JSONObject createModelData(String action, String activity, String code) {
        return createModelData(action, activity, code, null, null);
    }

    public static JSONObject createModelData(String action, String activity, String code, String deviceId) {
        return createModelData(action, activity, code, deviceId, null);
    }

    /**
     * Each call builds fresh objects, so callers can add their payload to "data" without affecting
     * other messages.
     */
    public static JSONObject createModelData(String action, String activity, String code, String deviceId, String url) {
        try {
            JSONObject data = new JSONObject();
            data.put("activity", activity);
            data.put("code", code);
            data.put("deviceId", deviceId);
            data.put("url", url);

            JSONObject message = new JSONObject();
            message.put("action", action);
            message.put("data", data);
            return message;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A list of values, maps and lists as a JSON array (maps become objects, lists arrays).
     */
    public static JSONArray objectArrayToJsonArray(ArrayList<Object> list) {
        return new JSONArray(list);
    }
}

/*
 * Converts between JSON text and Java objects through one shared Gson instance, built in a static
 * block with a custom TimelineClipResult deserializer registered on it. The gsonToList,
 * gsonToModel and toJson helpers all delegate to that instance. On JsonSyntaxException they print
 * the error and return null, so callers must treat null as a failed conversion. The two
 * convertToHashMap methods use org.json instead of Gson to flatten a top-level JSON object into
 * string pairs, and one of them also strips backslashes.
 */
package com.bradevio.clhttpclient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bradevio.clhttpclient.api.model.TimelineClipResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    private GsonUtils() {
    }

    /**
     * Builds TimelineClipResult by hand so that "fileId" may be either a single number or an array
     * of numbers; both become a list, e.g. 7 gives [7] and [3,4] gives [3,4], and a missing
     * "fileId" gives an empty list.
     */
    private static JsonDeserializer<TimelineClipResult> timelineClipDeserializer = new JsonDeserializer<TimelineClipResult>() {
        @Override
        public TimelineClipResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            List<Long> fileIds = new ArrayList<>();
            // A missing "code" defaults to 0 instead of failing the parse.
            int response = jsonObject.get("code") == null ? 0 : jsonObject.get("code").getAsInt();
            String error = null;
            String des = null;
            // Missing fields become empty strings. If getAsString throws
            // UnsupportedOperationException, as it does for a JSON null or an object value, fields
            // already read keep their value and the rest stay null.
            try {
                error = jsonObject.get("error") == null ? "" : jsonObject.get("error").getAsString();
                des = jsonObject.get("description") == null ? "" : jsonObject.get("description").getAsString();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();

            }
            if (jsonObject.get("fileId") != null) {
                JsonElement fileIdElement = jsonObject.get("fileId");
                if (fileIdElement.isJsonArray()) {
                    JsonArray fileIdJsonArray = jsonObject.get("fileId").getAsJsonArray();
                    for (int i = 0; i < fileIdJsonArray.size(); i++) {
                        fileIds.add(fileIdJsonArray.get(i).getAsLong());
                    }
                } else if (fileIdElement.isJsonPrimitive()) {
                    fileIds.add(fileIdElement.getAsLong());
                }
            }
            return new TimelineClipResult(response, error, des, fileIds);
        }
    };

    private static Gson gson;

    static {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(TimelineClipResult.class, timelineClipDeserializer);
            gson = gsonBuilder.create();
        }

    }

    /**
     * Each top-level value is read with getString, which gives numbers and booleans as text. Every
     * single backslash is removed from keys and values, so a value whose text is C:\dir becomes
     * C:dir. Empty input or malformed JSON gives null.
     */
    public static HashMap<String, String> convertToHashMap(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                String elementValue = object.getString(key);
                hashMap.put(key.replaceAll("\\\\", ""), elementValue.replaceAll("\\\\", ""));
            }
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flattening as convertToHashMap, but keys and values are kept unchanged.
     */
    public static HashMap<String, String> convertToHashMapTemp(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                String elementValue = object.getString(key);
                hashMap.put(key, elementValue);
            }
            return hashMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the element class, such as Foo.class, and returns a modifiable list; a JSON "null"
     * input gives null.
     */
    public static <T> List<T> gsonToList(String json, Class<T> clazz) {
        if (gson != null) {
            try {
                // getParameterized builds the List<clazz> type at runtime, so Gson creates clazz
                // instances rather than generic maps for the elements.
                return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> T gsonToModel(String json, Class<T> classOfT) {
        if (gson != null) {
            try {
                return gson.fromJson(json, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Overload for generic targets, e.g. the Type of a TypeToken for Map<String, Foo>, which a
     * Class cannot express.
     */
    public static <T> T gsonToModel(String json, Type classOfT) {
        if (gson != null) {
            try {
                return gson.fromJson(json, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same instance, but the registered adapter is only a deserializer, so
     * TimelineClipResult is written by Gson's default reflective serialization.
     */
    public static String toJson(Object o) {
        if (gson != null) {
            try {
                return gson.toJson(o);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

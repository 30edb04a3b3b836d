/*
 * Serialises order and store model lists to JSON with one shared Gson instance that is built once
 * when the class loads. Each method returns null only when that shared field is null.
 */
package com.privivel.organization.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.privivel.delegate.base.IStoreModel;
import com.iot.common.bean.OrderModel;

import java.lang.reflect.Type;
import java.util.List;

public class OrgGson {

    protected static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Without this setting Gson throws on NaN or Infinity values, while with it those values
        // are written out as they are.
        builder.serializeSpecialFloatingPointValues();
        gson = builder.create();
    }

    protected OrgGson() {
    }

    public static String toOrgManagerModelArrayJson(List<IStoreModel> model){
        String json = null;
        if (null != gson) {
            // The anonymous TypeToken keeps the generic List element type, which a plain
            // List.class would lose at runtime.
            Type type = new TypeToken<List<IStoreModel>>() {}.getType();
            json = gson.toJson(model, type);
        }
        return json;
    }

    public static String toOrderModelArrayJson(List<OrderModel> model){
        String json = null;
        if (null != gson) {
            Type type = new TypeToken<List<OrderModel>>() {}.getType();
            json = gson.toJson(model, type);
        }
        return json;
    }
}

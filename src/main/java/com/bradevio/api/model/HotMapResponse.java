/*
 * Models the device detail response. It holds the inherited status fields and a data object, which
 * wraps a list of items. Each item pairs a type string with a Gson JsonArray of values.
 */
package com.bradevio.api.model;

import com.google.gson.JsonArray;

import java.util.List;

public class HotMapResponse extends BaseModel {

    public ItemList data;

    public void setData(ItemList data) {
        this.data = data;
    }

    public ItemList getData() {
        return data;
    }

    public static class ItemList {

        public List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    public static class Item {

        public String type;
        /**
         * Kept as a raw Gson array, so this class fixes neither the count nor the kind of its
         * elements.
         */
        public JsonArray values;

        public String getType() {
            return type;
        }

        public void setValues(JsonArray values) {
            this.values = values;
        }

        public void setType(String type) {
            this.type = type;
        }

        public JsonArray getValues() {
            return values;
        }

    }
}

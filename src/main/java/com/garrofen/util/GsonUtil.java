/*
 * Converts between JSON text and Java objects through one shared Gson instance. Each method
 * catches any exception, prints its stack trace and returns what it had at that point: null for
 * fromJson and toJson, and for the list and map readers the collection built so far, which may be
 * empty or partly filled. The list and map readers parse the text into a tree first, then convert
 * each element or value on its own with the given class.
 */
package com.garrofen.util;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GsonUtil {
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * Returns null when the text cannot be read as the given class.
     */
    @Nullable
    public static <T> T fromJson(String json, Class<T> clz) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(json, clz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    @Nullable
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> mList = null;
        try {
            // The list exists before parsing, so input that is not a JSON array, such as "{}",
            // makes getAsJsonArray throw and yields an empty list rather than null.
            mList = new ArrayList<>();
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement elem : array) {
                mList.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    @Nullable
    public static <T> List<Map<String, T>> fromJsonListOfMaps(String json, Class<T> cls) {
        List<Map<String, T>> mList = null;
        try {
            if (gson != null) {
                mList = new ArrayList<>();
                JsonArray array = JsonParser.parseString(json).getAsJsonArray();
                for (JsonElement elem : array) {
                    Map<String, T> map = new HashMap<>();
                    // Each array element must be a JSON object; for [{"a":1},{"b":2}] with
                    // Integer.class the result is two maps, {a=1} and {b=2}, with keys in HashMap
                    // order.
                    JsonObject object = elem.getAsJsonObject();
                    for (String entryKey : object.keySet()) {
                        JsonElement entryValue = object.get(entryKey);
                        map.put(entryKey, gson.fromJson(entryValue, cls));
                    }
                    mList.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    @Nullable
    public static <T> Map<String, T> fromJsonMap(String json, Class<T> cls) {
        Map<String, T> map = null;
        try {
            if (gson != null) {
                map = new HashMap<>();
                JsonObject object = JsonParser.parseString(json).getAsJsonObject();
                for (String entryKey : object.keySet()) {
                    JsonElement entryValue = object.get(entryKey);
                    map.put(entryKey, gson.fromJson(entryValue, cls));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Nullable
    public static String toJson(Object o) {
        String toJsonStr = null;
        try {
            if (gson != null) {
                toJsonStr = gson.toJson(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toJsonStr;
    }
}

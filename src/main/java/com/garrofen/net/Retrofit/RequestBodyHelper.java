/*
 * Collects key-value pairs in order through put and putAll, then build serializes them with
 * org.json into an application/json UTF-8 RequestBody; the map survives build, so later puts show
 * up in the next build.
 */
package com.garrofen.net.Retrofit;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

final public class RequestBodyHelper {
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    private RequestBodyHelper() {
    }

    @Contract(" -> new")
    @NonNull
    public static RequestBodyHelper create() {
        return new RequestBodyHelper();
    }

    /**
     * Pairs with a null key or value are skipped; a repeated key overwrites its value but keeps
     * its first position, so put("a",1).put("b",null).put("a",2) leaves only a=2.
     */
    public RequestBodyHelper put(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Unlike put, this applies no null check to the entries copied in.
     */
    public RequestBodyHelper putAll(Map<String, Object> objectMap) {
        if (objectMap != null) {
            params.putAll(objectMap);
        }
        return this;
    }

    @Contract(" -> new")
    @NonNull
    public RequestBody build() {
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
    }
}

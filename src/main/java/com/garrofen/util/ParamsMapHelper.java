/*
 * Builds a parameter map through chained puts that filter out null or empty entries, then hands it
 * out directly or as JSON through GsonUtil. Instances come only from of(), and each owns one
 * HashMap that every put writes into, so later puts overwrite earlier values for the same key.
 */
package com.garrofen.util;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Contract;

/**
 * @Description 请求参数帮助类
 */

@SuppressWarnings({"rawtypes", "unused"})
public final class ParamsMapHelper<K, V> {

    private final HashMap<K, V> params = new HashMap<>();

    private ParamsMapHelper() {
    }

    /**
     * 创建一个参数帮助类
     */
    @NonNull
    @Contract(" -> new")
    public static <K, V> ParamsMapHelper<K, V> of() {
        return new ParamsMapHelper<>();
    }


    /**
     * 返回 请求参数
     */
    public HashMap<K, V> getParams() {
        // Returns the live map, not a copy, so changes made through it show up in later puts and
        // in toJson.
        return params;
    }

    /**
     * 添加参数
     *
     * @param p 待添加的 hash 表
     * @return 当前 请求参数帮助类
     */
    @SuppressWarnings("unchecked")
    public ParamsMapHelper<K, V> putAll(
            Map<K, V> p
    ) {
        if (p != null) {
            params.putAll(p);
        }
        return this;
    }

    /**
     * 添加合理的数据
     *
     * @param key   key
     * @param value value
     * @return 当前 请求参数帮助类
     */
    public ParamsMapHelper<K, V> putIfValid(
            K key,
            V value
    ) {
        // Net effect: a String key must be non-empty and any value must be non-null; for other
        // keys only the value is checked.
        if (key != null) {
            if (key instanceof String) {
                if (!((String) key).isEmpty()) {
                    if (value instanceof String) {
                        params.put(key, value);
                    } else if (value != null) {
                        params.put(key, value);
                    }
                }
            } else {
                if (value != null) {
                    params.put(key, value);
                }
            }
        }

        return this;
    }

    /**
     * 添加不为空的数据
     *
     * @param key   key
     * @param value value
     * @return 当前 请求参数帮助类
     */
    public ParamsMapHelper<K, V> putIfNonEmpty(
            K key,
            V value
    ) {
        if (key != null && value != null) {

            // The empty-string test applies only when both key and value are Strings, so an empty
            // String key with a non-String value is still stored.
            if (key instanceof String && value instanceof String) {

                if (!((String) key).isEmpty() && !((String) value).isEmpty()) {
                    params.put(key, value);
                }
            } else {
                params.put(key, value);
            }
        }
        return this;
    }

    /**
     * 返回 json 格式参数
     */
    public String toJson() {
        return GsonUtil.toJson(params);
    }
}

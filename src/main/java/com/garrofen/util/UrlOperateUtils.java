/*
 * Adds, replaces and reads query parameters of a URL string using android.net.Uri. Both write
 * paths first ask hasAnyQueryKey whether any given key is already in the raw query. The append
 * path then either appends every parameter or rebuilds the query, while the replace path only ever
 * rebuilds. A rebuild keeps the URL's own parameter order and values, swapping in the given value
 * for matching names. On a parse error the input URL comes back unchanged.
 */
package com.garrofen.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

public final class UrlOperateUtils {

    /**
     * 给URL添加或替换查询参数，如果参数的值为null，则使用""默认值
     */
    public static String addQueryParam(String url, String key, String value) {
        Map<String, String> params = ParamsMapHelper.<String, String>of()
                .putIfValid(key, ObjectUtils.defaultIfNull(value, ""))
                .getParams();
        return appendQueryParams(url, params);
    }

    /**
     * 将指定参数列表添加到URL中
     * 1. URL中不含任何指定的key时，追加全部参数
     * 2. 否则只替换URL中已存在的key的值
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            // Example: for "a?x=1", {y:2} has no matching key and gives "a?x=1&y=2", but {x:5,
            // y:2} matches x and gives "a?x=5", with y not added.
            if (!hasAnyQueryKey(url, params)) {
                for (String key : params.keySet()) {
                    builder.appendQueryParameter(key, params.get(key));
                }
                return builder.toString();
            }
            // getQueryParameterNames lists each name once and getQueryParameter returns only its
            // first value, so a rebuild turns "t=1&t=2" into "t=1".
            Set<String> paramNames = uri.getQueryParameterNames();
            builder = builder.clearQuery();
            for (String name : paramNames) {
                if (params.containsKey(name)) {
                    builder.appendQueryParameter(name, params.get(name));
                } else {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Returns false when the URL has no query or parsing fails. The test runs on the still-encoded
     * query, so a key written encoded in the URL, such as "a%20b", does not match "a b" in params.
     */
    private static boolean hasAnyQueryKey(String url, Map<String, String> params) {
        try {
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            if (query != null) {
                for (String key : params.keySet()) {
                    // Prefix test on each "&"-separated pair of the query. A key present only as a
                    // bare name, with no "=", does not count.
                    for (String pair : query.split("&")) {
                        if (pair.startsWith(key + "=")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析 URL 的所有查询参数
     */
    @NonNull
    public static Map<String, String> parseQueryParams(String url) {
        // An empty URL gives an empty map; for a repeated name only its first value is offered to
        // putIfValid, and a missing value is passed as "".
        ParamsMapHelper helper = ParamsMapHelper.of();
        if (TextUtils.isEmpty(url)) {
            return helper.getParams();
        }
        try {
            Uri uri = Uri.parse(url);
            Set<String> paramNames = uri.getQueryParameterNames();
            for (String name : paramNames) {
                helper.putIfValid(name, StringUtils.nullToEmpty(uri.getQueryParameter(name)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return helper.getParams();
    }

    /**
     * 替换URL中的参数，如果参数不存在，不替换
     */
    public static String replaceQueryParam(String url, String key, String value) {
        Map<String, String> params = ParamsMapHelper.<String, String>of()
                .putIfNonEmpty(key, value)
                .getParams();
        return replaceQueryParams(url, params);
    }

    /**
     * 将指定的参数列表替换到URL中，如果参数不存在，不替换
     */
    public static String replaceQueryParams(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        // This early exit returns the URL untouched rather than re-encoded when none of the keys
        // is present: "a?x=1" with {z:5} stays "a?x=1", while {x:5} gives "a?x=5".
        if (!hasAnyQueryKey(url, params)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Set<String> paramNames = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon().clearQuery();
            for (String name : paramNames) {
                if (params.containsKey(name)) {
                    builder.appendQueryParameter(name, params.get(name));
                } else {
                    builder.appendQueryParameter(name, uri.getQueryParameter(name));
                }
            }
            return builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
}

/*
 * Holds a URL, a method name that defaults to GET, and maps of headers and params; each setter
 * returns this, so calls can be chained.
 */
package com.pelreza.updataplus.model;

import java.util.HashMap;
import java.util.Map;

public class CheckEntity
{
    private Map<String, String> headers;
    private Map<String, String> params;
    private String url;
    private String method = "GET";


    public Map<String, String> getParams() {
        // The map is created on first read, so callers can add entries without a null check. A
        // null passed to setParams is replaced the same way on the next call.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }



    public String getMethod() {
        return method;
    }



    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }


    public String getUrl() {
        return url;
    }



    public CheckEntity setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public CheckEntity setMethod( String method) {
        this.method = method;
        return this;
    }

    public CheckEntity setHeaders( Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public CheckEntity setUrl(String url) {
        this.url = url;
        return this;
    }
}

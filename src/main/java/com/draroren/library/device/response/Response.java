/*
 * Generic device message envelope with status, identifiers and a typed INFO payload, serialized to
 * JSON by Gson.
 */
package com.draroren.library.device.response;

import com.google.gson.Gson;

public class Response<T> {

    public String EXPLAIN;
    public String TYPE;
    public String UDID;
    public int STATUS;              //【0-正常】
    private T INFO;

    public T getINFO() {
        // A nonzero STATUS yields null here; getINFOFile returns INFO regardless.
        if (Response.this.STATUS == 0) {
            return INFO;
        }
        return null;
    }

    public T getINFOFile() {
        return INFO;
    }


    public void setINFO(T INFO) {
        this.INFO = INFO;
    }

    public String toJson() {
        return new Gson().toJson(Response.this);
    }

}

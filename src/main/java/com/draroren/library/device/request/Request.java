package com.draroren.library.device.request;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

/**
 * Base of every message sent to the box: {TYPE, INFO}, where TYPE is the request's class name and
 * INFO its body (left out when there is none). The box answers with a Response whose TYPE names
 * the matching response.
 */
public class Request<T> {
    public String TYPE;
    private T INFO;

    public Request() {
        TYPE = getClass().getSimpleName();
    }

    public Request(T info) {
        this();
        INFO = info;
    }

    /**
     * Called by toJson before the request is sent; subclasses with large bodies log less.
     */
    public void logger() {
        Logger.t("USBLib").d("发送请求:%s", TYPE);
    }

    public String toJson() {
        logger();
        return new Gson().toJson(this);
    }

    /**
     * Uses the body's own toString, so a body can keep its payload out of the log.
     */
    @Override
    public String toString() {
        return "{\"TYPE\":\"" + TYPE + "\",\"INFO\":" + INFO + "}";
    }
}

/*
 * Builds the standard reply object for JS calls. create() returns an empty instance, the chained
 * setters fill in the code, message, data map and base64 image, and toJsonStr() passes the whole
 * object to GsonUtil.toJson to get its string form. Example:
 * JSResult.create().setCode(SUCCESS_CODE).setMsg("ok").toJsonStr().
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.garrofen.util.GsonUtil;

import java.util.Map;

/**
 * js接口基本返回值
 */
@Keep
public class JSResult {
    /**
     * 成功
     */
    public static final int SUCCESS_CODE = 1;

    /**
     * 失败
     */
    public static final int FAILED_CODE = 0;


    /**
     * An int defaults to 0, which equals FAILED_CODE, so a result whose code is never set reads as
     * a failure.
     */
    private int code;

    private Map<String, Object> data;

    private String imgBase64;

    private String msg;

    /**
     * Private, so instances can only come from create().
     */
    private JSResult() {
    }

    @NonNull
    public static JSResult create() {
        return new JSResult();
    }

    /**
     * 状态码 0：失败  1：成功
     */
    public int getCode() {
        return code;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public String getMsg() {
        return msg;
    }

    public JSResult setCode(int code) {
        this.code = code;
        return this;
    }

    public JSResult setData(Map<String, Object> data) {
        this.data = data;
        return this;
    }

    public JSResult setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
        return this;
    }

    public JSResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String toJsonStr(){
        return GsonUtil.toJson(this);
    }
}

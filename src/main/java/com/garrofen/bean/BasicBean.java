/*
 * A generic response envelope with a status code, message, untyped data payload, flag and
 * timestamp. The fields are public and also have getters and setters, so direct access and
 * accessors read and write the same values.
 */
package com.garrofen.bean;

public class BasicBean {
    public int getCode() {return code;}
    public void setCode(int code) {this.code = code;}
    public String getMessage() {return message;}
    public void setMessage(String message) {this.message = message;}
    public Object getData() {return data;}
    public void setData(Object data) {this.data = data;}
    public boolean isFlag() {return flag;}
    public void setFlag(boolean flag) {this.flag = flag;}
    public long getTimestamp() {return timestamp;}
    public void setTimestamp(long timestamp) {this.timestamp = timestamp;}
    public int code;
    public  String message;
    /**
     * Declared as Object, so the caller must cast or convert the payload to the type it expects.
     */
    public Object data;
    public boolean flag;
    public long timestamp;
}

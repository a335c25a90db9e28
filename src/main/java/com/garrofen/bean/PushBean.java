/*
 * Holds the fields of one push message as plain strings, each with a getter and a setter. Nothing
 * converts or checks the values, so time, type and extra keep whatever text they were given.
 */
package com.garrofen.bean;

public class PushBean {

    private String url;
    private String time;
    private String type;
    private String content;
    private String title;
    private String extra;

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}

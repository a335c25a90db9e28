/*
 * Holds a tracking event's employee number, order number, event name and event id, and exposes
 * them only through getters. There are no setters and no constructor arguments, so values can only
 * arrive by writing the private fields directly, for example through reflection.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * 埋点事件实体类
 */
@Keep
public class JSTrackBean {

    /**
     * 员工号
     */
    private String jobNum;

    /**
     * 服务单号
     */
    private String orderNo;

    /**
     * 事件名称
     */
    private String eventName;

    /**
     * 事件id
     */
    private String eventId;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getJobNum() {
        return jobNum;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Lists all four fields in the form name='value'; a null field prints as, for example,
     * jobNum='null'.
     */
    @Override
    public String toString() {
        return "TrackJsBean{" +
                "jobNum='" + jobNum + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", eventName='" + eventName + '\'' +
                ", eventId='" + eventId + '\'' +
                '}';
    }
}

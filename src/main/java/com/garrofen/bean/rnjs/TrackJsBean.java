/*
 * Read-only view of a tracking event with a job number, order number, event name and event id. It
 * has no setters or constructor arguments, so on a default-built instance every getter returns
 * null.
 */
package com.garrofen.bean.rnjs;

import androidx.annotation.Keep;

@Keep
public class TrackJsBean {
    private String jobNum;
    private String orderNo;
    private String eventName;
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
     * Each value is quoted, so a missing value prints as 'null'.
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

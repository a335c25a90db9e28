/*
 * Holds one row of an order list as package-private fields with getters and setters. It offers two
 * ways to compare rows that use different fields. equalString joins eight fields into one string.
 * equals(OrderItemBean) checks four fields: order number, device name, status name and creation
 * time. orderSn is the only field the two share. toString prints every field.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class OrderItemBean {

    /**
     * The fields have no access modifier, so classes in com.garrofen.bean can read and write them
     * directly without the setters.
     */
    String orderSn;
    //创建时间
    String createdTime;
    //取消回收原因
    String feedbackReason;
    //物流单号
    String logisticsNo;
    //隶属回收方代码
    String vendorCode;
    //回收状态
    int recycleStatus;
    //旧机型格式化 华为 mate20（型号已经格式化了）
    String oldDeviceName;
    //旧机估价
    String oldDeviceAssessPrice;
    //用户电话号码
    String userMobile;
    //是否能取消订单回收的标识 0 可以取消,其他以提示的形式展示
    String canFeedback;
    /**
     * recycleStatusName is the text shown beside the numeric recycleStatus; the two are set
     * separately and nothing here keeps them in step.
     */
    String recycleStatusName;
    //隶属回收方名称
    String vendorName;
    String orderType;
    /**
     * Appends eight fields with no separator: orderSn, feedbackReason, logisticsNo, vendorCode,
     * recycleStatus, canFeedback, userMobile and orderType. createdTime, oldDeviceName,
     * oldDeviceAssessPrice, recycleStatusName and vendorName are left out. StringBuffer.append
     * writes a null String as "null". For example, orderSn "A1" with every other string null and
     * recycleStatus 3 gives "A1nullnullnull3nullnullnull".
     */
    public String equalString(){
        StringBuffer b = new StringBuffer();
        b.append(orderSn);
        b.append(feedbackReason);
        b.append(logisticsNo);
        b.append(vendorCode);
        b.append(recycleStatus);
        b.append(canFeedback);
        b.append(userMobile);
        b.append(orderType);
        return  b.toString();
    }

    /**
     * Takes an OrderItemBean rather than Object, so it overloads Object.equals instead of
     * overriding it. Collections and other code that call equals(Object) still use identity. The
     * argument must be non-null, or getOrderSn throws. Objects.equals counts two nulls in the same
     * field as equal.
     */
    public boolean equals(OrderItemBean orderItemBean) {
        return Objects.equals(getOrderSn(), orderItemBean.getOrderSn())
                && Objects.equals(getOldDeviceName(), orderItemBean.getOldDeviceName())
                && Objects.equals(getRecycleStatusName(), orderItemBean.getRecycleStatusName())
                && Objects.equals(getCreatedTime(), orderItemBean.getCreatedTime());
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getFeedbackReason() {
        return feedbackReason;
    }

    public void setFeedbackReason(String feedbackReason) {
        this.feedbackReason = feedbackReason;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public int getRecycleStatus() {
        return recycleStatus;
    }

    public void setRecycleStatus(int recycleStatus) {
        this.recycleStatus = recycleStatus;
    }

    public String getOldDeviceName() {
        return oldDeviceName;
    }

    public void setOldDeviceName(String oldDeviceName) {
        this.oldDeviceName = oldDeviceName;
    }

    public String getOldDeviceAssessPrice() {
        return oldDeviceAssessPrice;
    }

    public void setOldDeviceAssessPrice(String oldDeviceAssessPrice) {
        this.oldDeviceAssessPrice = oldDeviceAssessPrice;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getCanFeedback() {
        return canFeedback;
    }

    public void setCanFeedback(String canFeedback) {
        this.canFeedback = canFeedback;
    }

    public String getRecycleStatusName() {
        return recycleStatusName;
    }

    public void setRecycleStatusName(String recycleStatusName) {
        this.recycleStatusName = recycleStatusName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order, quoting the string values; recycleStatus
        // is printed unquoted as a number.
        return "OrderItemBean{" +
                "orderSn='" + orderSn + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", feedbackReason='" + feedbackReason + '\'' +
                ", logisticsNo='" + logisticsNo + '\'' +
                ", vendorCode='" + vendorCode + '\'' +
                ", recycleStatus=" + recycleStatus +
                ", oldDeviceName='" + oldDeviceName + '\'' +
                ", oldDeviceAssessPrice='" + oldDeviceAssessPrice + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", canFeedback='" + canFeedback + '\'' +
                ", recycleStatusName='" + recycleStatusName + '\'' +
                ", vendorName='" + vendorName + '\'' +
                ", orderType='" + orderType + '\'' +
                '}';
    }
}

/*
 * A read-only record for one bonus entry: order id, finish time in two forms, cash-draw type,
 * reward text and rule name, award status code and text, recycled device details, courier fees and
 * a failure reason. It has getters only. Amounts are kept as strings. @Keep stops code shrinking
 * from renaming or removing the fields.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

@Keep
public class BonusItemBean {
    String orderId;
    /**
     * An int, so it reads 0 when never set.
     */
    int id;
    String finishAt;

    String finishAtStr;
    /**
     * Boxed Integer, so it stays null when absent, unlike the int fields, which default to 0.
     */
    Integer drawCashType;
    // 奖励内容
    String rewardContent;
    // 发奖励标题
    String ruleName;
    // 奖金发放状态
    int awardStatus;
    // 状态文案
    String awardStatusName;
    /**
     * Returns the text that goes with awardStatus; the two are stored separately and are not
     * checked against each other here.
     */
    public String getAwardStatusName() {return awardStatusName;}
    public int getAwardStatus() {return awardStatus;}
    public int getId() {return id;}
    public String getRuleName() {return ruleName;}
    public String getRewardContent() {return rewardContent;}
    public Integer getDrawCashType() {return drawCashType;}
    public String getOrderId() {return orderId;}
    public String getFinishAt() {return finishAt;}
    public String getFinishAtStr() {return finishAtStr;}



    //  旧机型名称
    String oldDeviceName;
    // 旧机评估价
    String oldDeviceAssessPrice;
    // 回收审核状态
    int recycleStatus;
    // 回收审核状态名称
    String recycleStatusName;
    // 快递员推荐费
    String courierPromoteFee;
    // 快递服务费
    String courierServiceFee;
    // 发放失败原因
    String awardFailReason;
    public String getAwardFailReason() {return awardFailReason;}
    public String getCourierServiceFee() {return courierServiceFee;}
    public String getOldDeviceName() {return oldDeviceName;}

    public String getOldDeviceAssessPrice() {
        return oldDeviceAssessPrice;
    }

    /**
     * An int code with its text kept separately in recycleStatusName, the same pattern as
     * awardStatus.
     */
    public int getRecycleStatus() {
        return recycleStatus;
    }

    public String getRecycleStatusName() {
        return recycleStatusName;
    }

    public String getCourierPromoteFee() {
        return courierPromoteFee;
    }
}

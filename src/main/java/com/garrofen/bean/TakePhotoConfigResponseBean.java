/*
 * Holds nine independent boolean switches for photo capture: top, bottom, both sides, screen,
 * back, noumenon, IMEI and remark. Each one defaults to false, so any switch that is never set
 * stays off. Each field has a plain is/set pair with nothing derived.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

/**
 * 全局拍照配置包装类
 */
@Keep
public class TakePhotoConfigResponseBean {

    boolean top;

    boolean bottom;

    boolean leftSide;

    boolean rightSide;

    boolean screen;

    boolean back;

    boolean noumenon;

    /**
     * The field and its accessors use "IMEI" in capitals, so any mapping by field name has to use
     * that exact spelling.
     */
    boolean IMEI;

    /**
     * Remark has its own switch, separate from the eight photo switches above.
     */
    boolean remark;

    public boolean isBack() {
        return back;
    }

    public boolean isBottom() {
        return bottom;
    }

    public boolean isIMEI() {
        return IMEI;
    }

    public boolean isLeftSide() {
        return leftSide;
    }

    public boolean isNoumenon() {
        return noumenon;
    }

    public boolean isRemark() {
        return remark;
    }

    public boolean isRightSide() {
        return rightSide;
    }

    public boolean isScreen() {
        return screen;
    }

    public boolean isTop() {
        return top;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void setIMEI(boolean IMEI) {
        this.IMEI = IMEI;
    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
    }

    public void setNoumenon(boolean noumenon) {
        this.noumenon = noumenon;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    public void setRightSide(boolean rightSide) {
        this.rightSide = rightSide;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}

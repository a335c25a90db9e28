/*
 * Pairs two strings that can only be set here through the constructor; four public static strings
 * provide named values.
 */
package com.garrofen.bean.event;

public class PurChaseEvent {

    public static String buyOk="buyOk";
    public static String buyCancel="buyCancel";
    public static String recycleOk="recycleOk";
    public static String recycleCancel="recycleCancel";


    String firstValue;
    String secondValue;

    public String getSecondValue() {
        return secondValue;
    }

    public String getFirstValue() {
        return firstValue;
    }

    /**
     * Accepts nulls without checks.
     */
    public PurChaseEvent(String firstValue, String secondValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }


}

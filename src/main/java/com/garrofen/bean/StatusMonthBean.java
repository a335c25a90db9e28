/*
 * Pairs a month number with a selected flag, reachable only within this package.
 */
package com.garrofen.bean;

/**
 * 维修状态的月份选择包装类
 */

public class StatusMonthBean {
    int month;
    boolean selected;
}

/*
 * One month of bonus results: a month label, the month total as a string, and the list of
 * BonusItemBean entries. Read-only.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BonusResponseBean {
    // 年月
    String yearMonth;
//    本月总计
    String monthTotal;
    public String getMonthTotal() {return monthTotal;}
    List<BonusItemBean> orderList;

    /**
     * Returns null, not an empty list, if the list was never set.
     */
    public List<BonusItemBean> getOrderList() {
        return orderList;
    }

    public String getYearMonth() {
        return yearMonth;
    }
}

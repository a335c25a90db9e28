/*
 * Pairs a year with its list of months and orders beans by year descending. The month list is
 * stored as passed.
 */
package com.garrofen.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 维修状态页的包装 类 年份的 。
 */
@Keep
public class YearBean implements Comparable<YearBean> {

    int year;
    List<Integer> month;

    public YearBean(int year, List<Integer> month) {
        this.year = year;
        this.month = month;
    }

    public List<Integer> getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public int compareTo(YearBean o) {
        // Returns the other year minus this year, so larger years sort first: for this=10 and o=9
        // it returns -1, placing 10 before 9.
        return o.year - year;
    }
}

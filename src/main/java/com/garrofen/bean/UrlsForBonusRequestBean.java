/*
 * Keys a bonus request by year and month. equals and hashCode use only those two ints. toQueryMap
 * turns them into "year" and "month" string parameters, and toString renders them as a year-month
 * label.
 */
package com.garrofen.bean;

import java.util.HashMap;
import java.util.Map;

public class UrlsForBonusRequestBean {

    public UrlsForBonusRequestBean(int year, int month) {
        super();
        this.year = year;
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Changing year or month changes hashCode, so an instance kept as a HashMap key or in a
     * HashSet must not be changed while stored there.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    private int year;

    private int month;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UrlsForBonusRequestBean that = (UrlsForBonusRequestBean) o;

        if (year != that.year) return false;
        return month == that.month;
    }

    @Override
    public int hashCode() {
        int result = year;
        // Example: year 10 and month 5 give 31*10+5 = 315.
        result = 31 * result + month;
        return result;
    }

    public Map<String, String> toQueryMap() {
        Map<String, String> map = new HashMap<>();
        // No zero padding is added: month 5 becomes "5", not "05".
        map.put("year", String.valueOf(year));
        map.put("month", String.valueOf(month));
        return map;
    }

    @Override
    public String toString() {
        // Example: year 10 and month 5 give "10年5月".
        return year + "年" + month + "月";
    }
}

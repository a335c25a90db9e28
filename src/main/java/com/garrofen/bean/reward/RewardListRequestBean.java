/*
 * Builds a reward-list query from cash type codes, a month and a year, using a factory and chained
 * setters.
 */
package com.garrofen.bean.reward;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

import org.jetbrains.annotations.Contract;

@Keep
public class RewardListRequestBean {
    List<Integer> cashTypeList;
    String month;
    String year;

    /**
     * Always returns a new bean with every field null, which the setters then fill, e.g.
     * createRequestBean().setYear(y).setMonth(m).
     */
    @NonNull
    @Contract(" -> new")
    public static RewardListRequestBean createRequestBean(){
        return new RewardListRequestBean();
    }
    /**
     * The list is stored by reference, so later changes the caller makes to it show up in this
     * bean.
     */
    public RewardListRequestBean setCashTypeList(List<Integer> cashTypeList) {
        this.cashTypeList = cashTypeList;

        return this;
    }

    public RewardListRequestBean setMonth(String month) {
        this.month = month;
        return this;
    }

    public RewardListRequestBean setYear(String year) {
        this.year = year;
        return this;
    }
}

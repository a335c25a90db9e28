/*
 * Holds the data behind the reward summary panel: hint texts, month and total amounts,
 * certification state and text, the certification and change-bank URLs, and a mode code.
 * RewardInfoView.setData reads it once per call and compares mode with RewardActivity.MY_REWARD
 * and HISTORY_REWARD. Setters return the bean so calls can be chained, except setNowMonth, which
 * returns nothing.
 */
package com.garrofen.widget.reward;

import androidx.annotation.Keep;

@Keep
public class RewardInfoBean {

    private String monthRewardHint;

    private String allRewardHint;

    private String certificationText;

    /**
     * When this is true, RewardInfoView shows the certification button in its done state and makes
     * the change-bank view visible.
     */
    private boolean certification;

    /**
     * Read only in history mode, where RewardInfoView appends a fixed suffix to it; an empty value
     * gives an empty title.
     */
    private String nowMonth;

    private boolean showChangeBank;

    private String monthPrice;

    private String AllPrice;

    private String changeBankUrl;

    private String certificationUrl;

    /**
     * Any value other than the two RewardActivity constants leaves the month title as
     * monthRewardHint set it.
     */
    private int mode;

    public String getAllPrice() {
        return AllPrice;
    }

    public String getAllRewardHint() {
        return allRewardHint;
    }

    public String getCertificationText() {
        return certificationText;
    }

    public String getCertificationUrl() {
        return certificationUrl;
    }

    public String getChangeBankUrl() {
        return changeBankUrl;
    }

    public int getMode() {
        return mode;
    }

    public String getMonthPrice() {
        return monthPrice;
    }

    public String getMonthRewardHint() {
        return monthRewardHint;
    }

    public String getNowMonth() {
        return nowMonth;
    }

    public boolean isCertification() {
        return certification;
    }

    public boolean isShowChangeBank() {
        return showChangeBank;
    }

    public RewardInfoBean setAllPrice(String allPrice) {
        AllPrice = allPrice;
        return this;
    }

    public RewardInfoBean setAllRewardHint(String allRewardHint) {
        this.allRewardHint = allRewardHint;
        return this;
    }

    public RewardInfoBean setCertification(boolean certification) {
        this.certification = certification;
        return this;
    }

    public RewardInfoBean setCertificationText(String certificationText) {
        this.certificationText = certificationText;
        return this;
    }

    public RewardInfoBean setCertificationUrl(String certificationUrl) {
        this.certificationUrl = certificationUrl;
        return this;
    }

    public RewardInfoBean setChangeBankUrl(String changeBankUrl) {
        this.changeBankUrl = changeBankUrl;
        return this;
    }

    public RewardInfoBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public RewardInfoBean setMonthPrice(String monthPrice) {
        this.monthPrice = monthPrice;
        return this;
    }

    public RewardInfoBean setMonthRewardHint(String monthRewardHint) {
        this.monthRewardHint = monthRewardHint;
        return this;
    }

    public void setNowMonth(String nowMonth) {
        this.nowMonth = nowMonth;
    }

    public RewardInfoBean setShowChangeBank(boolean showChangeBank) {
        this.showChangeBank = showChangeBank;
        return this;
    }


}

/*
 * Mutable holder for one comparison entry: a title, a match flag, and three string lists for bill
 * values, origin values and diff images. Plain getters and void setters expose them.
 */
package com.garrofen.bean.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReviewInfoItemBean {
    String title;
    /**
     * match is false until setMatch is called.
     */
    boolean match;
    /**
     * The getters return the stored list references as they are, so a caller that edits a returned
     * list changes this bean. A list that was never set is null.
     */
    List<String> billValuationValues;
    List<String> originValuationValues;
    List<String> diffImg;

    public List<String> getBillValuationValues() {
        return billValuationValues;
    }

    public List<String> getDiffImg() {
        return diffImg;
    }

    public List<String> getOriginValuationValues() {
        return originValuationValues;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMatch() {
        return match;
    }

    public void setBillValuationValues(List<String> billValuationValues) {
        this.billValuationValues = billValuationValues;
    }

    public void setDiffImg(List<String> diffImg) {
        this.diffImg = diffImg;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public void setOriginValuationValues(List<String> originValuationValues) {
        this.originValuationValues = originValuationValues;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Plain holder for promotion data: counts, a reward amount, a poster image URL, promotional text
 * in plain and formatted forms, a list of ExtensionSpeechBean entries and a scheme URL. It only
 * stores and returns values, and @Keep preserves it under code shrinking.
 */
package com.garrofen.business.user.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ExtensionBean {
  /**
   * Counts and amounts are held as Strings, so any arithmetic needs the caller to parse them and
   * to handle null or non-numeric text.
   */
  private String orderCount;
  private String posterImageUrl;
  private String promotionalContent;
  private String promotionalContentFormat;
  private List<ExtensionSpeechBean> promotionalVerbal;
  private String rewardAmount;
  private String rewardCount;
  private String schemeUrl;

  public String getOrderCount() {
    return orderCount;
  }

  public String getPosterImageUrl() {
    return posterImageUrl;
  }

  public String getPromotionalContent() {
    return promotionalContent;
  }

  public String getPromotionalContentFormat() {
    return promotionalContentFormat;
  }

  /**
   * Returns the stored list itself, so changes made through it change this bean; it is null until
   * a list is set.
   */
  public List<ExtensionSpeechBean> getPromotionalVerbal() {
    return promotionalVerbal;
  }

  public String getRewardAmount() {
    return rewardAmount;
  }

  public String getRewardCount() {
    return rewardCount;
  }

  public String getSchemeUrl() {
    return schemeUrl;
  }

  public void setOrderCount(String orderCount) {
    this.orderCount = orderCount;
  }

  public void setPosterImageUrl(String posterImageUrl) {
    this.posterImageUrl = posterImageUrl;
  }

  public void setPromotionalContent(String promotionalContent) {
    this.promotionalContent = promotionalContent;
  }

  public void setPromotionalContentFormat(String promotionalContentFormat) {
    this.promotionalContentFormat = promotionalContentFormat;
  }

  public void setPromotionalVerbal(List<ExtensionSpeechBean> promotionalVerbal) {
    this.promotionalVerbal = promotionalVerbal;
  }

  public void setRewardAmount(String rewardAmount) {
    this.rewardAmount = rewardAmount;
  }

  public void setRewardCount(String rewardCount) {
    this.rewardCount = rewardCount;
  }

  public void setSchemeUrl(String schemeUrl) {
    this.schemeUrl = schemeUrl;
  }
}

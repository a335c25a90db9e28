/*
 * Holds one feedback reason's code and display text plus a choose flag, which is UI state that
 * FeedbackReasonAdapter flips on clicks and reads to pick the check icon.
 */
package com.garrofen.business.user.bean;

import androidx.annotation.Keep;

@Keep
public class FeedbackReasonBean {
  private String code;
  private String reason;
  private boolean choose;

  public String getCode() {
    return code;
  }

  public String getReason() {
    return reason;
  }

  public boolean isChoose() {
    return choose;
  }

  public void setChoose(boolean choose) {
    this.choose = choose;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }
}

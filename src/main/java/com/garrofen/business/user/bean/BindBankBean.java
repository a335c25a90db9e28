/*
 * Plain holder for a bind-bank URL, some content text and a show flag kept as a String rather than
 * a boolean, with getters and setters only; @Keep keeps it from being stripped or renamed by code
 * shrinking.
 */
package com.garrofen.business.user.bean;

import androidx.annotation.Keep;

@Keep
public class BindBankBean {
  private String bindBankUrl;
  private String content;
  private String isShow;

  public String getBindBankUrl() {
    return bindBankUrl;
  }

  public String getContent() {
    return content;
  }

  public String getIsShow() {
    return isShow;
  }

  public void setBindBankUrl(String bindBankUrl) {
    this.bindBankUrl = bindBankUrl;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setIsShow(String isShow) {
    this.isShow = isShow;
  }
}

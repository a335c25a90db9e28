package com.garrofen.business.user.bean;

import androidx.annotation.Keep;

/**
 * One entry of ExtensionBean.promotionalVerbal: a speech tab's title and its text. Written from its
 * callers (ExtensionCodeActivity); filled by Gson from the promotePosterInfo response.
 */
@Keep
public class ExtensionSpeechBean {
  private String title;
  private String text;

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }
}

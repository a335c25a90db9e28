/*
 * Parcelable carrier for a link URL and a title, built with create() and chained setters and put
 * into an Intent as an extra. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order, linkUrl then title, or the values come back swapped.
 */
package com.garrofen.business.web;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class WebExtraBean implements Parcelable {

  private String linkUrl;
  private String title;

  private WebExtraBean() {}

  public static WebExtraBean create() {
    return new WebExtraBean();
  }

  @Override
  public int describeContents() {
    // 0 means the parcel holds no file descriptors.
    return 0;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getTitle() {
    return title;
  }

  public WebExtraBean setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
    return this;
  }

  public WebExtraBean setTitle(String title) {
    this.title = title;
    return this;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.linkUrl);
    dest.writeString(this.title);
  }

  protected WebExtraBean(Parcel in) {
    this.linkUrl = in.readString();
    this.title = in.readString();
  }

  public static final Creator<WebExtraBean> CREATOR = new Creator<WebExtraBean>() {
    @Override
    public WebExtraBean createFromParcel(Parcel source) {
      return new WebExtraBean(source);
    }

    @Override
    public WebExtraBean[] newArray(int size) {
      return new WebExtraBean[size];
    }
  };
}

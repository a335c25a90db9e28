/*
 * Handles WebView download requests by passing the download URL to an ACTION_VIEW intent started
 * from the given activity, so another app such as a browser performs the download. Any failure,
 * such as no app able to handle the URL, is printed and ignored.
 */
package com.garrofen.business.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class WebDownloadListener implements DownloadListener {
  private Activity activity;

  public WebDownloadListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    try {
      final Uri uri = Uri.parse(url);
      final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      activity.startActivity(intent); // 跳转到外部浏览器下载
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}

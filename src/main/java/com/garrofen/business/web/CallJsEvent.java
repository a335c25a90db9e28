/*
 * Four event name strings, implicitly public static final as interface fields.
 */
package com.garrofen.business.web;

public interface CallJsEvent {
  String backEvent = "onBack";
  String resumeEvent = "onResume";
  String pauseEvent = "onPause";
  String firstEvent = "onFirst";
}

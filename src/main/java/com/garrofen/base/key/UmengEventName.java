/*
 * Holds analytics event names built from the shared prefix in UMengEventArr, so clickEvent is
 * "fx_click" and usbLinkEvent is "fx_usb_link".
 */
package com.garrofen.base.key;

public interface UmengEventName {

    String clickEvent = UMengEventArr.keyPrefix+"click";
    String exceptionEvent = UMengEventArr.keyPrefix+"exception";
    String deviceExceptionEvent = UMengEventArr.keyPrefix+"device_exception";
    String deviceInfoEvent = UMengEventArr.keyPrefix+"device_info";
    String usbLinkEvent = UMengEventArr.keyPrefix+"usb_link";
}

/*
 * Contract for a screenshot client that is started, then asked for captures.
 */
package com.example.lib_base.screenshot;

import com.dd.plist.NSData;

public interface IScreenshot {

    void start() throws Exception;

    NSData capture() ;
}

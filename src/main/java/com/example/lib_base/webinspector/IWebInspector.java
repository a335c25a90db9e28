/*
 * Contract for a web inspector client that starts, receives and sends dictionaries.
 */
package com.example.lib_base.webinspector;

import com.dd.plist.NSDictionary;

public interface IWebInspector {


    void start() throws Exception;

    NSDictionary receive();

    int sendMessage(NSDictionary info);
}

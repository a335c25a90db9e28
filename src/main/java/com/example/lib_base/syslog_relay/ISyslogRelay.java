/*
 * Contract for a syslog relay client with start, read and shutdown operations.
 */
package com.example.lib_base.syslog_relay;

import com.dd.plist.NSDictionary;

public interface ISyslogRelay {

    void start() throws Exception;

    NSDictionary receive();

    void stop();

    NSDictionary poll();

    void clear();

    void close();
}

/*
 * Contract for a client that sends restore-mode requests to a device and reads plist dictionaries
 * back.
 */
package com.example.lib_base.restore;

import com.dd.plist.NSDictionary;

public interface IRestore {

    NSDictionary getProperty(String property);

    void startRestore(NSDictionary restoreOptions, int restoreProtocolVersion);

    void stop();

    void reboot();

    NSDictionary queryType();

    NSDictionary getValue(String key);
}

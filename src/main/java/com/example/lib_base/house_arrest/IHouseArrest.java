/*
 * Contract for a client that sends plist commands to the house arrest service.
 */
package com.example.lib_base.house_arrest;

import com.dd.plist.NSDictionary;

public interface IHouseArrest {
    void start() throws Exception;

    int sendCommand(String command, String bundleId);

    int sendPlist(NSDictionary plist);

    NSDictionary getResult();
}

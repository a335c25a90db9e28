/*
 * Contract for a service client that starts, then exchanges plist dictionaries.
 */
package com.example.lib_base.preboard;

import com.dd.plist.NSDictionary;

public interface IPreBoard {
    void start() throws Exception;
    NSDictionary receive();

    int send(NSDictionary info);

    NSDictionary query(NSDictionary info);
}

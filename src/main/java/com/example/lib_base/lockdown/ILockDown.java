/*
 * Contract for a lockdown client. connect and pair set up a pair record, and startSession opens a
 * session. startService points the link at a named service. send and read exchange plists over
 * whichever connection is attached at the time.
 */
package com.example.lib_base.lockdown;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.base.usb.DeviceInfo;

public interface ILockDown {
    void attach(MuxConnection conn);

    NSObject read();

    boolean goodbye();


    ReceiveType createPairRecord();


    String queryType();

    ReceiveType stopSession();

    NSDictionary removeValue(String domainString, String keyString);

    NSDictionary getValue(String domainString, String keyString) throws Exception;

    int send(NSObject plist, boolean encrypted);

    String getDeviceName();

    NSDictionary setValue(String domainString, String keyString, NSObject value);

    void connect(DeviceInfo info) throws Exception;

    ReceiveType pair();


    ReceiveType startSession();

    NSDictionary startService(String serviceIdentifierString, MuxConnection conn) throws Exception;

}

package com.example.lib_base.device_link_sercice;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

/**
 *A generic device link service for use by interfacing device link services.
 **/
public interface IDeviceLinkService {

    /**
     * pauseThenReceive waits briefly before reading. receive reads the next array message at once.
     */
    NSArray pauseThenReceive();
    NSArray receive();
    void sendDisconnect(String goodByeMessage);
    void sendVersionExchange(int major,int minor);
    void sendPing(String message);
    int sendObject(NSObject obj);

    void sendProcessMessage(NSDictionary obj);


}

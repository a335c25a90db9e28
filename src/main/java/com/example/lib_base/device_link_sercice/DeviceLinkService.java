/*
 * Frames device-link messages as NSArray property lists whose first element is a DLMessage name,
 * and sends and reads them through the ILockDown given to the constructor. Most sends do not wait
 * for an answer. sendVersionExchange is the exception: it reads the device's opening message,
 * replies, then reads a confirmation, so it expects the device to speak first. Every receive casts
 * the reply to NSArray.
 */
package com.example.lib_base.device_link_sercice;

import android.text.TextUtils;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.example.lib_base.lockdown.ILockDown;

public class DeviceLinkService implements IDeviceLinkService{

    private ILockDown lockdown;

    public DeviceLinkService(ILockDown lockdown){
        this.lockdown = lockdown;
    }

    @Override
    public NSArray pauseThenReceive() {
        try {
            // Waits a fixed 100 ms before reading. If the thread is interrupted, the trace is
            // printed and the read still happens, and the interrupt flag stays cleared because
            // sleep clears it when it throws.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return receive();
    }

    @Override
    public NSArray receive() {
        // A reply that is not an array throws ClassCastException.
        return (NSArray)lockdown.read();
    }

    @Override
    public void sendDisconnect(String goodByeMessage) {
        //  ["DLMessageDisconnect", reason]

        NSString value1 = new NSString("DLMessageDisconnect");

        String value2;
        // A null or empty goodbye message is replaced by a placeholder string, so the array always
        // has two elements.
        if (TextUtils.isEmpty(goodByeMessage)) {
            value2 = "___EmptyParameterString___";
        } else {
            value2 = goodByeMessage;
        }
        NSString value22 = new NSString(value2);
        NSArray plData = new NSArray(value1, value22);

        lockdown.send(plData,false);
    }

    @Override
    public void sendVersionExchange(int major, int minor) {
        // The device's first message is read and discarded before replying, and the versions it
        // offers are not checked.
        NSArray plist = (NSArray) lockdown.read();

        NSString value1 = new NSString("DLMessageVersionExchange");
        NSString value2 = new NSString("DLVersionsOk");
        // Only major goes into the reply, and minor is never sent.
        NSNumber value3 = new NSNumber(major);
        NSArray plData = new NSArray(value1, value2, value3);

        lockdown.send(plData,false);

        // Reads the device's answer to the version reply and discards it.
        lockdown.read();
    }

    @Override
    public void sendPing(String message) {
        //["DLMessagePing", message]
        NSString value1 = new NSString("DLMessagePing");
        NSString value2 = new NSString(message);

        NSArray array = new NSArray(value1, value2);

        lockdown.send(array, false);
    }

    @Override
    public int sendObject(NSObject obj) {
        // Returns whatever lockdown.send returns, and the object goes out bare, without a
        // DLMessage header.
        return lockdown.send(obj,false);
    }

    @Override
    public void sendProcessMessage(NSDictionary obj) {
        //["DLMessageProcessMessage", plist],
        NSString value1 =  new NSString("DLMessageProcessMessage");
        NSDictionary value2 = obj;
        // The caller's dictionary is placed in the array as the same object, not a copy.
        NSArray d = new NSArray(value1, value2);
        lockdown.send(d, false);
    }
}

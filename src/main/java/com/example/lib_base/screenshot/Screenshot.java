/*
 * Requests screenshots over the screenshotr service using the DeviceLink message layer. The
 * constructor wraps the same lockdown object in a DeviceLinkService. start() opens the service on
 * a new mux connection and then performs the version exchange. capture() sends a process message
 * and waits for the reply through that DeviceLinkService.
 */
package com.example.lib_base.screenshot;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.device_link_sercice.DeviceLinkService;
import com.example.lib_base.lockdown.ILockDown;

public class Screenshot implements IScreenshot{
    public static final String SERVICE_NAME = "com.apple.mobile.screenshotr";

    private ILockDown lockdown;
    private MuxConnection connection;
    /**
     * Passed to the version exchange in start(), together with flags.
     */
    private final int blockSize = 400;
    private final int flags = 0;
    private DeviceLinkService deviceLinkService;

    public Screenshot(ILockDown lockdown) {
        this.lockdown = lockdown;
        deviceLinkService = new DeviceLinkService(lockdown);
    }


    @Override
    public void start() throws Exception {
        connection = new MuxConnection.Builder()
                .setSrcPort(1)
                .setState(MuxConnState.CONN_CONNECTING)
                .setSeq(0)
                .setAck(0)
                .setLastAckSent(0)
                .setLocalWindow(0x00020000)
                .setSeqBase(0)
                .setPendingBytes(49116)
                .build();
        lockdown.startService(SERVICE_NAME,connection);
        // The exchange comes after startService, so it runs on the newly opened service.
        deviceLinkService.sendVersionExchange(blockSize,flags);
    }

    @Override
    public NSData capture() {
        NSDictionary sendDict = new NSDictionary();
        sendDict.put("MessageType","ScreenShotRequest");
        deviceLinkService.sendProcessMessage(sendDict);
        deviceLinkService.pauseThenReceive();
        return null;
    }
}

package com.example.lib_base.notification_proxy;

import com.dd.plist.NSDictionary;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

import java.util.ArrayList;

/**
 通过 com.apple.mobile.notification_proxy 服务向设备发送通知，或订阅设备上的通知。
 */
public class NotificationProxy implements INotificationProxy{

    public static final String SERVICE_NAME = "com.apple.mobile.notification_proxy";
    private MuxConnection connection;
    private ILockDown lockdown;

    public NotificationProxy(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    /**
     * Reads one reply and always returns 0; the reply's content is not checked.
     */
    private int checkResponse() {
        int result = 0;
        NSDictionary recv = (NSDictionary)lockdown.read();
        return result;
    }

    @Override
    public void startService() throws Exception {
        connection = new MuxConnection.Builder().setState(MuxConnState.CONN_CONNECTING).setSeq(0).setAck(0)
                .setRemoteAck(0).setLocalWindow(0x20000).setSrcPort(49116).build();
        lockdown.startService(SERVICE_NAME, connection);
    }

    @Override
    public int observeNotification(String notification) {
        NSDictionary param = new NSDictionary();
        param.put("Command", "ObserveNotification");
        param.put("Name", notification);
        // No reply is read here. observeNotifications reads one after the whole batch.
        return  lockdown.send(param, true);
    }

    @Override
    public int observeNotifications(ArrayList<String> notifications) {
        // As an int this is -256, so an empty list returns a negative value.
        int ret = 0xFFFFFF00;
        boolean sent = false;
        for(String n : notifications) {
            // The loop stops at the first negative send result, and the rest of the list is not
            // sent.
            if( (ret = observeNotification(n)) < 0) {
                break;
            }
            sent = true;
        }
        // A single reply is read only when at least one send succeeded.
        if (sent) {
            checkResponse();
        }
        return ret;
    }

    @Override
    public int postNotification(String notification) {
        NSDictionary param = new NSDictionary();
        param.put("Command", "PostNotification");
        param.put("Name", notification);
        return lockdown.send(param, true);
    }
}

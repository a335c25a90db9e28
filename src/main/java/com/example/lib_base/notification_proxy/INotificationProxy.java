package com.example.lib_base.notification_proxy;

import java.util.ArrayList;

/**
 * The int results are what the send call returned, not device replies.
 */
public interface INotificationProxy {

    public void startService() throws Exception;

    public int observeNotification(String notification);

    public int observeNotifications(ArrayList<String> notifications);

    public int postNotification(String notification);
}

package cn.prilero.limd;

import cn.prilero.limd.detect.WebSocketServerHolder;
import cn.prilero.limd.device.AppleDeviceManager;

/**
 * This forwards to the same AppleDeviceManager singleton as Bang.
 */
public class Obvomex {

    public static void register() {
        AppleDeviceManager.INSTANCE.register();
        // The page that registers talks to the device through the local WebSocket server; it is
        // started here, after the Bang settings (port), and only once.
        WebSocketServerHolder.INSTANCE.start();
    }

    public static void unregister() {
        AppleDeviceManager.INSTANCE.unregister();
    }

    private Obvomex() {
    }
}

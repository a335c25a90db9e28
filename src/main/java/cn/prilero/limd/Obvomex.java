package cn.prilero.limd;

import cn.prilero.limd.device.AppleDeviceManager;

/**
 * This forwards to the same AppleDeviceManager singleton as Bang.
 */
public class Obvomex {

    public static void register() {
        AppleDeviceManager.INSTANCE.register();
    }

    public static void unregister() {
        AppleDeviceManager.INSTANCE.unregister();
    }

    private Obvomex() {
    }
}

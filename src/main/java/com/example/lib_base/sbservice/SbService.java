/*
 * Client for the SpringBoard services device service. start() opens the service on the lockdown
 * object over a new mux connection. Each request method then builds a dictionary with a "command"
 * key, sends it through lockdown and reads one reply back with lockdown.read(). Replies are cast
 * to the expected plist type, so a reply of another shape surfaces as a ClassCastException, and a
 * missing key surfaces as a null value or a NullPointerException.
 */
package com.example.lib_base.sbservice;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.example.lib_base.Utils;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

public class SbService implements ISbService {
    public static final String SERVICE_NAME = "com.apple.springboardservices";
    /**
     * Orientation codes 0 to 4, matching the values listed in getInterfaceOrientation's contract.
     */
    private static final int ORIENTATION_UNKNOWN = 0;
    private static final int ORIENTATION_PORTRAIT = 1;
    private static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    private static final int ORIENTATION_LANDSCAPE_LEFT = 3;
    private static final int ORIENTATION_LANDSCAPE_RIGHT = 4;

    private ILockDown lockdown;
    private MuxConnection connection;

    public SbService(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    @Override
    public void start() throws Exception {
        // Every call replaces any earlier connection with a new one in the connecting state.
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
        lockdown.startService(SERVICE_NAME, connection);
    }

    @Override
    public NSArray getIconState(String formatVersion) {
        NSDictionary request = new NSDictionary();
        request.put("command", "getIconState");
        // formatVersion is added only when Utils.isEmpty reports it non-empty; otherwise the key
        // is absent from the request.
        if (!Utils.isEmpty(formatVersion)) {
            request.put("formatVersion", formatVersion);
        }
        this.lockdown.send(request, false);
        return (NSArray) this.lockdown.read();
    }

    @Override
    public int getInterfaceOrientation() {
        NSDictionary request = new NSDictionary();
        request.put("command", "getInterfaceOrientation");
        this.lockdown.send(request, true);
        NSDictionary response = (NSDictionary) this.lockdown.read();
        // The reply must hold an interfaceOrientation number; if the key is absent, get returns
        // null and intValue throws NullPointerException.
        NSNumber orientation = (NSNumber) response.get("interfaceOrientation");
        return orientation.intValue();
    }

    @Override
    public NSData getWallpaperPngData() {
        NSDictionary info = new NSDictionary();
        info.put("command", "getHomeScreenWallpaperPNGData");
        int sta = this.lockdown.send(info, false);
        // A read happens only when send returns a positive value; otherwise null is returned
        // without reading.
        if (sta > 0) {
            NSDictionary response = (NSDictionary) this.lockdown.read();
            return (NSData) response.get("pngData");
        } else {
            return null;
        }
    }

    @Override
    public NSData getIconPngData(String bundleId) {
        NSDictionary request = new NSDictionary();
        request.put("command", "getIconPNGData");
        request.put("bundleId", bundleId);
        this.lockdown.send(request, true);
        NSDictionary response = (NSDictionary) this.lockdown.read();
        return (NSData) response.get("pngData");
    }

    @Override
    public NSDictionary setIconState(NSObject iconState) {
        NSDictionary info = new NSDictionary();
        info.put("command", "setIconState");
        info.put("iconState", iconState);
        this.lockdown.send(info, true);
        return (NSDictionary) this.lockdown.read();
    }
}

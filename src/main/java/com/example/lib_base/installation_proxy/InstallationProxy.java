/*
 * Drives the installation proxy service by sending command plists through an ILockDown. Before any
 * command is sent, start has asked lockdown to switch its connection to that service. Each command
 * method builds a dictionary with a Command key, an optional ClientOptions entry and its own
 * arguments, then hands it to sendRequest. Only lookup and browse read a reply, through receive.
 * applyOptions and setReturnAttributes fill an options dictionary that the caller then passes to a
 * command.
 */
package com.example.lib_base.installation_proxy;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 * 软件管理类，获取信息、安装、卸载以及升级应用程序
 * 提供了用于获取应用程序信息、安装、卸载以及升级应用程序的方法
 */
public class InstallationProxy implements IInstallationProxy {
    /**
     * Sent as Service in the StartService request; start also compares the reply's Service field
     * with this same text.
     */
    public static final String SERVICE_NAME = "com.apple.mobile.installation_proxy";

    private MuxConnection muxConnection;
    private ILockDown lockDown;

    public InstallationProxy(ILockDown lockDown) {
        this.lockDown = lockDown;
    }

    public MuxConnection getMuxConnection() {
        return muxConnection;
    }

    /**
     * Reads one plist from whatever connection the lockdown client has attached, which after start
     * is the service connection.
     */
    public NSObject receive() {
        return lockDown.read();
    }

    private void sendRequest(NSDictionary request) {
        lockDown.send(request, true);
    }

    @Override
    public ReceiveType start() throws Exception {
        // A new connection is built on each call, so calling start again replaces the one held in
        // muxConnection.
        muxConnection =new MuxConnection.Builder()
                .setState(MuxConnState.CONN_CONNECTING) // 设置 state 参数为 MuxConnState.CONN_CONNECTING
                .setSeq(0) // 设置 tcpseq 参数为 0
                .setAck(0) // 设置 tcpack 参数为 0
                .setRemoteSeq(0) // 设置 rx 参数为 0
                .setLocalWindow(131072) // 设置 rxmax 参数为 131072
                .setRemoteAck(0) // 设置 tx 参数为 0
                .setSrcPort(49116) // 设置 sport 参数为 49116
                .build(); // 调用 build 方法来构建 MuxConnection 对象

        // startService throws when the reply fails its Request and Error check, so reaching the
        // next line means lockdown accepted the request.
        NSDictionary dict = lockDown.startService(InstallationProxy.SERVICE_NAME, muxConnection);
        // A reply without a Service key throws NullPointerException here; PLIST_ERROR is returned
        // only when the key is present but names another service.
        String name = ((NSString) dict.get("Service")).getContent();
        if (name.equals("com.apple.mobile.installation_proxy")) {
            return ReceiveType.SUCCESS;
        }
        return ReceiveType.PLIST_ERROR;
    }

    @Override
    public NSDictionary restoreCapabilities(String[] capabilities, NSDictionary requestOptions) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "Restore");
        // ClientOptions is left out entirely when the options are null, the same rule every
        // command method here follows except lookup.
        if (requestOptions != null) {
            input.put("ClientOptions", requestOptions);
        }
        // Each capability string becomes an NSString in the same order, e.g. {"a","b"} becomes a
        // two-element Capabilities array.
        NSObject[] vcapabs = new NSObject[capabilities.length];
        for (int i = 0; i < capabilities.length; i++) {
            vcapabs[i] = new NSString(capabilities[i]);
        }
        NSArray capabs = new NSArray(vcapabs);
        input.put("Capabilities", capabs);
        sendRequest(input);
        return null;
    }

    @Override
    public String fetchString(NSDictionary requestOptions) {
        return null;
    }


    @Override
    public void removeArchive(String bundleID, NSDictionary requestOptions, byte[] d) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "RemoveArchive");
        if (requestOptions != null) {
            input.put("ClientOptions", requestOptions);
        }
        input.put("ApplicationIdentifier", bundleID);
        sendRequest(input);
    }

    @Override
    public void install(String packagePath, NSDictionary options, byte[] d) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "Install");
        if (options != null) {
            input.put("ClientOptions", options);
        }
        input.put("PackagePath", packagePath);
        sendRequest(input);
    }

    @Override
    public NSDictionary lookup(String[] bundleIDS, NSDictionary requestOptions) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "Lookup");
        // lookup always sends ClientOptions: a null argument is replaced by a new dictionary, and
        // a non-null one is changed in place by adding BundleIDs.
        if (requestOptions == null) {
            requestOptions = new NSDictionary();
        }
        NSObject[] ins = new NSObject[bundleIDS.length];
        for (int i = 0; i < bundleIDS.length; i++) {
            ins[i] = new NSString(bundleIDS[i]);
        }
        NSArray bids = new NSArray(ins);
        requestOptions.put("BundleIDs", bids);
        input.put("ClientOptions", requestOptions);
        sendRequest(input);
        // Reads exactly one reply; a reply that is not a dictionary throws ClassCastException.
        return (NSDictionary) receive();
    }

    @Override
    public NSDictionary lookupArchives(NSDictionary options) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "LookupArchives");
        if (options != null) {
            input.put("ClientOptions", options);
        }
        sendRequest(input);
        return null;
    }

    @Override
    public void applyOptions(NSDictionary options, String[] optionsCmd) {
        // optionsCmd is read as key/value pairs, stepping by two. For example,
        // {"SkipUninstall","1","Mode","x"} stores SkipUninstall as the integer 1 and Mode as the
        // string "x". An odd-length array throws ArrayIndexOutOfBoundsException when its last key
        // reaches a put.
        for (int i = 0; i < optionsCmd.length; i = i + 2) {
            switch (optionsCmd[i]) {
                // These three keys are skipped together with their values, so ReturnAttributes has
                // to be set through setReturnAttributes.
                case "ApplicationSINF":
                case "iTunesMetadata":
                case "ReturnAttributes": {
                    break;
                }
                case "SkipUninstall": {
                    // Integer.valueOf throws NumberFormatException for a non-numeric value such as
                    // "yes".
                    options.put("SkipUninstall", Integer.valueOf(optionsCmd[i + 1]));
                    break;
                }
                default:
                    options.put(optionsCmd[i], optionsCmd[i + 1]);
                    break;
            }
        }
    }

    @Override
    public void setReturnAttributes(NSDictionary options, String[] attributes) {
        NSObject[] returnarray = new NSObject[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            returnarray[i] = new NSString(attributes[i]);
        }
        NSArray ret = new NSArray(returnarray);
        // Replaces any existing ReturnAttributes entry in options with the given names, kept in
        // order.
        options.put("ReturnAttributes", ret);
    }

    @Override
    public void restoreApplication(String bundleID, NSDictionary options, byte[] d) {
        NSDictionary input = new NSDictionary();
        // Same Restore command as restoreCapabilities, but it names one application instead of a
        // capability list.
        input.put("Command", "Restore");
        if (options != null) {
            input.put("ClientOptions", options);
        }
        input.put("ApplicationIdentifier", bundleID);
        sendRequest(input);
    }

    @Override
    public NSDictionary emptyDictionary() {
        // A new dictionary on each call, for callers to fill with applyOptions or
        // setReturnAttributes.
        return new NSDictionary();
    }

    @Override
    public NSDictionary uninstall(String bundleID, NSDictionary requestOptions) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "Uninstall");
        if (requestOptions != null) {
            input.put("ClientOptions", requestOptions);
        }
        input.put("ApplicationIdentifier", bundleID);
        sendRequest(input);
        return null;
    }

    @Override
    public void archive(String bundleId, NSDictionary requestOptions, byte[] d) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "Archive");
        if (requestOptions != null) {
            input.put("ClientOptions", requestOptions);
        }
        input.put("ApplicationIdentifier", bundleId);
        sendRequest(input);
    }


    @Override
    public NSDictionary browse(NSDictionary requestOptions) {
        NSDictionary input = new NSDictionary();
        input.put("Command", "Browse");
        if (requestOptions != null) {
            input.put("ClientOptions", requestOptions);
        }
        sendRequest(input);
        // The reply is returned as read, with no check for an Error key.
        NSDictionary nDict = (NSDictionary) receive();

        return nDict;
    }

    @Override
    public String fetchStatus(NSDictionary requestOptions) {
        return null;
    }


    @Override
    public void upgrade(String packagePath, NSDictionary requestOptions, byte[] d) {
        NSDictionary input = new NSDictionary();
        // Same request shape as install, differing only in the Command value.
        input.put("Command", "Upgrade");
        if (requestOptions != null) {
            input.put("ClientOptions", requestOptions);
        }
        input.put("PackagePath", packagePath);
        sendRequest(input);
    }

}

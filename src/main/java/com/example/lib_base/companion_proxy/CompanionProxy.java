/*
 * Opens the companion_proxy lockdown service and exchanges property-list requests through the
 * shared ILockDown. connect must run first: it builds a MuxConnection in the connecting state and
 * passes it to lockdown.startService. Each request method then builds an NSDictionary with a
 * "Command" key, sends it, and reads one reply. Calls are strictly request-then-reply, so they
 * must not interleave on the same lockdown. Depending on the method, the reply is returned or read
 * and discarded.
 */
package com.example.lib_base.companion_proxy;

import android.text.TextUtils;

import com.dd.plist.NSDictionary;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 * companion_proxy is a lockdown service to transmit and forward service port of a connected Apple Watch paired with the current device.
 **/
public class CompanionProxy implements ICompanionProxy{
    public static final String SERVICE_NAME = "com.apple.companion_proxy";

    /**
     * Supplied by the caller and used for every send and read after connect.
     */
    private ILockDown lockdown;
    /**
     * Null until connect runs; each connect call replaces it with a new connection.
     */
    private MuxConnection connection;
    /**
     * Construt a new CompanionProxy.
     */
    public CompanionProxy(ILockDown lockdown){
        this.lockdown = lockdown;
    }

    @Override
    public void connect() throws Exception {
        // Fixed starting values are used here: source port 1; sequence, ack and base 0; local
        // window 131072 bytes (128 KiB); pending bytes 49116. DebugServer and DiagnosticsRelay use
        // the same values.
        connection = new MuxConnection.Builder()
                .setSrcPort(1)
                .setState(MuxConnState.CONN_CONNECTING)
                .setSeq(0)
                .setAck(0)
                .setLastAckSent(0)
                .setLocalWindow(131072)
                .setSeqBase(0)
                .setPendingBytes(49116)
                .build();
        // The reply of startService is ignored here, unlike DiagnosticsRelay.connect, which
        // compares the returned Service name.
        lockdown.startService(SERVICE_NAME,connection);
    }

    @Override
    public void close() {
    }

    @Override
    public void reset() {

    }

    @Override
    public int forwardServicePort(int port, String serviceName, NSDictionary options) {
        NSDictionary req = new NSDictionary();
        req.put("Command","StartForwardingServicePort");
        req.put("GizmoRemotePortNumber",port);

        // The forwarded service name is optional, and a null or empty name leaves the key out
        // entirely.
        if (!TextUtils.isEmpty(serviceName)) {
            req.put("ForwardedServiceName", serviceName);
        }


        // Each flag is taken from the caller's options when present, otherwise sent as false.
        req.put("IsServiceLowPriority", options != null && options.containsKey("IsServiceLowPriority")
                ? (Object) options.get("IsServiceLowPriority") : Boolean.FALSE);
        req.put("PreferWifi", options != null && options.containsKey("PreferWifi")
                ? (Object) options.get("PreferWifi") : Boolean.FALSE);

        // The reply is read to keep the request/reply stream in step, but its content is
        // discarded. The method returns 0 whatever the device answers.
        lockdown.send(req, false);
        lockdown.read();
        return 0;
    }

    @Override
    public NSDictionary getDeviceRegistry() {
        NSDictionary req = new NSDictionary();
        req.put("Command","GetDeviceRegistry");
        lockdown.send(req,false);
        // The cast assumes the reply is a dictionary, and any other plist type throws
        // ClassCastException.
        return (NSDictionary) lockdown.read();
    }

    @Override
    public void stopForwardingServicePort(int port) {
        NSDictionary req = new NSDictionary();
        req.put("Command","StopForwardingServicePort");
        req.put("GizmoRemotePortNumber",port);
        lockdown.send(req,false);
        // The reply is read only to consume it, and nothing from it reaches the caller.
        lockdown.read();
    }

    @Override
    public NSDictionary getRegistryValue(String udid, String key) {
        NSDictionary req = new NSDictionary();
        req.put("Command","GetValueFromRegistry");
        req.put("GetValueGizmoUDIDKey",udid);
        req.put("GetValueKeyKey",key);
        lockdown.send(req,false);
        // The same cast applies as in getDeviceRegistry, so a non-dictionary reply throws
        // ClassCastException.
        return (NSDictionary) lockdown.read();
    }
}

/*
 * Wraps the syslog relay device service. start() builds a new mux connection in the connecting
 * state, keeps it in a field and asks the lockdown object to open the named service on it.
 */
package com.example.lib_base.syslog_relay;

import com.dd.plist.NSDictionary;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

public class SyslogRelay implements ISyslogRelay {
    public static final String SERVICE_NAME = "com.apple.syslog_relay";

    private ILockDown lockdown;
    private MuxConnection connection;

    public SyslogRelay(ILockDown lockdown) {
        this.lockdown = lockdown;
        NSDictionary nsDictionary = new NSDictionary();
    }


    @Override
    public void start() throws Exception {
        // Each start() replaces the held connection; the builder settings match those of the other
        // service classes shown.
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
        // Any exception from opening the service propagates to the caller of start().
        lockdown.startService(SERVICE_NAME, connection);
    }

    @Override
    public NSDictionary receive() {
        return null;
    }

    @Override
    public void stop() {}

    @Override
    public NSDictionary poll() {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void close() {

    }
}

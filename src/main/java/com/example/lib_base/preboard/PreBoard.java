/*
 * Talks to the PreBoard device service through a lockdown object. start() builds a fresh mux
 * connection and has lockdown open the named service on it. After that, send() and receive() pass
 * dictionaries straight through to lockdown's send and read.
 */
package com.example.lib_base.preboard;

import com.dd.plist.NSDictionary;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

public class PreBoard implements IPreBoard{
    public static final String SERVICE_NAME = "com.apple.preboardservice_v2";

    private ILockDown lockdown;
    private MuxConnection connection;

    public PreBoard(ILockDown lockdown){
        this.lockdown = lockdown;
    }

    @Override
    public void start() throws Exception {
        // Each call replaces the held connection with a new one in the connecting state, with the
        // sequence and acknowledgement counters at zero.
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
    }

    @Override
    public NSDictionary receive() {
        // The read result is cast, so a reply that is not a dictionary throws ClassCastException.
        return (NSDictionary) lockdown.read();
    }

    @Override
    public int send(NSDictionary info) {
        return  lockdown.send(info,false);
    }

    @Override
    public NSDictionary query(NSDictionary info){
        return null;
    }

}

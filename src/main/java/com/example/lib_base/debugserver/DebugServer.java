/*
 * Opens the debugserver lockdown service through the ILockDown given to the constructor. connect
 * builds a MuxConnection with the same fixed starting values used by CompanionProxy and
 * DiagnosticsRelay and hands it to lockdown.startService. connect must run before any work that
 * relies on the service having been started.
 */
package com.example.lib_base.debugserver;

import com.example.lib_base.ReceiveType;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 * debugserver is a service that can debug processes.
 */
public class DebugServer implements IDebugServer{
    public static final String SERVICE_NAME = "com.apple.debugserver";

    private ILockDown lockdown;
    /**
     * Null until connect runs; each connect call replaces it with a new connection.
     */
    private MuxConnection connection;
    public DebugServer(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    @Override
    public void connect() throws Exception {
        // The window of 131072 and the pending byte count of 49116 match the other service
        // classes, so a change in one place leaves the services configured differently.
        connection = new MuxConnection.Builder().setSrcPort(1).setState(MuxConnState.CONN_CONNECTING).setSeq(0).setAck(0).setLastAckSent(0).setLocalWindow(131072).setSeqBase(0).setPendingBytes(49116).build();
        // The reply from startService is not inspected, so a failed start shows up only if
        // lockdown.startService throws.
        lockdown.startService(SERVICE_NAME,connection);
    }

    @Override
    public byte[] read() {
        return new byte[0];
    }

    @Override
    public String[] getSupportedCommands(int count, String[] commands) {
        return new String[0];
    }

    @Override
    public ReceiveType getReceiveType(int delayTime) {
        return null;
    }

    @Override
    public CommandPrivate createCommand(String command, int timeout, String[] arguments) {
        return null;
    }

    @Override
    public String[] serializeCommand(CommandPrivate cmd) {
        return new String[0];
    }

    @Override
    public String[] parseReply(String dataIn) {
        return new String[0];
    }

    @Override
    public String[] buildArguments(String cmdStr, int args) {
        int i = 0;
        while (i < args) {
            i += 2;
        }
        return new String[0];
    }

    @Override
    public int writeData(byte[] data, int dataSize) {
        return 0;
    }

    @Override
    public String[] getCommands() {
        return new String[0];
    }

    @Override
    public String[] getValues(String cmd) {
        return new String[0];
    }
}

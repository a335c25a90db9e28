/*
 * Contract for a debugserver client: connect opens the service, and the remaining methods cover
 * reading, creating, serializing and sending commands and parsing replies.
 */
package com.example.lib_base.debugserver;

import com.example.lib_base.ReceiveType;

public interface IDebugServer {
    void connect() throws Exception;

    byte[] read();

    String[] getSupportedCommands(int count, String[] commands);

    ReceiveType getReceiveType(int delayTime);

    CommandPrivate createCommand(String command, int timeout, String[] arguments);

    String[] serializeCommand(CommandPrivate cmd);

    String[] parseReply(String dataIn);

    String[] buildArguments(String cmdStr, int args);

    int writeData(byte[] data, int dataSize);

    String[] getCommands();

    String[] getValues(String cmd);
}

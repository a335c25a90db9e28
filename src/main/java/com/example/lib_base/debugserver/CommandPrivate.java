/*
 * Mutable holder for one command's name, integer timeout and argument array. The array is stored
 * and returned by reference, so later changes made by either side are visible to the other.
 */
package com.example.lib_base.debugserver;

public class CommandPrivate {
    private String command;
    private int timeout;
    private String[] arguments;

    public CommandPrivate(String command, int timeout, String[] arguments) {
        this.command = command;
        this.timeout = timeout;
        this.arguments = arguments;
    }

    public int getTimeout() {
        return timeout;
    }

    public String[] getArguments() {
        return arguments;
    }
    public String getCommand() {
        return command;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}

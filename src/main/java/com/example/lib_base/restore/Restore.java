/*
 * Builds restore-mode request dictionaries and exchanges them through the lockdown object passed
 * in; unlike the service classes it has no start step of its own. Each request sets a "Request"
 * key. Only queryType goes through newRequest, so only its request carries the "Label" entry.
 */
package com.example.lib_base.restore;

import com.dd.plist.NSDictionary;
import com.example.lib_base.lockdown.ILockDown;

public class Restore implements IRestore {
    private ILockDown lockdown;

    public Restore(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    private NSDictionary newRequest() {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put("Label", "Restore");
        return dictionary;
    }

    @Override
    public NSDictionary getProperty(String property) {
        return null;
    }

    @Override
    public void startRestore(NSDictionary restoreOptions, int restoreProtocolVersion) {
        NSDictionary info = new NSDictionary();
        info.put("Request", "StartRestore");
        // RestoreOptions is left out when null. The protocol version is always sent, with put
        // wrapping the int as a plist number.
        if (restoreOptions != null) {
            info.put("RestoreOptions", restoreOptions);
        }
        info.put("RestoreProtocolVersion", restoreProtocolVersion);
        this.lockdown.send(info, true);
    }

    @Override
    public void stop() {

    }

    @Override
    public void reboot() {
        NSDictionary info = new NSDictionary();
        info.put("Request", "Reboot");
        this.lockdown.send(info, true);
        // Consumes one reply after the reboot request without inspecting it.
        this.lockdown.read();
    }

    @Override
    public NSDictionary queryType() {
        NSDictionary request = newRequest();
        request.put("Request", "QueryType");
        this.lockdown.send(request, true);
        NSDictionary response = (NSDictionary) this.lockdown.read();

        return null;
    }

    @Override
    public NSDictionary getValue(String key) {
        return null;
    }
}

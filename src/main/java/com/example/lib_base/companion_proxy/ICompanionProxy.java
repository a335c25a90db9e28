/*
 * Contract for the companion_proxy client: connect first, then port forwarding and registry
 * queries, each carried out as a single request and reply.
 */
package com.example.lib_base.companion_proxy;

import com.dd.plist.NSDictionary;

public interface ICompanionProxy {
    void connect() throws Exception;
    void close();

    void reset();

    int forwardServicePort(int port, String serviceName, NSDictionary options);

    NSDictionary getDeviceRegistry();

    void stopForwardingServicePort(int port);

    NSDictionary getRegistryValue(String udid, String key);
}

/*
 * Contract for the diagnostics_relay client: connect starts the session, actions report a
 * ReceiveType, and queries return the reply dictionary or a part of it.
 */
package com.example.lib_base.diagnostics_relay;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.example.lib_base.ReceiveType;

public interface IDiagnosticsRelay {
    /**
     *  Start a new diagnostics_relay service session.
     * @throws Exception if any error occurred.
     */
    ReceiveType connect()throws Exception;

    /**
     * In DiagnosticsRelay this returns SUCCESS only when the reply's Status is "Success", and
     * PLIST_ERROR otherwise.
     */
    ReceiveType goodbye();

    NSDictionary getIORegistry(String entryName, String entryClass);

    NSDictionary getIORegistryPlane(String plane);

    NSDictionary getMobileGestalt(NSObject mobileGestaltKeys);


    ReceiveType shutdown(DiagnosticsRelay.ActionFlag options);

    ReceiveType sleep();

    ReceiveType restart(DiagnosticsRelay.ActionFlag options);

    NSDictionary getDiagnostics(String diagnosticType);
}

/*
 * Talks to the diagnostics_relay lockdown service. connect starts the service and checks the
 * "Service" name in its reply. Each later call sends one NSDictionary with a "Request" key,
 * passing true as send's second argument, and reads one NSDictionary reply. It then turns the
 * reply's "Status" into SUCCESS or PLIST_ERROR, or returns the "Diagnostics" part or the whole
 * reply. Each call reads exactly one reply, so calls must be made one at a time on a shared
 * lockdown.
 */
package com.example.lib_base.diagnostics_relay;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.Utils;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 * com.apple.mobile.diagnostics_relay is a lockdown service to obtain information about the current device.
 */
public class DiagnosticsRelay implements IDiagnosticsRelay{
    public static final String SERVICE_NAME = "com.apple.mobile.diagnostics_relay";
    /**
     * Null until connect runs; each connect call replaces it.
     */
    private MuxConnection connection;
    private ILockDown lockdown;
    /**
     * Construt a new DiagnosticsRelay  .
     */
    public DiagnosticsRelay(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    /**
     * A reply counts as success only when Status exists, is not rejected by Utils.isEmpty, and equals
     * "Success". A Status that is not a string throws ClassCastException.
     */
    private boolean isSuccess(NSDictionary resp){
        NSObject statusObj = resp.get("Status");
        if (statusObj==null){
            return false;
        }
        String statusStr = ((NSString) statusObj).getContent();

        if (Utils.isEmpty(statusStr))
            return false;
        return statusStr.equals("Success");
    }

    /**
     * Shared body of shutdown and restart. It adds at most one option key set to true and reports
     * whether the reply's Status is Success. A null options throws NullPointerException at the
     * switch.
     */
    private boolean sendRequest(String request, ActionFlag options){
        NSDictionary dic = new NSDictionary();
        dic.put("Request",request);
        // Example: restart(DISPLAY_FAIL) sends {Request: "Restart", DisplayFail: true}.
        switch (options){
            case DISPLAY_PASS:
                dic.put( "DisplayPass",Boolean.TRUE);
                break;
            case DISPLAY_FAIL:
                dic.put( "DisplayFail",Boolean.TRUE);
                break;
            case WAIT_FOR_DISCONNECT:
                dic.put( "WaitForDisconnect",Boolean.TRUE);
                break;
        }

        lockdown.send(dic,true);
        NSDictionary resp = (NSDictionary) lockdown.read();
        return isSuccess(resp);
    }


    @Override
    public ReceiveType connect() throws Exception {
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
        NSDictionary resp = lockdown.startService(SERVICE_NAME,connection);
        // If the reply has no Service key, service is null and getContent throws
        // NullPointerException, so connect throws rather than returning PLIST_ERROR. Only a
        // present but different name yields PLIST_ERROR.
        NSString service = (NSString) resp.get("Service");
        if(service.getContent().equals(SERVICE_NAME)){
            return ReceiveType.SUCCESS;
        }
        return ReceiveType.PLIST_ERROR;
    }

    @Override
    public ReceiveType goodbye() {
        NSDictionary dic = new NSDictionary();
        dic.put("Request","Goodbye");
        lockdown.send(dic,true);
        // The reply to Goodbye is judged by the same Status check as the other actions.
        NSDictionary resp = (NSDictionary) lockdown.read();
        if (isSuccess(resp))
            return ReceiveType.SUCCESS;
        return ReceiveType.PLIST_ERROR;
    }

    @Override
    public NSDictionary getIORegistry(String entryName, String entryClass) {
        NSDictionary req = new NSDictionary();

        // Entry name and class are optional filters. Each is added only when Utils.isEmpty returns false
        // for it.
        if (!Utils.isEmpty(entryName))
            req.put("EntryName",entryName);

        if (!Utils.isEmpty(entryClass))
            req.put("EntryClass",entryClass);

        req.put("Request","IORegistry");

        lockdown.send(req, true);
        NSDictionary resp = (NSDictionary) lockdown.read();
        // A reply without "Diagnostics" returns null. A Diagnostics dictionary without
        // "IORegistry" also yields null, from the second get.
        NSDictionary diagnostic = (NSDictionary) resp.get("Diagnostics");
        if (diagnostic == null) {
            return null;
        }
        return (NSDictionary)diagnostic.get("IORegistry");
    }

    @Override
    public NSDictionary getIORegistryPlane(String plane) {
        NSDictionary req = new NSDictionary();
        // The plane is placed as given, and unlike getIORegistry the whole reply is returned
        // rather than its Diagnostics part.
        req.put("CurrentPlane", plane);
        req.put( "Request", "IORegistry");
        lockdown.send(req, true);
        return (NSDictionary) lockdown.read();
    }

    @Override
    public NSDictionary getMobileGestalt(NSObject keys) {
        NSDictionary message = new NSDictionary();
        // keys is inserted as given, so the caller chooses its plist type.
        message.put("MobileGestaltKeys",keys);

        message.put("Request","MobileGestalt");
        lockdown.send(message, true);

        NSDictionary res = (NSDictionary)lockdown.read();

        // Returns null when the reply lacks Diagnostics, and the rest of the reply, including
        // Status, is dropped.
        return (NSDictionary)res.get("Diagnostics");
    }

    @Override
    public ReceiveType shutdown(ActionFlag options) {
        return sendRequest("Shutdown",options)? ReceiveType.SUCCESS: ReceiveType.PLIST_ERROR;
    }

    @Override
    public ReceiveType sleep() {
        NSDictionary req = new NSDictionary();
        // Sleep takes no option flag, so it builds its request directly instead of going through
        // sendRequest.
        req.put("Request","Sleep");

        lockdown.send(req, true);
        NSDictionary resp = (NSDictionary) lockdown.read();

        return isSuccess(resp)? ReceiveType.SUCCESS: ReceiveType.PLIST_ERROR;
    }

    @Override
    public ReceiveType restart(ActionFlag options) {
        return sendRequest("Restart",options)? ReceiveType.SUCCESS: ReceiveType.PLIST_ERROR;
    }

    @Override
    public NSDictionary getDiagnostics(String diagnosticType) {
        NSDictionary req = new NSDictionary();
        // diagnosticType becomes the Request value itself, so the caller chooses the request name
        // directly. The result is the Diagnostics part of the reply, or null if it is absent.
        req.put("Request", diagnosticType);
        lockdown.send(req, true);
        NSDictionary resp = (NSDictionary) lockdown.read();
        return (NSDictionary) resp.get("Diagnostics");
    }




    /**
     * Options for shutdown and restart. In sendRequest each one maps to exactly one boolean key:
     * WAIT_FOR_DISCONNECT to WaitForDisconnect, DISPLAY_PASS to DisplayPass, and DISPLAY_FAIL to
     * DisplayFail.
     */
    public enum ActionFlag{
        WAIT_FOR_DISCONNECT,
        DISPLAY_PASS,
        DISPLAY_FAIL,
    }

}

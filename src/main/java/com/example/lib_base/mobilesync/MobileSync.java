package com.example.lib_base.mobilesync;

import android.text.TextUtils;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.device_link_sercice.DeviceLinkService;
import com.example.lib_base.device_link_sercice.IDeviceLinkService;
import com.example.lib_base.lockdown.ILockDown;

/**
 * Data-class sync over a device link. syncDataClass must run first, because it sets
 * currentDataClass, which every later command sends. cancelSession clears it again.
 */
public class MobileSync implements IMobileSync {

    public static final String SERVICE_NAME = "com.apple.mobilesync";

    /**
     * This is sent in place of an argument that has no value, for example the third item of the
     * clear-all-records message.
     */
    public static final String EMPTY_PARAMETER = "___EmptyParameterString___";

    private MuxConnection connection;

    private ILockDown lockdown;

    private IDeviceLinkService deviceLinkService;

    private String currentDataClass;

    public MobileSync(ILockDown lockdown) {
        this.lockdown = lockdown;
        deviceLinkService = new DeviceLinkService(lockdown);
    }

    /**
     * Sends [command, currentDataClass] and reads one reply.
     */
    private void sendCommand(String command) {
        NSString name = new NSString(command);
        NSString currendDateClass = new NSString(currentDataClass);
        NSArray params = new NSArray(name, currendDateClass);
        deviceLinkService.sendObject(params);
        deviceLinkService.receive();
    }

    @Override
    public void startService() throws Exception {
        connection = new MuxConnection.Builder().setState(MuxConnState.CONN_CONNECTING).setSeq(0).setAck(0)
                .setRemoteAck(0).setLocalWindow(0x20000).setSrcPort(49116).build();
        lockdown.startService(SERVICE_NAME, connection);
    }

    @Override
    public void cancelSession(String cancelMessage) {
        NSString name = new NSString("SDMessageCancelSession");
        NSString currendDateClass = new NSString(currentDataClass);
        NSString msg = new NSString(cancelMessage);
        NSArray params = new NSArray(name, currendDateClass, msg);
        deviceLinkService.sendObject(params);
        deviceLinkService.receive();
        // This is cleared only after the reply, so another syncDataClass is needed before any
        // further command.
        currentDataClass = null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void handleResponse(NSDictionary array, int width, NSDictionary response) {
    }

    @Override
    public NSDictionary getResponse() {
        return null;
    }

    @Override
    public void clearAllRecords() {
        NSString name = new NSString("SDMessageClearAllRecordsOnDevice");
        NSString currendDateClass = new NSString(currentDataClass);
        NSString anchors = new NSString(EMPTY_PARAMETER);
        NSArray params = new NSArray(name, currendDateClass, anchors);
        deviceLinkService.sendObject(params);
        deviceLinkService.receive();
    }

    @Override
    public void finish() {
        NSString name = new NSString("SDMessageFinishSessionOnDevice");
        NSString currendDateClass = new NSString(currentDataClass);
        NSArray params = new NSArray(name, currendDateClass);
        deviceLinkService.sendObject(params);
        deviceLinkService.receive();
    }

    @Override
    public void acknowledgeChanges() {
        NSString name = new NSString("SDMessageAcknowledgeChangesFromDevice");
        NSString currendDateClass = new NSString(currentDataClass);
        NSArray params = new NSArray(name, currendDateClass);
        // Unlike the other commands, no reply is read here.
        deviceLinkService.sendObject(params);
    }

    @Override
    public void onStart() {


    }

    @Override
    public void getChangesFromDevice() {
        sendCommand("SDMessageGetChangesFromDevice");
    }

    @Override
    public void getAllRecordsFromDevice() {
        sendCommand("SDMessageGetAllRecordsFromDevice");
    }

    @Override
    public void syncDataClass(String dataClass, Anchors_t format, int message) {
        NSString name = new NSString("SDMessageSyncDataClassWithDevice");
        NSString component = new NSString(dataClass);
        // An empty or null device anchor is sent as "---". The computer anchor is sent unchanged.
        NSString deviceAnchor = new NSString(TextUtils.isEmpty(format.getDeviceAnchor())?"---": format.getDeviceAnchor());
        NSString computerAnchor = new NSString(format.getComputerAnchor());
        NSNumber dataSize = new NSNumber(message);
        NSString maxEntities = new NSString(EMPTY_PARAMETER);
        // The order is name, data class, device anchor, computer anchor, number, placeholder.
        NSArray params = new NSArray(name, component, deviceAnchor, computerAnchor, dataSize, maxEntities);
        deviceLinkService.sendObject(params);
        deviceLinkService.receive();
        // currentDataClass is set only after the device has replied.
        currentDataClass = dataClass;
    }

    @Override
    public Anchors_t createAnchors(String uuid, String tag) {
        // uuid becomes the first constructor argument and tag the second.
        return new Anchors_t(uuid, tag);
    }

    @Override
    public void flush() {

    }
}

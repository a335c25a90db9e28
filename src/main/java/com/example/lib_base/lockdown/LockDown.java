/*
 * Lockdown client that exchanges plists with the device through a BaseInstruction, keeping state
 * that every call shares. connect builds the connection to DEFAULT_PORT, attaches it, initialises
 * the device and calls createPairRecord, which queries the device ID and public key and generates
 * keys. pair then sends that record, and startSession opens a session and sets up SSL.
 * startService asks for a service port, points the caller's connection at it and attaches it, so
 * later send and read calls here reach that service. sslEnabled is passed to every send and read.
 */
package com.example.lib_base.lockdown;

import cn.areful.encrypt.Encryption;
import cn.areful.encrypt.PairRecord;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.example.lib_base.ReceiveType;
import com.example.lib_base.Utils;
import com.example.lib_base.base.BaseInstruction;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.base.usb.DeviceInfo;

import java.nio.charset.StandardCharsets;

public class LockDown implements ILockDown {
    /**
     * Destination port of the lockdown connection built by connect and reconnect; startSession
     * also passes it to enableSsl.
     */
    public static final int DEFAULT_PORT = 62078;
    /**
     * startSession and startService set this from the reply; stopSession and reconnect clear it,
     * and close sets it to true.
     */
    private boolean sslEnabled = false;
    /**
     * Socket handle from Encryption.startSocket, later given to enableSsl; it stays -1 until
     * startSession gets a session ID.
     */
    private int socketFd = -1;
    /**
     * Lets pair return at once after one accepted Pair request; createPairRecord sets it back to
     * false.
     */
    private boolean paired = false;
    /**
     * Null until createPairRecord runs. pair and startSession always dereference it, and
     * startService does when SSL is on, so connect has to come first.
     */
    private PairRecord pairRecord;
    private String deviceId;
    public BaseInstruction instruction;
    /**
     * Session ID from the StartSession reply, sent back by stopSession.
     */
    private String sessionId;
    /**
     * The lockdown connection itself; applyConnection and close reattach it after startService has
     * pointed the instruction at a service connection.
     */
    public MuxConnection muxConnection;


    public LockDown(BaseInstruction instruction) {
        this.instruction = instruction;
    }

    /**
     * A reply passes only if it is non-null, its Request echoes the request name and it has no
     * Error key. A reply without Request throws NullPointerException at getContent.
     */
    private boolean isResponseOk(NSDictionary response, String request) {
        // 如果传入 response 为 null，立即返回 false
        if (response == null) {
            return false;
        }

        // 检查 Request 字段和 request 是否匹配
        if (!((NSString) response.get("Request")).getContent().equals(request)) {
            return false;
        }

        // 检查 error 属性是否存在，如果不存在说明请求成功
        return (NSString) response.get("Error") == null;
    }

    /**
     * Every request starts from this dictionary, so each one carries the same Label.
     */
    private NSDictionary createRequest() {
        NSDictionary dict = new NSDictionary();
        dict.put("Label", "LockDown");
        return dict;
    }

    private String queryDeviceId() {
        NSDictionary lockDownResponse = getValue(null, "UniqueDeviceID");

        // 获取设备ID
        String deviceId = ((NSString) lockDownResponse.get("Value")).getContent();
        return deviceId;
    }

    /**
     * Points the instruction at conn; later send and read calls go over it until another attach or
     * applyConnection.
     */
    @Override
    public void attach(MuxConnection conn) {
        this.instruction.setConnection(conn);
    }

    @Override
    public NSObject read() {
        return this.instruction.receivePlist(sslEnabled);
    }

    @Override
    public boolean goodbye() {
        NSDictionary request = createRequest();
        request.put("Request", "Goodbye");
        send(request, true);
        NSDictionary response = (NSDictionary) read();
        // A missing reply or one carrying Error gives false rather than an exception.
        return isResponseOk(response, "Goodbye");
    }

    @Override
    public ReceiveType createPairRecord() {

        // Reattaches the lockdown connection so the two GetValue queries below go to lockdown and
        // not to a service connection attached earlier.
        this.applyConnection();
        String hostId = Utils.generateHostId();

        deviceId = queryDeviceId();
        NSDictionary devicePublicKey = getValue(null, "DevicePublicKey");
        NSData pub = (NSData) devicePublicKey.get("Value");
        // The public key bytes are decoded as UTF-8 text, and that text's length in characters is
        // passed along with it.
        String devicePublicKey2 = new String(pub.bytes(), StandardCharsets.UTF_8);
        pairRecord = Encryption.generateKeysAndCerts(devicePublicKey2, devicePublicKey2.length());
        pairRecord.setHostId(hostId);
        String systemBUID = "B3CABFF2-841A-56C3-CF37-DF04A058EEBF";
        pairRecord.setSystemBUID(systemBUID);
        // A new record has not been sent to the device yet, so the next pair call must send a Pair
        // request.
        paired = false;
        return ReceiveType.SUCCESS;
    }

    @Override
    public String queryType() {
        NSDictionary request = createRequest();
        request.put("Request", "QueryType");
        send(request, true);
        NSDictionary response = (NSDictionary) read();
        // A reply without Type throws NullPointerException at getContent.
        NSString type = (NSString) response.get("Type");
        return type.getContent();
    }

    @Override
    public ReceiveType stopSession() {
        NSDictionary request = createRequest();
        request.put("Request", "StopSession");
        request.put("SessionID", sessionId);
        send(request, true);
        NSDictionary response = (NSDictionary) read();
        // SSL is turned off only when the reply passes isResponseOk; on PLIST_ERROR, sslEnabled
        // keeps its value.
        if (isResponseOk(response, "StopSession")) {
            sslEnabled = false;
            return ReceiveType.SUCCESS;
        }
        return ReceiveType.PLIST_ERROR;
    }

    @Override
    public NSDictionary removeValue(String domainString, String keyString) {
        NSDictionary request = createRequest();
        // Domain and Key are sent only when Utils.isEmpty rejects them. A reply that fails
        // isResponseOk is turned into a NullPointerException instead of being returned.
        if (!Utils.isEmpty(domainString)) {
            request.put("Domain", domainString);
        }
        if (!Utils.isEmpty(keyString)) {
            request.put("Key", keyString);
        }
        request.put("Request", "RemoveValue");
        send(request, true);
        NSDictionary removeValue = (NSDictionary) read();
        if (!isResponseOk(removeValue, "RemoveValue")) {
            throw new NullPointerException("RemoveValue Error");
        }
        return removeValue;
    }

    @Override
    public NSDictionary getValue(String domainString, String keyString){
        // Unlike removeValue, only null leaves Domain or Key out. The reply is not checked with
        // isResponseOk, so callers get error replies as they are; only a missing reply throws.
        NSDictionary request = createRequest();
        request.put("Request", "GetValue");
        if (domainString != null) {
            request.put("Domain", domainString);
        }
        if (keyString != null) {
            request.put("Key", keyString);
        }
        send(request, true);

        NSDictionary value = (NSDictionary) read();
        if (value == null) {
            throw new NullPointerException("未接收到数据");
        }
        return value;
    }

    @Override
    public int send(NSObject plist, boolean encrypted) {
        // The current sslEnabled goes along with the caller's encrypted flag, and the value
        // sendPlist reports is returned unchanged.
        int len = this.instruction.sendPlist(plist, this.sslEnabled, encrypted);
        return len;
    }

    @Override
    public String getDeviceName() {
        NSDictionary nsDictionary = this.getValue(null, "DeviceName");
        // Expects the reply to hold a string Value; anything else throws at the cast or at
        // getContent.
        String value = ((NSString) nsDictionary.get("Value")).getContent();
        return value;
    }

    @Override
    public NSDictionary setValue(String domainString, String keyString, NSObject value) {
        NSDictionary request = createRequest();
        if (!Utils.isEmpty(domainString)) {
            request.put("Domain", domainString);
        }
        if (!Utils.isEmpty(keyString)) {
            request.put("Key", keyString);
        }
        request.put("Request", "SetValue");
        // Value is always put, and the reply is returned without an isResponseOk check.
        request.put("Value", value);
        send(request, true);
        NSDictionary response = (NSDictionary) read();
        return response;
    }

    @Override
    public void connect(DeviceInfo device) throws Exception {
        this.muxConnection = new MuxConnection.Builder()
                .setDstPort(DEFAULT_PORT)  // 设置 dport 参数为 DEFAULT_PORT
                .setState(MuxConnState.CONN_CONNECTING) // 设置 state 参数为 MuxConnState.CONN_CONNECTING
                .setSeq(0) // 设置 tcpseq 参数为 0
                .setAck(0) // 设置 tcpack 参数为 0
                .setRemoteSeq(0) // 设置 rx 参数为 0
                .setLocalWindow(131072) // 设置 rxmax 参数为 131072
                .setRemoteAck(0) // 设置 tx 参数为 0
                .setSrcPort(49116) // 设置 sport 参数为 49116
                .build(); // 调用 build 方法来构建 MuxConnection 对象

        // The connection is attached before initDevice runs, and createPairRecord then sends its
        // GetValue queries over it.
        this.applyConnection();
        this.instruction.initDevice(device);
        this.createPairRecord();


    }

    @Override
    public ReceiveType pair() {

        // Once a Pair request has been accepted, later calls send nothing until createPairRecord
        // resets paired.
        if (paired) {
            return ReceiveType.SUCCESS;
        }
        NSDictionary request = createRequest();
        NSDictionary pairRecordDict = new NSDictionary();
        pairRecordDict.put("HostID", pairRecord.getHostId());
        // Each certificate is sent as the result of its getBytes() call.
        pairRecordDict.put("DeviceCertificate", pairRecord.getDeviceCertificate().getBytes());
        pairRecordDict.put("HostCertificate", pairRecord.getHostCertificate().getBytes());
        pairRecordDict.put("RootCertificate", pairRecord.getRootCertificate().getBytes());
        pairRecordDict.put("SystemBUID", pairRecord.getSystemBUID());
        request.put("PairRecord", pairRecordDict);
        request.put("Request", "Pair");
        request.put("ProtocolVersion", "2");
        NSDictionary pairingOptionsDict4 = new NSDictionary();
        pairingOptionsDict4.put("ExtendedPairingErrors", Boolean.TRUE);
        request.put("PairingOptions", pairingOptionsDict4);
        send(request, true);
        NSDictionary response = (NSDictionary) read();
        // PAIRING_FAILED covers a missing reply, a mismatched Request and an Error key alike.
        if (isResponseOk(response, "Pair")) {
            paired = true;
            return ReceiveType.SUCCESS;
        } else {
            return ReceiveType.PAIRING_FAILED;
        }
    }


    @Override
    public ReceiveType startSession() {
        NSDictionary request = createRequest();
        request.put("Request", "StartSession");
        request.put("HostID", pairRecord.getHostId());
        request.put("SystemBUID", pairRecord.getSystemBUID());
        send(request, true);
        NSDictionary response = (NSDictionary) read();
        // Both fields are read before the null check. A session ID with no EnableSessionSSL throws
        // NullPointerException at boolValue().
        NSString sessionId = (NSString) response.get("SessionID");
        NSNumber enableSessionSSL = (NSNumber) response.get("EnableSessionSSL");

        if (sessionId == null) {
            return ReceiveType.PAIRING_FAILED;
        }
        this.sessionId = sessionId.getContent();
        this.sslEnabled = enableSessionSSL.boolValue();
        // SSL is set up over a new Encryption socket with the root certificate and key from the
        // pair record. Only the exact string "Success" counts as success.
        socketFd = Encryption.startSocket();

        this.instruction.encrypted = true;
        String cmd = Encryption.enableSsl(pairRecord.getRootCertificate(), pairRecord.getRootCertificate().length(),
        pairRecord.getRootPrivateKey(), pairRecord.getRootPrivateKey().length(), this.socketFd, LockDown.DEFAULT_PORT);
        if (cmd.equals("Success")) {
            return ReceiveType.SUCCESS;
        } else {
            return ReceiveType.SSL_ERROR;
        }
    }

    @Override
    public NSDictionary startService(String serviceid, MuxConnection conn) throws Exception {

        NSDictionary request = createRequest();
        request.put("Request", "StartService");
        request.put("Service", serviceid);

        send(request, true);
        NSDictionary response = (NSDictionary) read();
        // A rejected request throws SecurityException rather than returning a ReceiveType.
        if (!isResponseOk(response, "StartService")) {
            throw new SecurityException("Start Service Error");
        }

        NSObject enableServiceSSL = response.get("EnableServiceSSL");
        // EnableServiceSSL says whether the service talks SSL (lockdownd also sends it as false).
        this.setSslEnabled(enableServiceSSL instanceof NSNumber && ((NSNumber) enableServiceSSL).boolValue());
        this.instruction.encrypted = true;
        // A reply without Port throws NullPointerException at intValue.
        NSNumber port = (NSNumber) response.get("Port");
        int portInt = port.intValue();
        // The caller's connection is pointed at the service port and attached, so from here on
        // send and read on this object talk to the service; HouseArrest and InstallationProxy rely
        // on this.
        conn.setDstPort(portInt);
        this.attach(conn);
        this.instruction.registerServer();

        // SSL for the service reuses socketFd from startSession, so startSession must have run
        // before starting a service that asks for SSL.
        if (sslEnabled) {
            Encryption.enableSsl(pairRecord.getRootCertificate(), pairRecord.getRootCertificate().length(),
                    pairRecord.getRootPrivateKey(), pairRecord.getRootPrivateKey().length(), this.socketFd, portInt);
        }
        return response;
    }

    public void close() throws Exception {
        this.setSslEnabled(true);
        // The lockdown connection is reattached before instruction.disconnect is called.
        this.applyConnection();
        this.instruction.disconnect();

    }

    public void setSslEnabled(boolean enable) {
        this.sslEnabled = enable;
    }


    /**
     * Same effect as attach with this.muxConnection; used to switch back to lockdown after a
     * service connection was attached.
     */
    public void applyConnection() {
        this.instruction.setConnection(this.muxConnection);
    }

    /**
     * Needs pairRecord from an earlier connect, since it ends by calling startSession. SSL is
     * cleared first, so the StartSession request goes out without it.
     */
    public void reconnect() throws Exception {
        this.setSslEnabled(false);
        this.instruction.reset();
        this.muxConnection = new MuxConnection.Builder()
                .setDstPort(DEFAULT_PORT)  // 设置 dport 参数为 DEFAULT_PORT
                .setState(MuxConnState.CONN_CONNECTING) // 设置 state 参数为 MuxConnState.CONN_CONNECTING
                .setSeq(0) // 设置 tcpseq 参数为 0
                .setAck(0) // 设置 tcpack 参数为 0
                .setRemoteSeq(0) // 设置 rx 参数为 0
                .setLocalWindow(131072) // 设置 rxmax 参数为 131072
                .setRemoteAck(0) // 设置 tx 参数为 0
                .setSrcPort(49116) // 设置 sport 参数为 49116
                .build(); // 调用 build 方法来构建 MuxConnection 对象

        this.attach(this.muxConnection);
        this.instruction.disconnect();
        this.instruction.registerServer();
        this.startSession();
    }


}

package com.example.lib_base.mobileactivation;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 通过 mobileactivationd 服务创建激活信息请求、处理激活响应以及查询设备激活状态。
 */
public class MobileActivation implements IMobileActivation {

    public static final String SERVICE_NAME="com.apple.mobileactivationd";

    public MuxConnection connection;

    private ILockDown lockdown;

    public MobileActivation(ILockDown lockdown) {
        this.lockdown = lockdown;
    }

    // 发送命令后每 200ms 轮询一次应答，最多 10 次
    private NSDictionary sendRequest(String command, NSObject value) {
        int i = 0;
        NSDictionary dict = new NSDictionary();
        dict.put("Command", command);
        if(value != null) {
            dict.put("Value", value);
        }
        lockdown.send(dict, false);
        NSObject plist;
        do {
            try{
                Thread.sleep(200);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            plist = lockdown.read();
        }while ((plist == null) && (i != 10));
        // This is null when all ten polls came back empty, about two seconds after sending.
        // Callers that then read Value throw NullPointerException.
        return (NSDictionary) plist;
    }

    @Override
    public NSDictionary startService() throws Exception {
        connection = new MuxConnection.Builder().setState(MuxConnState.CONN_CONNECTING).setSeq(0).setAck(0)
                .setRemoteAck(0).setLocalWindow(0x20000).setSrcPort(49116).build();
        NSDictionary messageObject = lockdown.startService(SERVICE_NAME, connection);
        return messageObject;
    }

    @Override
    public void handleActivationInfo(NSObject value) {
        // The reply is discarded.
        sendRequest("HandleActivationInfoRequest", value);
    }


    @Override
    public NSDictionary createTunnel1ActivationInfo(NSDictionary session) {
        // The session goes out as data bytes from toData, not as a nested dictionary.
        NSDictionary answer = sendRequest("CreateTunnel1ActivationInfoRequest", toData(session));
        return (NSDictionary) answer.get("Value");
    }

    @Override
    public NSDictionary createActivationInfo() {
        NSDictionary answer = sendRequest("CreateActivationInfoRequest", null);
        return answer;
    }

    @Override
    public int deactivate() {
        sendRequest("DeactivateRequest", null);
        // This always returns 0, and the reply is not examined.
        return 0;
    }

    @Override
    public String getActivationState() {
        NSDictionary answer = sendRequest("GetActivationStateRequest", null);
        // The cast requires Value to be a string. A timed-out reply or a missing Value throws
        // NullPointerException.
        NSString value = (NSString)  answer.get("Value");
        return value.getContent();
    }

    @Override
    public NSDictionary createTunnel1SessionInfo() {
        NSDictionary answer = sendRequest("CreateTunnel1SessionInfoRequest", null);
        return (NSDictionary) answer.get("Value");
    }

    @Override
    public int handleActivationInfoWithSession(NSData activationResponse, NSDictionary activationResponseHeaders) {
        int i = 0;
        NSDictionary dict = new NSDictionary();
        dict.put("Command", "HandleActivationInfoWithSessionRequest");
        dict.put("Value", activationResponse);
        if(activationResponseHeaders != null) {
            dict.put("ActivationResponseHeaders", activationResponseHeaders);
        }
        lockdown.send(dict, false);

        NSObject plist;
        // This uses the same polling as sendRequest, but the reply is dropped and 0 is returned
        // either way.
        do {
            try{
                Thread.sleep(200);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
            plist = lockdown.read();
        }while ((plist == null) && (i != 10));
        return 0;
    }

    public NSData toData(NSDictionary dict) {
        // getBytes() uses the platform default charset.
        NSData data = new NSData(dict.toXMLPropertyList().getBytes());
        return data;
    }
}

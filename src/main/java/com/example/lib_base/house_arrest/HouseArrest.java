package com.example.lib_base.house_arrest;

import com.dd.plist.NSDictionary;
import com.example.lib_base.base.tcp.MuxConnState;
import com.example.lib_base.base.tcp.MuxConnection;
import com.example.lib_base.lockdown.ILockDown;

/**
 * 提供一些方法调用HouseArrest服务的类
 */
public class HouseArrest implements IHouseArrest
{
    public static final String SERVICE_NAME = "com.apple.mobile.house_arrest";
    private MuxConnection muxConnection;
    private ILockDown lockDown;
    public HouseArrest(ILockDown lockDown){
        this.lockDown = lockDown;
    }

    @Override
    public void start() throws Exception
    {
        // Each start builds a fresh connection in CONN_CONNECTING with zeroed counters, a
        // 131072-byte receive window and source port 49116. The service port is set later by
        // startService.
        muxConnection =new MuxConnection.Builder()
                .setState(MuxConnState.CONN_CONNECTING) // 设置 state 参数为 MuxConnState.CONN_CONNECTING
                .setSeq(0) // 设置 tcpseq 参数为 0
                .setAck(0) // 设置 tcpack 参数为 0
                .setRemoteSeq(0) // 设置 rx 参数为 0
                .setLocalWindow(131072) // 设置 rxmax 参数为 131072
                .setRemoteAck(0) // 设置 tx 参数为 0
                .setSrcPort(49116) // 设置 sport 参数为 49116
                .build(); // 调用 build 方法来构建 MuxConnection 对象
        // Throws SecurityException if lockdown refuses the service. The reply dictionary is not
        // kept.
        lockDown.startService(SERVICE_NAME,muxConnection);
    }

    /**
     * 设置请求的 Command 字段值
     * @param command 请求值
     * @param bundleId 应用程序包名
     */
    @Override
    public int sendCommand(String command, String bundleId)
    {
        NSDictionary dict = new NSDictionary();
        dict.put("Command", command);
        dict.put("Identifier", bundleId);

        // Returns the length that lockDown.send reports. The request is always sent with encrypted
        // set to true.
        return sendPlist(dict);
    }

    /**
     * 发送一个 plist 请求
     * @param plist plist 请求
     */
    @Override
    public int sendPlist(NSDictionary plist)
    {
        return lockDown.send(plist, true);
    }

    /**
     * 获取返回的 plist
     * @return plist
     */
    @Override
    public NSDictionary getResult()
    {
        // Throws ClassCastException if the reply is not a dictionary. A null reply is returned as
        // null.
        return (NSDictionary) this.lockDown.read();
    }
}

package com.example.lib_base.base.tcp;

import com.example.lib_base.ReceiveType;

import java.io.IOException;

/**
 * 该接口用于模拟 TCP 操作，在文件中仿照七层网络模型将协议分层，运输层对应 TCP 协议
 */
public interface ITcpListener {

    /**
     * 连接
     */
    ReceiveType connect() throws Exception;

    /**
     * 接收
     * @return 数据
     */
    byte[] receive() throws IOException;

    /**
     * 断开连接
     */
    void disconnect() throws Exception;

    /**
     * 发送
     */
    int send(int flags, byte[] data, int length) throws Exception;
}

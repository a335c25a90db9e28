/*
 * Relays traffic between a USB-attached iOS device and a socket connection run by the superclass.
 * On connection it marks the shared InitModel as Ios and sends the INIT frame. It then starts a
 * single sender thread that reads requests from the device and forwards each one as an IOS_DATA
 * frame. Incoming frames are parsed, and those whose command is IOS_DATA are written to the device
 * with bulk transfers.
 */
package com.xs.detectphone.authorization.manager;

import com.example.lib_base.base.usb.IosDevice;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public class IosSocketActionManager extends SocketActionManager {

    private IosDevice mDevice;
    private InitModel mInitModel;
    private Thread mSenderThread;

    public IosSocketActionManager(IosDevice iosDevice, InitModel initModel) {
        this.mDevice = iosDevice;
        this.mInitModel = initModel;
    }

    @Override
    public SocketActionAdapter createAdapter() {
        return new SocketActionAdapter() {
            @Override
            public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
                super.onSocketConnectionFailed(info, action, e);
            }


            @Override
            public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
                super.onSocketConnectionSuccess(info, action);
                // Mutates the InitModel passed to the constructor, so the caller's instance reads
                // Ios afterwards as well.
                mInitModel.setDevice("Ios");
                manager.send(CommandModel.createInitCmd(mInitModel));
                startDataTransmission();
            }


            @Override
            public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
                super.onSocketDisconnection(info, action, e);
            }

            @Override
            public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
                super.onSocketReadResponse(info, action, data);
                CommandModel commandModel = CommandModel.parseCommandProtocol(data);
                readSocketData(commandModel);
            }

            @Override
            public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
                super.onSocketWriteResponse(info, action, data);
            }
        };
    }

    /**
     * socket数据拿去以后
     */
    public void readSocketData(CommandModel commandModel) {
        switch (commandModel.getCommand()) {
            case Command.IOS_DATA:
                mDevice.writeBulk(commandModel.getContent(), commandModel.getContentLength());
                // A transfer whose length is an exact multiple of the endpoint's max packet size
                // needs a zero-length packet to end it. 1024 bytes on a 512-byte endpoint leaves
                // remainder 0, so the extra zero-length write follows; 1000 bytes does not. A
                // 0-length frame also matches.
                if (commandModel.getContentLength() % mDevice.getOutEndpoint().getMaxPacketSize() == 0)
                    mDevice.writeBulk(new byte[]{0x01}, 0);
                break;
        }
    }

    /**
     * 准备发送数据
     */
    public void startDataTransmission() {
        // A reconnection reuses a live sender instead of starting a second reader on the same
        // device.
        if (mSenderThread != null && mSenderThread.isAlive()) return;
        mSenderThread = new Thread(() -> {
            // Loops until the superclass clears usbDeviceAttached or an exception ends the thread;
            // any send or read failure stops forwarding without a report.
            while (usbDeviceAttached) {
                try {
                    manager.send(writeSocketData());
                } catch (Exception e) {
                    return;
                }
            }
        });
        mSenderThread.start();
    }

    /**
     * 准备发送的数据
     */
    public CommandModel writeSocketData() throws Exception {
        byte[] content = mDevice.readRequest();
        // A null from readRequest is taken as the device being unplugged, which ends the sender
        // loop.
        if (content == null) throw new Exception("设备拔出");
        return new CommandModel.Builder()
                .setCommand(Command.IOS_DATA)
                .setContentLength(content.length)
                .setContent(content)
                .build();
    }
}

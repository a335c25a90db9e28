// Stand-in for OkSocket's OkSocketOptions (OkSocket is not served by Maven Central).
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.connection.DefaultReconnectManager;

import java.nio.ByteOrder;

/**
 * Settings of one connection, made with the Builder. Pulse settings are kept but only matter to
 * a pulse, which this stand-in does not send on its own.
 */
public class OkSocketOptions {
    /**
     * DUPLEX reads and writes on separate threads; SIMPLEX is taken the same way here.
     */
    public enum IOThreadMode {
        SIMPLEX,
        DUPLEX
    }

    private long pulseFrequency = 5000;
    private IOThreadMode ioThreadMode = IOThreadMode.DUPLEX;
    private int maxReadDataMB = 5;
    private int connectTimeoutSecond = 3;
    private int writePackageBytes = 100;
    private int readPackageBytes = 50;
    private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
    private ByteOrder writeByteOrder = ByteOrder.BIG_ENDIAN;
    private boolean connectionHolden = true;
    private int pulseFeedLoseTimes = 5;
    private DefaultReconnectManager reconnectionManager;
    private IReaderProtocol readerProtocol;

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public IOThreadMode getIOThreadMode() {
        return ioThreadMode;
    }

    public int getMaxReadDataMB() {
        return maxReadDataMB;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public ByteOrder getWriteByteOrder() {
        return writeByteOrder;
    }

    public boolean isConnectionHolden() {
        return connectionHolden;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public DefaultReconnectManager getReconnectionManager() {
        return reconnectionManager;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setPulseFrequency(long pulseFrequency) {
            options.pulseFrequency = pulseFrequency;
            return this;
        }

        public Builder setIOThreadMode(IOThreadMode mode) {
            options.ioThreadMode = mode;
            return this;
        }

        public Builder setMaxReadDataMB(int maxReadDataMB) {
            options.maxReadDataMB = maxReadDataMB;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            options.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setWritePackageBytes(int writePackageBytes) {
            options.writePackageBytes = writePackageBytes;
            return this;
        }

        public Builder setReadPackageBytes(int readPackageBytes) {
            options.readPackageBytes = readPackageBytes;
            return this;
        }

        public Builder setReadByteOrder(ByteOrder readByteOrder) {
            options.readByteOrder = readByteOrder;
            return this;
        }

        public Builder setWriteByteOrder(ByteOrder writeByteOrder) {
            options.writeByteOrder = writeByteOrder;
            return this;
        }

        public Builder setConnectionHolden(boolean connectionHolden) {
            options.connectionHolden = connectionHolden;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int pulseFeedLoseTimes) {
            options.pulseFeedLoseTimes = pulseFeedLoseTimes;
            return this;
        }

        public Builder setReconnectionManager(DefaultReconnectManager reconnectionManager) {
            options.reconnectionManager = reconnectionManager;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}

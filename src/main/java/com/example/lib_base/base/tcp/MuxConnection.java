/*
 * Holds the mutable bookkeeping of one TCP-style connection carried over the USB mux: ports, local
 * and remote sequence and acknowledgement numbers, windows and lifecycle state. The nested Builder
 * gathers starting values and build copies them into a new instance; after that IosTcp reads and
 * updates it through plain getters and setters that store values without checks.
 */
package com.example.lib_base.base.tcp;

public class MuxConnection {
    /**
     * Read by IosTcp.processHeader to choose how a reply is handled, so it must be non-null by
     * then.
     */
    private MuxConnState state;
    // source host port
    private int srcPort;
    private int dstPort;
    /**
     * Sequence number written into each outgoing header; advanced by the payload length after a
     * successful send and by one after the SYN-ACK.
     */
    private int seq;
    /**
     * Acknowledgement number written into each outgoing header; once connected it becomes the
     * peer's seq plus the payload length of a pure ACK.
     */
    private int ack;
    /**
     * Copy of ack taken after each send the device accepted.
     */
    private int lastAckSent;
    private int localWindow;

    /**
     * The peer's seq and ack from the last header processed, overwritten on every reply.
     */
    private int remoteSeq;
    private int remoteAck;
    private int remoteWindow;
    /**
     * The peer's advertised window after IosTcp shifts it left by 8 bits.
     */
    private int window;

    private int pendingBytes;
    private int mss;
    private int seqBase;
    private long timestamp;

    /**
     * Copies every builder field, so changing the Builder afterwards, or calling build again, does
     * not touch an existing connection.
     */
    public MuxConnection(Builder builder) {
        this.state = builder.state;
        this.srcPort = builder.srcPort;
        this.dstPort = builder.dstPort;
        this.seq = builder.seq;
        this.ack = builder.ack;
        this.lastAckSent = builder.lastAckSent;
        this.localWindow = builder.localWindow;
        this.remoteSeq = builder.remoteSeq;
        this.remoteAck = builder.remoteAck;
        this.remoteWindow = builder.remoteWindow;
        this.window = builder.window;
        this.pendingBytes = builder.pendingBytes;
        this.mss = builder.mss;
        this.seqBase = builder.seqBase;
        this.timestamp = builder.timestamp;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public void setLastAckSent(int lastAckSent) {
        this.lastAckSent = lastAckSent;
    }

    /**
     * Values are stored as given; int addition in callers wraps past Integer.MAX_VALUE through the
     * same 32 bits a TCP sequence number wraps through.
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setLocalWindow(int localWindow) {
        this.localWindow = localWindow;
    }

    public int getDstPort() {
        return dstPort;
    }

    public int getSeqBase() {
        return seqBase;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPendingBytes() {
        return pendingBytes;
    }

    public MuxConnState getState() {
        return state;
    }

    public int getRemoteAck() {
        return remoteAck;
    }

    public int getRemoteWindow() {
        return remoteWindow;
    }

    public int getRemoteSeq() {
        return remoteSeq;
    }

    public int getWindow() {
        return window;
    }

    public int getMss() {
        return mss;
    }

    public int getSrcPort() {
        return srcPort;
    }

    public int getAck() {
        return ack;
    }

    public int getLastAckSent() {
        return lastAckSent;
    }

    public int getSeq() {
        return seq;
    }

    public int getLocalWindow() {
        return localWindow;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }

    public void setSeqBase(int seqBase) {
        this.seqBase = seqBase;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPendingBytes(int pendingBytes) {
        this.pendingBytes = pendingBytes;
    }

    /**
     * IosTcp.connect switches to CONN_CONNECTED here once the SYN-ACK has been processed.
     */
    public void setState(MuxConnState state) {
        this.state = state;
    }

    public void setRemoteAck(int remoteAck) {
        this.remoteAck = remoteAck;
    }

    public void setRemoteWindow(int remoteWindow) {
        this.remoteWindow = remoteWindow;
    }

    public void setRemoteSeq(int remoteSeq) {
        this.remoteSeq = remoteSeq;
    }

    public void setWindow(int window) {
        this.window = window;
    }

    public void setMss(int mss) {
        this.mss = mss;
    }

    public void setSrcPort(int srcPort) {
        this.srcPort = srcPort;
    }

    /**
     * Fields left unset stay 0 and state stays null, which makes processHeader throw
     * NullPointerException; every setter returns the builder for chaining.
     */
    public static class Builder {
        private MuxConnState state;

        private int srcPort;
        private int dstPort;
        private int seq;
        private int ack;
        private int lastAckSent;
        private int localWindow;

        private int remoteSeq;
        private int remoteAck;
        private int remoteWindow;
        private int window;

        private int pendingBytes;
        private int mss;
        private int seqBase;
        private long timestamp;

        public Builder() {

        }

        public Builder setSrcPort(int srcPort) {
            this.srcPort = srcPort;
            return this;
        }

        public Builder setAck(int ack) {
            this.ack = ack;
            return this;
        }

        public Builder setLastAckSent(int lastAckSent) {
            this.lastAckSent = lastAckSent;
            return this;
        }

        public Builder setSeq(int seq) {
            this.seq = seq;
            return this;
        }

        public Builder setLocalWindow(int localWindow) {
            this.localWindow = localWindow;
            return this;
        }

        /**
         * Each call creates a new, independent MuxConnection from the current builder values.
         */
        public MuxConnection build() {
            return new MuxConnection(this);
        }

        public Builder setDstPort(int dstPort) {
            this.dstPort = dstPort;
            return this;
        }

        public Builder setSeqBase(int seqBase) {
            this.seqBase = seqBase;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setPendingBytes(int pendingBytes) {
            this.pendingBytes = pendingBytes;
            return this;
        }

        public Builder setState(MuxConnState state) {
            this.state = state;
            return this;
        }

        public Builder setRemoteAck(int remoteAck) {
            this.remoteAck = remoteAck;
            return this;
        }

        public Builder setRemoteWindow(int remoteWindow) {
            this.remoteWindow = remoteWindow;
            return this;
        }

        public Builder setRemoteSeq(int remoteSeq) {
            this.remoteSeq = remoteSeq;
            return this;
        }

        public Builder setWindow(int window) {
            this.window = window;
            return this;
        }

        public Builder setMss(int mss) {
            this.mss = mss;
            return this;
        }
    }
}

/*
 * Holds the fields of a 20-byte TCP-style header as plain ints, plus flag bit constants.
 * ProtocolParser.readTcpHeader fills one through the Builder, and writeTcpHeader serializes its
 * first 16 bytes. Fields can also be changed later through the setters.
 */
package com.example.lib_base.base.protocol;

public class TcpHeader {
    /**
     * Matches the 20 bytes readTcpHeader consumes: 2+2+4+4+1+1+2+2+2.
     */
    public final static int HEADER_LENGTH = 20;
    /**
     * Single-bit values for the flags byte, combined with bitwise OR; SYN with ACK is 2 | 16 = 18.
     */
    final static public int FLAG_FIN = 1;
    final static public int FLAG_SYN = 2;
    final static public int FLAG_RST = 4;
    final static public int FLAG_PSH = 8;
    final static public int FLAG_ACK = 16;
    final static public int FLAG_URG = 32;
    final static public int FLAG_ECE = 64;
    final static public int FLAG_CWR = 128;
    /**
     * 247 is 0xF7, the OR of every flag bit above except FLAG_PSH (8).
     */
    final static public int FLAGS_MASK = 247;
    private int sourcePort;
    private int destPort;
    private int seq;
    private int ack;
    /**
     * Holds raw byte 12 of the header, not shifted or scaled.
     */
    private int offset;
    /**
     * May be negative when read from bytes, because the flags byte is sign-extended: CWR alone
     * reads as -128 rather than 128. Test bits with & rather than comparing whole values.
     */
    private int flags;
    private int window;
    private int checksum;
    private int urgentPointer;

    /**
     * Copies every builder field and does not keep the builder, so later builder changes do not
     * affect this header.
     */
    public TcpHeader(Builder builder) {
        this.sourcePort = builder.sourcePort;
        this.destPort = builder.destPort;
        this.seq = builder.seq;
        this.ack = builder.ack;
        this.offset = builder.offset;
        this.flags = builder.flags;
        this.window = builder.window;
        this.checksum = builder.checksum;
        this.urgentPointer = builder.urgentPointer;
    }

    public int getAck() {
        return ack;
    }

    public int getDestPort() {
        return destPort;
    }

    public int getFlags() {
        return flags;
    }

    public int getOffset() {
        return offset;
    }

    public int getSeq() {
        return seq;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public int getChecksum() {
        return checksum;
    }

    public int getUrgentPointer() {
        return urgentPointer;
    }

    public int getWindow() {
        return window;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSourcePort(int sourcePort) {
        this.sourcePort = sourcePort;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setUrgentPointer(int urgentPointer) {
        this.urgentPointer = urgentPointer;
    }

    public void setWindow(int window) {
        this.window = window;
    }

    @Override
    public String toString() {
        // Casting through byte prints offset and flags as signed values whether they came from a
        // sign-extended read or a setter, so 128 and -128 both print as -128.
        return "TcpHeader{" +
                "sport=" + sourcePort +
                ", dport=" + destPort +
                ", seq=" + seq +
                ", ack=" + ack +
                ", off=" + (int)((byte)offset) +
                ", flags=" + (int)((byte)flags) +
                ", win=" + window +
                ", sum=" + checksum +
                ", urp=" + urgentPointer +
                '}';
    }
    /**
     * All fields default to 0. readTcpHeader sets every one, including the checksum and urgent
     * pointer that writeTcpHeader leaves out.
     */
    final static public class Builder{
        private int sourcePort;
        private int destPort;
        private int seq;
        private int ack;
        private int offset;
        private int flags;
        private int window;
        private int checksum;
        private int urgentPointer;

        public TcpHeader build(){
            return new TcpHeader(this);
        }

        public Builder withAck(int ack) {
            this.ack = ack;
            return this;
        }

        public Builder withDestPort(int destPort) {
            this.destPort = destPort;
            return this;
        }

        public Builder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder withOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder withSeq(int seq) {
            this.seq = seq;
            return this;
        }

        public Builder withSourcePort(int sourcePort) {
            this.sourcePort = sourcePort;
            return this;
        }

        public Builder withChecksum(int checksum) {
            this.checksum = checksum;
            return this;
        }

        public Builder withUrgentPointer(int urgentPointer) {
            this.urgentPointer = urgentPointer;
            return this;
        }

        public Builder withWindow(int window) {
            this.window = window;
            return this;
        }
    }
}

/*
 * Holds one protocol packet header: the magic string, the total packet length, the length of the
 * header plus its header data, the packet number and the operation code. Afc builds outgoing
 * headers through Builder before serialising them, and receives parsed headers from the parser.
 * The magic field has no setter; within this class it is assigned only from a Builder. Setters
 * cover the other four fields, and toString prints all five for logging.
 */
package com.example.lib_base.afc;

public class AfcPacketHeard {
    /**
     * Afc rejects any received header whose magic differs from this string.
     */
    public static final String MAGIC = "CFA6LPAA";
    /**
     * Fixed header size in bytes. Afc adds it to both length fields when sending and skips it when
     * extracting the payload.
     */
    public static final int HEADER_LENGTH = 40;
    /**
     * Length of the header, header data and payload together.
     */
    long entireLength;
    /**
     * Length of the header plus its header data, without the payload.
     */
    long thisLength;
    long packetNum;
    private String magic;
    long operation;

    public long getEntireLength() {
        return entireLength;
    }

    public String getMagic() {
        return magic;
    }

    public long getOperation() {
        return operation;
    }

    public long getPacketNum() {
        return packetNum;
    }

    public long getThisLength() {
        return thisLength;
    }

    public void setEntireLength(long entireLength) {
        this.entireLength = entireLength;
    }

    public void setOperation(long operation) {
        this.operation = operation;
    }

    public void setPacketNum(long packetNum) {
        this.packetNum = packetNum;
    }

    public void setThisLength(long thisLength) {
        this.thisLength = thisLength;
    }

    @Override
    public String toString() {
        return "AfcPacketHeard{" +
                "magic='" + magic + '\'' +
                ", entire_length=" + entireLength +
                ", this_length=" + thisLength +
                ", packet_num=" + packetNum +
                ", operation=" + operation +
                '}';
    }

    /**
     * Copies every field from the builder; fields never set on it stay 0 or null.
     */
    public AfcPacketHeard(Builder builder){
        entireLength = builder.entireLength;
        thisLength = builder.thisLength;
        packetNum = builder.packetNum;
        operation = builder.operation;
        magic = builder.magic;
    }

    public static class Builder {
        long entireLength;
        long thisLength;
        long packetNum;
        String magic;
        long operation;

        public AfcPacketHeard build(){return new AfcPacketHeard(this);}

        public Builder setEntireLength(long entire_length) {
            this.entireLength = entire_length;
            return this;
        }

        public Builder setMagic(String magic) {
            this.magic = magic;
            return this;
        }

        public Builder setOperation(long operation) {
            this.operation = operation;
            return this;
        }

        public Builder setPacketNum(long packet_num) {
            this.packetNum = packet_num;
            return this;
        }

        public Builder setThisLength(long this_length) {
            this.thisLength = this_length;
            return this;
        }
    }

}

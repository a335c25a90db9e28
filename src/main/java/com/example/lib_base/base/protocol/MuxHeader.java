/*
 * Holds the five fields of a 16-byte mux header, set either through the Builder or through the
 * setters. ProtocolParser.readMuxHeader builds one from bytes, and writeMuxHeader writes it back
 * in the order protocol, length, magic, tx_seq, rx_seq.
 */
package com.example.lib_base.base.protocol;

public class MuxHeader {

    /**
     * Made of 4 bytes each for protocol, length and magic plus 2 each for tx_seq and rx_seq.
     * writeMuxHeader stops after the first 8 bytes when its tcpHeaderLength argument is 0.
     */
    public static final int HEADER_SIZE = 16;

    private int protocol;
    private int length;
    private int magic;
    /**
     * tx_seq and rx_seq take only 2 bytes on the wire. Writing keeps the low 16 bits, and reading
     * returns them sign-extended, so 0xFFFF reads back as -1.
     */
    private int tx_seq;
    private int rx_seq;

    public int getLength() {
        return length;
    }

    public int getMagic() {
        return magic;
    }

    public int getProtocol() {
        return protocol;
    }

    public int getRxSeq() {
        return rx_seq;
    }

    public int getTxSeq() {
        return tx_seq;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setRxSeq(int rx_seq) {
        this.rx_seq = rx_seq;
    }

    public void setTxSeq(int tx_seq) {
        this.tx_seq = tx_seq;
    }


    @Override
    public String toString() {
        return "MuxHeader{" +
                "protocol=" + protocol +
                ", length=" + length +
                ", magic=" + magic +
                ", tx_seq=" + tx_seq +
                ", rx_seq=" + rx_seq + '}';
    }

    /**
     * Fields left unset stay 0 in the built header. Each call to build creates a new header from
     * the builder's current values.
     */
    public static class Builder {
        private int protocol;
        private int length;
        private int magic;
        private int tx_seq;
        private int rx_seq;

        public MuxHeader build() {
            return new MuxHeader(this);
        }

        public Builder withLength(int length) {
            this.length = length;
            return this;
        }

        public Builder withMagic(int magic) {
            this.magic = magic;
            return this;
        }

        public Builder withProtocol(int protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder withRxSeq(int rxSeq) {
            this.rx_seq = rxSeq;
            return this;
        }

        public Builder withTxSeq(int txSeq) {
            this.tx_seq = txSeq;
            return this;
        }
    }

    public MuxHeader(Builder builder) {
        this.protocol = builder.protocol;
        this.length = builder.length;
        this.magic = builder.magic;
        this.tx_seq = builder.tx_seq;
        this.rx_seq = builder.rx_seq;
    }
}

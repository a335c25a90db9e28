package com.example.lib_base.base.protocol;

/**
 * The 12-byte body of a usbmux version message: major, minor and padding, each a big-endian int
 * (see ProtocolParser.writeVersionHeader/readVersionHeader).
 */
public class VersionHeader {
    private final int major;
    private final int minor;
    private final int padding;

    public VersionHeader(int major, int minor, int padding) {
        this.major = major;
        this.minor = minor;
        this.padding = padding;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPadding() {
        return padding;
    }
}

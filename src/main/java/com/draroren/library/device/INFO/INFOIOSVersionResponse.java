package com.draroren.library.device.INFO;

/**
 * Holds a build string and major, minor and revision version numbers.
 */
public class INFOIOSVersionResponse {
    public String Build;
    public int Major;
    public int Minor;
    public int Revision;
}

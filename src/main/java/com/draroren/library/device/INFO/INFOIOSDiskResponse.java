package com.draroren.library.device.INFO;

/**
 * Holds disk sizes as longs plus storage chip details such as name, chip id, firmware, serial,
 * type and factory.
 */
public class INFOIOSDiskResponse {
    public long FreeSize;
    public long UsedSize;
    public long FullSize;
    public int AddressBitsPerCell;
    public String NandName;
    public String ChipId;
    public String FirmwareVersion;
    public String SerialNumber;
    public String Type;
    public String Factory;
}

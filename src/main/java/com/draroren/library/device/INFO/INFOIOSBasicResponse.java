package com.draroren.library.device.INFO;

/**
 * Holds basic identity and baseband fields of a device as public fields, with activation and root
 * state as booleans; BasebandCertID is a long and BasebandChipID an int.
 */
public class INFOIOSBasicResponse {
    public String ProductType;
    public String UDID;
    public String IMEI;
    public String IMEI2;
    public String SerialNumber;
    public String DateOfManufacture;
    public String BasebandVersion;
    public String BasebandSerialNumber;
    public long BasebandCertID;
    public int BasebandChipID;
    public String BasebandActivationTicketVersion;
    public String BasebandStatus;
    public boolean ActivateStatus;
    public boolean RootStatus;
}

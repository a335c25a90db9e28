/*
 * Carries device identifiers, a jailbreak flag that defaults to false, and for rom, ram, wmac,
 * bmac and model an S value, an R value and a status string each.
 */
package com.draroren.library.device.INFO;

public class INFOAuthorize {
    public boolean isJailbroken = false;

    public String sequences;
    public String IMEI;
    public String udid;
    public String serialNumber;
    public String ipaMd5;

    public String romSValue;
    public String ramSValue;
    public String wmacSValue;
    public String bmacSValue;
    public String modelSValue;

    public String romRValue;
    public String ramRValue;
    public String wmacRValue;
    public String bmacRValue;
    public String modelRValue;

    // 判断信息
    public String romStatus;
    public String ramStatus;
    public String wmacStatus;
    public String bmacStatus;
    public String modelStatus;
}

/*
 * Describes one scanned USB device by its IDs and descriptor strings and guesses its brand from
 * the vendor ID or from upper-cased name matching. The recovery check also rewrites SerialNumber
 * in place, so what callers read from that field depends on whether it ran.
 */
package com.draroren.library.device.INFO;

public class INFOScanUSBDeviceResponse {

    public int VendorId;
    public int ProductId;
    public String ProductName;
    public String ManufacturerName;
    public String SerialNumber;
    public String IMEI;

    /**
     * Each brand check upper-cases ProductName and ManufacturerName, so both must be non-null;
     * either name or the vendor ID alone is enough.
     */
    public boolean isHuawei(){
        return VendorId == 0x12d1 || VendorId == 0x339b || ProductName.toUpperCase().contains("HUAWEI")||ManufacturerName.toUpperCase().contains("HUAWEI") || ProductName.toUpperCase().contains("HONOR")||ManufacturerName.toUpperCase().contains("HONOR");
    }

    public boolean isIPhone() {
        return VendorId == 0x05ac || ProductName.toUpperCase().contains("APPLE")||ManufacturerName.toUpperCase().contains("APPLE");
    }

    public boolean isOppo() {
        return VendorId == 0x22d9 || ProductName.toUpperCase().contains("OPPO")||ManufacturerName.toUpperCase().contains("OPPO");
    }

    public boolean isSamsung() {
        return VendorId == 0x04e8 || ProductName.toUpperCase().contains("SAMSUNG")||ManufacturerName.toUpperCase().contains("SAMSUNG");
    }

    public boolean isVivo() {
        return VendorId == 0x2d95 || ProductName.toUpperCase().contains("VIVO")||ManufacturerName.toUpperCase().contains("VIVO") || ProductName.toUpperCase().contains("IQOO")||ManufacturerName.toUpperCase().contains("IQOO");
    }

    public boolean isXiaomi() {
        return VendorId == 0x2717 || ProductName.toUpperCase().contains("XIAOMI")||ManufacturerName.toUpperCase().contains("XIAOMI");
    }

    public boolean isIPhoneRecovery(){
        // Only ProductName is tested and must hold both words; e.g. SerialNumber "X[ABC]Y" becomes
        // "ABC", and one without both brackets is kept.
        if(ProductName.toUpperCase().contains("APPLE") && ProductName.toUpperCase().contains("RECOVERY")){
            if(SerialNumber.contains("[") && SerialNumber.contains("]")){
                SerialNumber = SerialNumber.substring(SerialNumber.indexOf("[")+1,SerialNumber.indexOf("]"));
            }
            return true;
        }
        return false;
    }
}

/*
 * Collects a device's hardware identifiers: serial numbers, model and region codes, MAC addresses,
 * colors and several short codes. fromDictionary reads them from a gestalt answer keyed by long
 * names, and fromMap reads them from a map keyed by four-character tags. Both factory methods go
 * through the nested Builder. toString prints the fields under short labels close to those tags.
 */
package com.xs.detectphone.device_info;

import com.dd.plist.NSData;
import com.dd.plist.NSDictionary;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class QualityInspectionModel {
    private String regulatoryModelNumber;
    private String serialNumber;
    private String modelNumber;
    private String region;
    private String mlbSerialNumber;
    private String batterySerialNumber;
    private String bcmsCode;
    private String fcmsCode;
    private String wifiMac;
    private String bluetoothMac;
    private String ethernetMac;
    /**
     * fromDictionary never sets optsCode or nandSerialNumber, so both stay null there; only
     * fromMap and the setters fill them.
     */
    private String optsCode;
    private String nandSerialNumber;
    private String caseColor;
    /**
     * Holds number text when set by fromDictionary through toNumberString, but whatever string the
     * map holds when set by fromMap.
     */
    private String caseHousingColor;
    /**
     * fromDictionary decodes this field from raw plist data as UTF-8, instead of reading a plist
     * string.
     */
    private String lcmSerialNumber;

    /**
     * Copies all 16 builder fields; any field the builder never set is null.
     */
    public QualityInspectionModel(Builder builder) {
        this.regulatoryModelNumber = builder.regulatoryModelNumber;
        this.serialNumber = builder.serialNumber;
        this.modelNumber = builder.modelNumber;
        this.region = builder.region;
        this.mlbSerialNumber = builder.mlbSerialNumber;
        this.batterySerialNumber = builder.batterySerialNumber;
        this.bcmsCode = builder.bcmsCode;
        this.fcmsCode = builder.fcmsCode;
        this.wifiMac = builder.wifiMac;
        this.bluetoothMac = builder.bluetoothMac;
        this.ethernetMac = builder.ethernetMac;
        this.optsCode = builder.optsCode;
        this.nandSerialNumber = builder.nandSerialNumber;
        this.caseColor = builder.caseColor;
        this.caseHousingColor = builder.caseHousingColor;
        this.lcmSerialNumber = builder.lcmSerialNumber;
    }

    /**
     * diagnostics must be non-null. String keys go through IosDeviceInfoModel.toUpperString, so
     * absent keys become "" and present values are upper-cased. The housing color goes through
     * toNumberString. This method sets 14 fields; optsCode and nandSerialNumber stay null.
     */
    public static QualityInspectionModel fromDictionary(NSDictionary diagnostics) {
        // This entry is expected as plist data, so it is cast to NSData; any other plist type
        // makes the cast throw ClassCastException.
        NSData lcmSNData = (NSData) diagnostics.get("PxEDp0oOasJ92F/V7YBa8A");
        // A missing entry leaves lcmSN null, which becomes an empty lcmSerialNumber below.
        byte[] lcmSN = lcmSNData == null ? null : lcmSNData.bytes();

        // Example: an answer of {"SerialNumber": "abc123", "DeviceHousingColor": 3} gives
        // serialNumber "ABC123" and caseHousingColor "3". Every other string field, and
        // lcmSerialNumber, is "".
        return new QualityInspectionModel.Builder()
                .withRegulatoryModelNumber(IosDeviceInfoModel.toUpperString(diagnostics.get("RegulatoryModelNumber")))
                .withSerialNumber(IosDeviceInfoModel.toUpperString(diagnostics.get("SerialNumber")))
                .withModelNumber(IosDeviceInfoModel.toUpperString(diagnostics.get("ModelNumber")))
                .withRegion(IosDeviceInfoModel.toUpperString(diagnostics.get("RegionInfo")))
                .withMlbSerialNumber(IosDeviceInfoModel.toUpperString(diagnostics.get("MLBSerialNumber")))
                .withBatterySerialNumber(IosDeviceInfoModel.toUpperString(diagnostics.get("BatterySerialNumber")))
                .withBcmsCode(IosDeviceInfoModel.toUpperString(diagnostics.get("nWFV2qG2TjSuH7vZFCdi4w")))
                .withFcmsCode(IosDeviceInfoModel.toUpperString(diagnostics.get("qlcdNkarcGLcbW3HvBhwaA")))
                .withWifiMac(IosDeviceInfoModel.toUpperString(diagnostics.get("WifiAddress")))
                .withBluetoothMac(IosDeviceInfoModel.toUpperString(diagnostics.get("BluetoothAddress")))
                .withEthernetMac(IosDeviceInfoModel.toUpperString(diagnostics.get("EthernetMacAddress")))
                .withCaseColor(IosDeviceInfoModel.toUpperString(diagnostics.get("DeviceColor")))
                .withCaseHousingColor(IosDeviceInfoModel.toNumberString(diagnostics.get("DeviceHousingColor")))
                .withLcmSerialNumber(lcmSN == null ? "" : new String(lcmSN, StandardCharsets.UTF_8))
                .build();
    }

    /**
     * attachMap must be non-null. An empty map yields a model with all 16 fields set to "". A
     * non-empty map copies each tag's value as it is, with no upper-casing, and any missing tag
     * gives null. For example, {"SrNm": "abc"} gives serialNumber "abc" and null for the other 15
     * fields.
     */
    public static QualityInspectionModel fromMap(Map<String, String> attachMap) {
        if (attachMap.isEmpty()) {
            return new QualityInspectionModel.Builder()
                    .withRegulatoryModelNumber("")
                    .withSerialNumber("")
                    .withModelNumber("")
                    .withRegion("")
                    .withMlbSerialNumber("")
                    .withBatterySerialNumber("")
                    .withBcmsCode("")
                    .withFcmsCode("")
                    .withLcmSerialNumber("")
                    .withWifiMac("")
                    .withBluetoothMac("")
                    .withEthernetMac("")
                    .withOptsCode("")
                    .withNandSerialNumber("")
                    .withCaseColor("")
                    .withCaseHousingColor("")
                    .build();
        }
        return new QualityInspectionModel.Builder()
                .withRegulatoryModelNumber(attachMap.get("RMd#"))
                .withSerialNumber(attachMap.get("SrNm"))
                .withModelNumber(attachMap.get("Mod#"))
                .withRegion(attachMap.get("Regn"))
                .withMlbSerialNumber(attachMap.get("MLB#"))
                .withBatterySerialNumber(attachMap.get("Batt"))
                .withBcmsCode(attachMap.get("BCMS"))
                .withFcmsCode(attachMap.get("FCMS"))
                .withLcmSerialNumber(attachMap.get("LCM#"))
                .withWifiMac(attachMap.get("WMac"))
                .withBluetoothMac(attachMap.get("BMac"))
                .withEthernetMac(attachMap.get("EMac"))
                .withOptsCode(attachMap.get("OPTS"))
                .withNandSerialNumber(attachMap.get("NSrN"))
                .withCaseColor(attachMap.get("CLCG"))
                .withCaseHousingColor(attachMap.get("CLHS"))
                .build();
    }

    /**
     * Setters replace single values after building and bypass the empty-string and upper-case
     * handling of the factory methods.
     */
    public void setMlbSerialNumber(String mlbSerialNumber) {
        this.mlbSerialNumber = mlbSerialNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setNandSerialNumber(String nandSerialNumber) {
        this.nandSerialNumber = nandSerialNumber;
    }

    public void setOptsCode(String optsCode) {
        this.optsCode = optsCode;
    }

    public void setRegulatoryModelNumber(String regulatoryModelNumber) {
        this.regulatoryModelNumber = regulatoryModelNumber;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Getters return fields as stored. A field is "" for a key absent from a gestalt answer or for
     * any field from an empty map, and null for a tag absent from a non-empty map.
     */
    public String getBcmsCode() {
        return bcmsCode;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public String getBatterySerialNumber() {
        return batterySerialNumber;
    }

    public String getCaseColor() {
        return caseColor;
    }

    public String getCaseHousingColor() {
        return caseHousingColor;
    }

    public String getEthernetMac() {
        return ethernetMac;
    }

    public String getFcmsCode() {
        return fcmsCode;
    }

    /**
     * Holds the UTF-8 reading of raw bytes when built by fromDictionary, so byte sequences that
     * are not valid UTF-8 appear as U+FFFD replacement characters.
     */
    public String getLcmSerialNumber() {
        return lcmSerialNumber;
    }

    public String getMlbSerialNumber() {
        return mlbSerialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * Null for models built by fromDictionary.
     */
    public String getNandSerialNumber() {
        return nandSerialNumber;
    }

    public String getOptsCode() {
        return optsCode;
    }

    public String getRegulatoryModelNumber() {
        return regulatoryModelNumber;
    }

    public String getRegion() {
        return region;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getWifiMac() {
        return wifiMac;
    }


    public void setBcmsCode(String bcmsCode) {
        this.bcmsCode = bcmsCode;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public void setBatterySerialNumber(String batterySerialNumber) {
        this.batterySerialNumber = batterySerialNumber;
    }

    public void setCaseColor(String caseColor) {
        this.caseColor = caseColor;
    }

    public void setCaseHousingColor(String caseHousingColor) {
        this.caseHousingColor = caseHousingColor;
    }

    public void setEthernetMac(String ethernetMac) {
        this.ethernetMac = ethernetMac;
    }

    public void setFcmsCode(String fcmsCode) {
        this.fcmsCode = fcmsCode;
    }

    public void setLcmSerialNumber(String lcmSerialNumber) {
        this.lcmSerialNumber = lcmSerialNumber;
    }

    /**
     * Prints every field with a label. Null fields print as null and empty fields as '', which
     * keeps the two kinds of gap apart. Labels drop the '#' of the map tags, so "RMd#" prints as
     * RMd.
     */
    @Override
    public String toString() {
        return "QualityInspectionModel{" +
                "RMd='" + regulatoryModelNumber + '\'' +
                ", SrNm='" + serialNumber + '\'' +
                ", Mod='" + modelNumber + '\'' +
                ", Regn='" + region + '\'' +
                ", MLB='" + mlbSerialNumber + '\'' +
                ", Batt='" + batterySerialNumber + '\'' +
                ", BCMS='" + bcmsCode + '\'' +
                ", FCMS='" + fcmsCode + '\'' +
                ", WMac='" + wifiMac + '\'' +
                ", BMac='" + bluetoothMac + '\'' +
                ", EMac='" + ethernetMac + '\'' +
                ", OPTS='" + optsCode + '\'' +
                ", NSrN='" + nandSerialNumber + '\'' +
                ", CLCG='" + caseColor + '\'' +
                ", CLHS='" + caseHousingColor + '\'' +
                ", LCM='" + lcmSerialNumber + '\'' +
                '}';
    }

    /**
     * Fluent staging area for the 16 fields. Each with-method returns this, and build creates a
     * new model from the current values, so one builder can produce several models.
     */
    public static class Builder {
        private String regulatoryModelNumber;
        private String serialNumber;
        private String modelNumber;
        private String region;
        private String mlbSerialNumber;
        private String batterySerialNumber;
        private String bcmsCode;
        private String fcmsCode;
        private String wifiMac;
        private String bluetoothMac;
        private String ethernetMac;
        private String optsCode;
        private String nandSerialNumber;
        private String caseColor;
        private String caseHousingColor;
        private String lcmSerialNumber;

        public Builder() {
        }

        public Builder withModelNumber(String modelNumber) {
            this.modelNumber = modelNumber;
            return this;
        }

        public Builder withNandSerialNumber(String nandSerialNumber) {
            this.nandSerialNumber = nandSerialNumber;
            return this;
        }

        public Builder withOptsCode(String optsCode) {
            this.optsCode = optsCode;
            return this;
        }

        public Builder withRegulatoryModelNumber(String regulatoryModelNumber) {
            this.regulatoryModelNumber = regulatoryModelNumber;
            return this;
        }

        public Builder withRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder withSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withWifiMac(String wifiMac) {
            this.wifiMac = wifiMac;
            return this;
        }

        /**
         * Can be called at any point in the chain; fields not yet set become null in the model.
         */
        public QualityInspectionModel build() {
            return new QualityInspectionModel(this);
        }

        public Builder withBcmsCode(String bcmsCode) {
            this.bcmsCode = bcmsCode;
            return this;
        }

        public Builder withBluetoothMac(String bluetoothMac) {
            this.bluetoothMac = bluetoothMac;
            return this;
        }

        public Builder withBatterySerialNumber(String batterySerialNumber) {
            this.batterySerialNumber = batterySerialNumber;
            return this;
        }

        public Builder withCaseColor(String caseColor) {
            this.caseColor = caseColor;
            return this;
        }

        public Builder withCaseHousingColor(String caseHousingColor) {
            this.caseHousingColor = caseHousingColor;
            return this;
        }

        public Builder withEthernetMac(String ethernetMac) {
            this.ethernetMac = ethernetMac;
            return this;
        }

        public Builder withFcmsCode(String fcmsCode) {
            this.fcmsCode = fcmsCode;
            return this;
        }

        public Builder withLcmSerialNumber(String lcmSerialNumber) {
            this.lcmSerialNumber = lcmSerialNumber;
            return this;
        }

        public Builder withMlbSerialNumber(String mlbSerialNumber) {
            this.mlbSerialNumber = mlbSerialNumber;
            return this;
        }
    }
}

/*
 * Holds a device's identity, network, hardware and battery values as strings. fromDictionaries
 * fills it from three plist dictionaries, storing upper-cased text or number text. The nested
 * Builder collects values, and build copies them into a new model; setters and getters then
 * overwrite and read single fields. toUpperString and toNumberString are the shared conversions
 * that turn a missing plist value into an empty string. QualityInspectionModel reuses both of
 * them.
 */
package com.xs.detectphone.device_info;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

public class IosDeviceInfoModel {
    public String activationState;//激活状态
    /**
     * fromDictionaries upper-cases the three address fields along with every other string value it
     * reads.
     */
    public String bluetoothAddress;
    public String wifiAddress;
    public String ethernetAddress;
    public String deviceClass;
    public String deviceColor;
    public String deviceName;
    public String mlbSerialNumber;
    public String imei;
    public String imei2;
    public String modelNumber;
    public String productName;
    public String productType;
    public String productVersion;
    public String serialNumber;
    public String uniqueDeviceId;
    public String regionInfo;

    public String marketingName;
    public String regulatoryModelNumber;
    public String deviceHousingColor;

    //电池相关
    public String cycleCount;
    /**
     * The three battery fields hold number text from toNumberString, or "" when the battery
     * dictionary lacks the key.
     */
    public String designCapacity;
    public String fullChargeCapacity;

    /**
     * Not read from any dictionary; fromDictionaries stores the caller's argument unchanged, so
     * this field can be null or lower-case.
     */
    public String sourceSerial;
    /**
     * fromDictionaries never fills this field; only withExtraValue or setExtraValue give it a
     * value, otherwise it stays null.
     */
    public String extraValue;


    /**
     * Mutable staging area for all 25 model fields. Each with-method returns the same builder for
     * chaining, and any field left unset is null in the built model.
     */
    public static class Builder {
        public String activationState;
        public String bluetoothAddress;
        public String wifiAddress;
        public String ethernetAddress;
        public String deviceClass;
        public String deviceColor;
        public String deviceName;
        public String mlbSerialNumber;
        public String imei;
        public String imei2;
        public String modelNumber;
        public String productName;
        public String productType;
        public String productVersion;
        public String serialNumber;
        public String uniqueDeviceId;
        public String regionInfo;
        public String marketingName;
        public String regulatoryModelNumber;
        public String deviceHousingColor;
        public String cycleCount;
        public String designCapacity;
        public String fullChargeCapacity;
        public String sourceSerial;
        public String extraValue;

        public Builder() {
        }

        /**
         * Creates a fresh model from the builder's current values on each call. The builder can be
         * reused, and later changes to it do not reach models already built.
         */
        public IosDeviceInfoModel build() {
            return new IosDeviceInfoModel(this);
        }

        public Builder withActivationState(String activationState) {
            this.activationState = activationState;
            return this;
        }

        public Builder withBluetoothAddress(String bluetoothAddress) {
            this.bluetoothAddress = bluetoothAddress;
            return this;
        }

        public Builder withCycleCount(String cycleCount) {
            this.cycleCount = cycleCount;
            return this;
        }

        public Builder withDesignCapacity(String designCapacity) {
            this.designCapacity = designCapacity;
            return this;
        }

        public Builder withDeviceClass(String deviceClass) {
            this.deviceClass = deviceClass;
            return this;
        }

        public Builder withDeviceColor(String deviceColor) {
            this.deviceColor = deviceColor;
            return this;
        }

        public Builder withDeviceHousingColor(String deviceHousingColor) {
            this.deviceHousingColor = deviceHousingColor;
            return this;
        }

        public Builder withDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder withEthernetAddress(String ethernetAddress) {
            this.ethernetAddress = ethernetAddress;
            return this;
        }

        public Builder withFullChargeCapacity(String fullChargeCapacity) {
            this.fullChargeCapacity = fullChargeCapacity;
            return this;
        }

        public Builder withMarketingName(String marketingName) {
            this.marketingName = marketingName;
            return this;
        }

        public Builder withSourceSerial(String sourceSerial) {
            this.sourceSerial = sourceSerial;
            return this;
        }

        public Builder withMlbSerialNumber(String mlbSerialNumber) {
            this.mlbSerialNumber = mlbSerialNumber;
            return this;
        }

        public Builder withModelNumber(String modelNumber) {
            this.modelNumber = modelNumber;
            return this;
        }

        public Builder withExtraValue(String extraValue) {
            this.extraValue = extraValue;
            return this;
        }

        public Builder withProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder withProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder withProductVersion(String productVersion) {
            this.productVersion = productVersion;
            return this;
        }

        public Builder withRegionInfo(String regionInfo) {
            this.regionInfo = regionInfo;
            return this;
        }

        public Builder withRegulatoryModelNumber(String regulatoryModelNumber) {
            this.regulatoryModelNumber = regulatoryModelNumber;
            return this;
        }

        public Builder withSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder withUniqueDeviceId(String uniqueDeviceId) {
            this.uniqueDeviceId = uniqueDeviceId;
            return this;
        }

        public Builder withWifiAddress(String wifiAddress) {
            this.wifiAddress = wifiAddress;
            return this;
        }

        public Builder withImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder withImei2(String imei2) {
            this.imei2 = imei2;
            return this;
        }
    }


    /**
     * Copies every builder field one to one. Strings are immutable, so the model and the builder
     * share no mutable state after this.
     */
    public IosDeviceInfoModel(Builder builder) {
        activationState = builder.activationState;
        bluetoothAddress = builder.bluetoothAddress;
        wifiAddress = builder.wifiAddress;
        ethernetAddress = builder.ethernetAddress;
        deviceClass = builder.deviceClass;
        deviceColor = builder.deviceColor;
        deviceName = builder.deviceName;
        mlbSerialNumber = builder.mlbSerialNumber;
        imei = builder.imei;
        imei2 = builder.imei2;
        modelNumber = builder.modelNumber;
        productName = builder.productName;
        productType = builder.productType;
        productVersion = builder.productVersion;
        serialNumber = builder.serialNumber;
        uniqueDeviceId = builder.uniqueDeviceId;
        regionInfo = builder.regionInfo;
        marketingName = builder.marketingName;
        regulatoryModelNumber = builder.regulatoryModelNumber;
        deviceHousingColor = builder.deviceHousingColor;
        cycleCount = builder.cycleCount;
        designCapacity = builder.designCapacity;
        fullChargeCapacity = builder.fullChargeCapacity;
        sourceSerial = builder.sourceSerial;
        extraValue = builder.extraValue;
    }

    /**
     * Maps three plist dictionaries into one model. dict supplies identity, network and software
     * values; dictHarware supplies the marketing name, regulatory model number and housing color;
     * batteryDict supplies the three battery counts. None of the three may be null. A missing key
     * yields "" through the helpers, but a key holding a different plist type makes the helper's
     * cast throw ClassCastException.
     */
    public static IosDeviceInfoModel fromDictionaries(
            NSDictionary dict, NSDictionary dictHarware, NSDictionary batteryDict, String sourceSerial) {
        // DeviceHousingColor is read with toNumberString while DeviceColor is read with
        // toUpperString, so each key must keep the helper that matches its plist type. Example: a
        // DeviceName of "my phone" is stored as "MY PHONE", and a CycleCount of 312 as "312". Key
        // spelling differs between sources: this method reads "WiFiAddress", while
        // QualityInspectionModel reads "WifiAddress".
        return new IosDeviceInfoModel.Builder()
                .withActivationState(toUpperString(dict.get("ActivationState")))
                .withBluetoothAddress(toUpperString(dict.get("BluetoothAddress")))
                .withWifiAddress(toUpperString(dict.get("WiFiAddress")))
                .withEthernetAddress(toUpperString(dict.get("EthernetAddress")))
                .withDeviceClass(toUpperString(dict.get("DeviceClass")))
                .withDeviceColor(toUpperString(dict.get("DeviceColor")))
                .withDeviceName(toUpperString(dict.get("DeviceName")))
                .withMlbSerialNumber(toUpperString(dict.get("MLBSerialNumber")))
                .withImei(toUpperString(dict.get("InternationalMobileEquipmentIdentity")))
                .withImei2(toUpperString(dict.get("InternationalMobileEquipmentIdentity2")))
                .withModelNumber(toUpperString(dict.get("ModelNumber")))
                .withProductName(toUpperString(dict.get("ProductName")))
                .withProductType(toUpperString(dict.get("ProductType")))
                .withSerialNumber(toUpperString(dict.get("SerialNumber")))
                .withUniqueDeviceId(toUpperString(dict.get("UniqueDeviceID")))
                .withProductVersion(toUpperString(dict.get("ProductVersion")))
                .withRegionInfo(toUpperString(dict.get("RegionInfo")))
                .withMarketingName(toUpperString(dictHarware.get("marketing-name")))
                .withRegulatoryModelNumber(toUpperString(dictHarware.get("RegulatoryModelNumber")))
                .withDeviceHousingColor(toNumberString(dictHarware.get("DeviceHousingColor")))
                .withCycleCount(toNumberString(batteryDict.get("CycleCount")))
                .withDesignCapacity(toNumberString(batteryDict.get("DesignCapacity")))
                .withFullChargeCapacity(toNumberString(batteryDict.get("FullChargeCapacity")))
                .withSourceSerial(sourceSerial)
                .build();
    }

    /**
     * Returns "" for a missing value, otherwise the NSNumber's stringValue; an integer 2900 gives
     * "2900". obj must be an NSNumber, since any other plist type makes the cast throw
     * ClassCastException.
     */
    public static String toNumberString(NSObject obj) {
        if (obj == null) {
            return "";
        }
        String tempStr = ((NSNumber) obj).stringValue();
        return tempStr == null ? "" : tempStr;
    }

    /**
     * Returns "" for a missing value, otherwise the NSString content upper-cased under the JVM
     * default locale's rules; "aa:bb:cc" gives "AA:BB:CC". obj must be an NSString, or the cast
     * throws ClassCastException.
     */
    public static String toUpperString(NSObject obj) {
        if (obj == null) {
            return "";
        }
        String tempStr = ((NSString) obj).getContent().toUpperCase();
        return tempStr == null ? "" : tempStr;
    }

    /**
     * The setters make the model mutable after construction. A value set here skips the
     * upper-casing and the empty-string default that fromDictionaries applies.
     */
    public void setActivationState(String activationState) {
        this.activationState = activationState;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setCycleCount(String cycleCount) {
        this.cycleCount = cycleCount;
    }

    public void setDesignCapacity(String designCapacity) {
        this.designCapacity = designCapacity;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public void setDeviceColor(String deviceColor) {
        this.deviceColor = deviceColor;
    }

    public void setDeviceHousingColor(String deviceHousingColor) {
        this.deviceHousingColor = deviceHousingColor;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEthernetAddress(String ethernetAddress) {
        this.ethernetAddress = ethernetAddress;
    }

    public void setFullChargeCapacity(String fullChargeCapacity) {
        this.fullChargeCapacity = fullChargeCapacity;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setSourceSerial(String sourceSerial) {
        this.sourceSerial = sourceSerial;
    }

    public void setMlbSerialNumber(String mlbSerialNumber) {
        this.mlbSerialNumber = mlbSerialNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * Besides the builder, this is the only way extraValue gets a value.
     */
    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setRegionInfo(String regionInfo) {
        this.regionInfo = regionInfo;
    }

    public void setRegulatoryModelNumber(String regulatoryModelNumber) {
        this.regulatoryModelNumber = regulatoryModelNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
    }

    public void setWifiAddress(String wifiAddress) {
        this.wifiAddress = wifiAddress;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    /**
     * Getters return stored strings as they are. In a model from fromDictionaries only extraValue
     * and sourceSerial can be null. A builder-made model can hold null in any field left unset.
     */
    public String getActivationState() {
        return activationState;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    /**
     * Holds number text such as "312". Parse it before comparing, because string order puts "1000"
     * before "312".
     */
    public String getCycleCount() {
        return cycleCount;
    }

    /**
     * Number text from the battery dictionary, or "" when absent; parse it before any arithmetic
     * with fullChargeCapacity.
     */
    public String getDesignCapacity() {
        return designCapacity;
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public String getDeviceColor() {
        return deviceColor;
    }

    /**
     * Number text from the hardware dictionary, unlike deviceColor, which is upper-cased string
     * text from the main dictionary.
     */
    public String getDeviceHousingColor() {
        return deviceHousingColor;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEthernetAddress() {
        return ethernetAddress;
    }

    public String getFullChargeCapacity() {
        return fullChargeCapacity;
    }

    /**
     * Read from the hardware dictionary and upper-cased, so display text comes back in capitals.
     */
    public String getMarketingName() {
        return marketingName;
    }

    /**
     * Returned exactly as passed to fromDictionaries or the builder, with no upper-casing or
     * empty-string default.
     */
    public String getSourceSerial() {
        return sourceSerial;
    }

    public String getMlbSerialNumber() {
        return mlbSerialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getRegionInfo() {
        return regionInfo;
    }

    public String getRegulatoryModelNumber() {
        return regulatoryModelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public String getWifiAddress() {
        return wifiAddress;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }
}

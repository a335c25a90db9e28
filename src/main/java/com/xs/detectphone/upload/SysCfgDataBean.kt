/*
 * Carries device configuration values that arrive under short syscfg keys and serializes them with
 * Gson under long JSON field names. A caller builds a map keyed by the companion constants and
 * passes it to fromMap, which copies each entry into the constructor. Every property is a nullable
 * String, so a key missing from the map becomes a null property rather than an error.
 */
package com.xs.detectphone.upload

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName values fix the JSON field names, so renaming a Kotlin property leaves the
 * JSON unchanged, while editing an annotation changes what is written and read.
 */
data class SysCfgDataBean(
        @SerializedName("BatterySerialNumber")
        val batterySerialNumber: String?,
        @SerializedName("BluetoothAddress")
        val bluetoothAddress: String?,
        @SerializedName("CoverglassColor")
        val coverglassColor: String?,
        @SerializedName("DeviceHousingColor")
        val deviceHousingColor: String?,
        @SerializedName("EthernetMacAddress")
        val ethernetMacAddress: String?,
        @SerializedName("Fingerprint")
        val fingerprint: String?,
        @SerializedName("FrontFacingCameraModuleSerialNumber")
        val frontFacingCameraModuleSerialNumber: String?,
        @SerializedName("MLBSerialNumber")
        val mLBSerialNumber: String?,
        @SerializedName("ModelNumber")
        val modelNumber: String?,
        @SerializedName("MtSN_default")
        val mtSNDefault: String?,
        @SerializedName("MurataWiFiConfiguration")
        val murataWiFiConfiguration: String?,
        @SerializedName("RawPanelSerialNumber")
        val rawPanelSerialNumber: String?,
        @SerializedName("RearFacingCameraModuleSerialNumber")
        val rearFacingCameraModuleSerialNumber: String?,
        @SerializedName("RegionInfo")
        val regionInfo: String?,
        @SerializedName("RegulatoryModelNumber")
        val regulatoryModelNumber: String?,
        @SerializedName("SerialNumber")
        val serialNumber: String?,
        @SerializedName("WifiAddress")
        val wifiAddress: String?
) {

    companion object {

        // Builds the bean from the short syscfg keys; fingerprint and raw panel serial number are left empty.
        fun fromMap(map: Map<String, String>): SysCfgDataBean {
            // Arguments are positional, so order must match the constructor exactly; a lookup for
            // an absent key returns null, e.g. a map without "Batt" gives batterySerialNumber =
            // null.
            return SysCfgDataBean(
                    map[KEYS_BATTERY_SERIAL_NUMBER],
                    map[KEYS_BLUETOOTH_ADDRESS],
                    map[KEYS_CORVERGLASS_COLOR],
                    map[KEYS_DEVICE_HOUSING_COLOR],
                    map[KEYS_ETHERNET_MAC_ADDRESS],
                    "",
                    map[KEYS_FRONT_FACING_CAMERA_MODULE_SERIAL_NUMBER],
                    map[KEYS_MLB_SERIAL_NUMBER],
                    map[KEYS_MODEL_NUMBER],
                    map[KEYS_MT_SN_DEFAULT],
                    map[KEYS_MT_EC_DATA],
                    "",
                    map[KEYS_BCMS],
                    map[KEYS_REGION_INFO],
                    map[KEYS_REGULATORY_MODEL_NUMBER],
                    map[KEYS_SERIAL_NUMBER],
                    map[KEYS_WIFI_MAC],
            )
        }


        /**
         * Lookups are exact and case-sensitive: an entry keyed "batt" will not match, and the
         * matching property stays null.
         */
        const val KEYS_BATTERY_SERIAL_NUMBER = "Batt"
        const val KEYS_BLUETOOTH_ADDRESS = "BMac"
        const val KEYS_CORVERGLASS_COLOR = "CLCG"
        const val KEYS_DEVICE_HOUSING_COLOR = "CLHS"
        const val KEYS_ETHERNET_MAC_ADDRESS = "EMac"
        const val KEYS_FRONT_FACING_CAMERA_MODULE_SERIAL_NUMBER = "FCMS"
        const val KEYS_MLB_SERIAL_NUMBER = "MLB#"
        const val KEYS_MODEL_NUMBER = "Mod#"
        const val KEYS_MT_SN_DEFAULT = "MtSN"
        /**
         * fromMap passes this entry into the murataWiFiConfiguration parameter.
         */
        const val KEYS_MT_EC_DATA = "MdlC"
        /**
         * fromMap passes this entry into the rearFacingCameraModuleSerialNumber parameter.
         */
        const val KEYS_BCMS = "BCMS"
        const val KEYS_REGION_INFO = "Regn"
        const val KEYS_REGULATORY_MODEL_NUMBER = "RMd#"
        const val KEYS_SERIAL_NUMBER = "SrNm"
        const val KEYS_WIFI_MAC = "WMac"

    }

}

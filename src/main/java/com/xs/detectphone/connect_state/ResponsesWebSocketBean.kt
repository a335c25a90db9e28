/*
 * Holds one parsed device status message, with field names bound to JSON keys by Gson.
 * getDeviceStatus turns the numeric status code into an InspectionState. Install progress is read
 * from the nested InstallStatus only when the code is 8.
 */
package com.xs.detectphone.connect_state

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Stops code shrinking from removing or renaming the class, so the reflection-based Gson mapping
 * still finds these fields.
 */
@Keep
data class ResponsesWebSocketBean(
    @SerializedName("appStatus")
    val appStatus: Int,
    @SerializedName("deviceId")
    val deviceId: Any,
    @SerializedName("deviceStatusEnum")
    val deviceStatusEnum: Int,
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("installStatus")
    val installStatus: InstallStatus?,
    @SerializedName("manufacturerName")
    val manufacturerName: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("productId")
    val productId: Int,
    @SerializedName("productType")
    val productType: String,
    @SerializedName("reportResult")
    val reportResult: String,
    @SerializedName("uniqueDeviceId")
    val uniqueDeviceId: String,
    @SerializedName("serialNumber")
    val serialNumber: String?,
    @SerializedName("internationalMobileEquipmentIdentity")
    val internationalMobileEquipmentIdentity: String?,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("vendorId")
    val vendorId: Int,
    @SerializedName("brandId")
    val brandId: String?
) {
    /**
     * Maps the numeric device status code to an inspection state;
     * unknown codes mean the device is still waiting for a connection.
     */
    fun getDeviceStatus(): InspectionState {
        // Codes 4, 5, 11 and 17 have no branch, so a message with deviceStatusEnum 11 also yields
        // WaitConnection.
        return when (deviceStatusEnum) {
            1 -> InspectionState.SuccessConnection
            2 -> InspectionState.WaitTrustDevice
            3 -> InspectionState.FailTrustDevice
            6 -> InspectionState.SuccessGetInfo
            7 -> InspectionState.FailGetInfo
            // A message whose installStatus has percentComplete 40 gives InstallApp(40). If the
            // object is absent the progress is 0. The status string is never read here.
            8 -> InspectionState.InstallApp(installStatus?.percentComplete ?: 0)
            9 -> InspectionState.FailInstallApp
            10 -> InspectionState.StartFunctionInspection
            12 -> InspectionState.FinishFunctionInspection
            13 -> InspectionState.SubmitResultFunctionInspection
            14 -> InspectionState.DisConnectionFunctionInspection
            15 -> InspectionState.DisConnection
            16 -> InspectionState.CreateOrder
            18 -> InspectionState.AppResponse
            else -> InspectionState.WaitConnection
        }
    }

    /**
     * Also kept from shrinking, because Gson builds it by reflection when parsing the
     * installStatus object.
     */
    @Keep
    data class InstallStatus(
        @SerializedName("percentComplete")
        val percentComplete: Int,
        @SerializedName("status")
        val status: String
    )
}

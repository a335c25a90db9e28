/*
 * Declares key-value accessors for a device id, a face-back status flag and an iOS version number.
 * Each Put method shares its key string with one Get property, so a value saved through the method
 * is read back through that property. Callers get an implementation from getSaveData, which passes
 * the interface class to FxMMKVGo.create.
 */
package com.garrofen.common.mmkv

import androidx.annotation.Keep
import com.sf.fxmmkv.FxMMKVGo
import com.sf.fxmmkv.Get
import com.sf.fxmmkv.Put
import kotlin.jvm.JvmStatic

/**
 * 用户数据保存在此类中
 *
 */
@Keep
interface FXSaveData {

    @Put(key = "device_key_device_id")
    fun saveDeviceId(openFaceBackStatus: String)

    @get:Get(key = "device_key_device_id")
    val deviceId: String

    @Put(key = "common_key_face_back_open_status")
    fun saveFaceBackStatus(openFaceBackStatus: Boolean)

    @get:Get(key = "common_key_face_back_open_status")
    val faceBackStatus: Boolean

    @Put(key = "common_key_ios_yanjibao_version")
    fun saveIOSVersion(version: Int)

    @get:Get(key = "common_key_ios_yanjibao_version")
    val iOSVersion: Int

    companion object {

        @JvmStatic
        fun getSaveData(): FXSaveData {
            return FxMMKVGo.create(FXSaveData::class.java)
        }
    }
}

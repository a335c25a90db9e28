package com.garrofen.common.ext

import android.util.Base64
import com.sf.fxmmkv.FXMMKVManager
import com.garrofen.business.order.bean.ChannelType
import com.garrofen.business.order.bean.OrderStatus
import com.garrofen.business.order.bean.RecycleType
import com.garrofen.util.ConvertUtils
import kotlin.text.Charsets

fun String?.nullToEmpty() = this ?: ""
fun String?.nonZeroAmount() = !this.orZeroAmount()
fun String?.orZeroAmount() = ConvertUtils.toDouble(this, 0.0) == 0.0

// Returns the decoded text, or the receiver itself if decoding fails.
fun String?.decodeBase64() = this?.run {
    try {
        String(Base64.decode(this, Base64.NO_WRAP), Charsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

// Returns the encoded text, or the receiver itself if encoding fails.
fun String?.encodeBase64() = this?.run {
    try {
        Base64.encodeToString(this.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    } catch (e: Exception) {
        e.printStackTrace()
        this
    }
}

fun String?.formatYuan() = buildString {
    append("¥")
    // A value isNull() rejects shows as ¥0.00; anything else is appended unformatted, so "12.5"
    // gives ¥12.5.
    append(if (this@formatYuan.isNull) "0.00" else this@formatYuan)
}

fun String?.amountPositive() = ConvertUtils.toDouble(this, 0.0) > 0.0

/**
 * Keys are the receiver prefixed with common_key_ (the status), common_key_device_ (the stored
 * value: the phone's device-info JSON) and common_key_quality_ (the quality code), so the three
 * values of one order don't overwrite each other; a null receiver writes nothing.
 */
fun String?.saveOrderStatus(orderStatus: OrderStatus) {
    this?.let {
        FXMMKVManager.getInstance().putInt("common_key_$this", orderStatus.statusId)
    }
}

/**
 * A null receiver yields WAIT_COME without reading storage.
 */
fun String?.orderStatus() = this?.let {
    it.toOrderStatus(FXMMKVManager.getInstance().getInt("common_key_$it"))
} ?: OrderStatus.WAIT_COME


fun String?.saveStoredValue(iosHardware: String) {
    this?.let {
        FXMMKVManager.getInstance().putString("common_key_device_$this", iosHardware)
    }
}

fun String?.storedValue() = this?.let {
    FXMMKVManager.getInstance().getString("common_key_device_$this")
}

/**
 * The quality code saved by saveQualityCode; a null receiver or a missing or empty code both
 * yield "recovery".
 */
fun String?.orStoredValue() = this?.let {
    FXMMKVManager.getInstance().getString("common_key_quality_$this")
}.let { if (it.isNullOrEmpty()) "recovery" else it }

fun String?.saveQualityCode(qualityCode: String = "") {
    this?.let {
        FXMMKVManager.getInstance().putString("common_key_quality_$this", qualityCode)
    }
}

/**
 * Null or non-numeric input falls back to IN_DOOR_RECYCLER_TYPE.
 */
fun String?.parseRecycleType() =
    this?.toIntOrNull()?.let { it.toRecycleType(it) } ?: RecycleType.IN_DOOR_RECYCLER_TYPE

/**
 * Null or non-numeric input falls back to NONE.
 */
fun String?.parseChannelType() = this?.toIntOrNull()?.let { it.toChannelType(it) } ?: ChannelType.NONE

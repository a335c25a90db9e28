/*
 * Pairs each channel with a fixed integer code, read through getType.
 */
package com.garrofen.business.order.bean

enum class ChannelType(private val type: Int) {
    NONE(0), TM(1);

    fun getType(): Int{
        return type;
    }
}

/*
 * Gives each recycle order type the fixed integer code it carries.
 */
package com.garrofen.business.order.bean

enum class RecycleType(val code: Int) {
    IN_DOOR_RECYCLER_TYPE(11), //上门回收单
    TRADE_IN_TYPE(15), //以旧换新单
    STORE_RECYCLER_TYPE(16), //到店回收单
}

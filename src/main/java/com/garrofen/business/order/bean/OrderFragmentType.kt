package com.garrofen.business.order.bean

enum class OrderFragmentType {
    //订单详情
    ORDER_DETAIL,

    //订单拍照
    RE_PHOTO,

    //系统拍照页
    TAKE_PHOTO,

    //去支付
    GO_PAY,

    //手机系统
    CHOOSE_SYSTEM,

    //apple
    CONNECT_IOS,

    //android
    QUALITY_ANDROID
}

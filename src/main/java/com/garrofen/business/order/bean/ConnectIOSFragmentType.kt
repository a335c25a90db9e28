package com.garrofen.business.order.bean

enum class ConnectIOSFragmentType {
    //等待连接
    WAIT_CONNECT,

    //连接中
    CONNECTING,

    //已连接
    CONNECTED,

    //拔线中
    BREAK_CONNECT,

    //已安装
    INSTALLED,

    FORGET_USB
}

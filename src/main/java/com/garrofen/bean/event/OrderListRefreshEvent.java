package com.garrofen.bean.event;

/**
 * 刷新订单列表页面
 */
public class OrderListRefreshEvent {
}

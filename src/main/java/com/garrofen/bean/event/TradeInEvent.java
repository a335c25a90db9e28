package com.garrofen.bean.event;

/**
 * 以旧换新
 */
public class TradeInEvent {

}

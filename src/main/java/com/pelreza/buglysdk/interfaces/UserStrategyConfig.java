package com.pelreza.buglysdk.interfaces;

/**
 * 配置用户信息
 */
public interface UserStrategyConfig {
    /**
     * 返回app渠道
     */
    String getAppChannel();

    /**
     * 返回具体的设备号id
     */
    String getDeviceId();

    /**
     * app 同一策略的延迟上报时间
     */
    long getAppReportDelay();

    /**
     * 返回具体的手机型号
     */
    String getDeviceModel();

}

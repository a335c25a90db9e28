/*
 * Holds web-activity options sent from JS: auto refresh, back-key support and pull-to-refresh,
 * each kept as a string rather than a boolean. The class does not interpret these values. Each
 * stays null until its setter runs, so the reader must choose a default for any missing value.
 */
package com.garrofen.business.web.bean;

import androidx.annotation.Keep;

/**
 * js传递来的webActivity配置实体类
 */
@Keep
public class JSWebConfigBean {

    /**
     * 是否自动刷新
     */
    private String autoRefresh;

    /**
     * 是否支持返回键
     */
    private String backStatus;

    /**
     * 是否支持下拉刷新
     */
    private String refreshStatus;

    public String getAutoRefresh() {
        return autoRefresh;
    }

    public String getBackStatus() {
        return backStatus;
    }

    public String getRefreshStatus() {
        return refreshStatus;
    }

    public void setAutoRefresh(String autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setBackStatus(String backStatus) {
        this.backStatus = backStatus;
    }

    public void setRefreshStatus(String refreshStatus) {
        this.refreshStatus = refreshStatus;
    }

}

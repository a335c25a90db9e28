/*
 * Holds string values for BaseBusEvent.eventName, grouped by area in nested interfaces:
 * authentication queries, and login and logout.
 */
package com.garrofen.base.subject;

public interface BusEventKey {
    /**
     * 鉴权事件
     */
    interface AuthEvent{
        String authQuery ="auth_query";
    }

    interface LoginEvent{
        String loginSuccess = "login_success";
        String loginOut = "login_out";
    }
}

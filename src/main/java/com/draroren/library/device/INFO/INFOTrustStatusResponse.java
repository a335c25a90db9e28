/*
 * Holds a numeric trust status and turns it into a Chinese display message.
 */
package com.draroren.library.device.INFO;

public class INFOTrustStatusResponse {

    public int TrustStatus;

    /**
     * {0:”已信任”,1:”用户拒绝信任”,2:”等待用户信任”,3:”禁止在此连接上配对”,4:”请解锁设备”,5:”拒绝访问”,6:”连接超时”,7:”无效配置”,8:”连接错误”}
     */
    public String getTrustStatusString() {
        // Codes 0 through 8 each have their own text; any other value, e.g. 9 or -1, falls to the
        // default unknown-error text.
        switch (TrustStatus) {
            case 0:
                return "已信任";
            case 1:
                return "用户拒绝信任";
            case 2:
                return "等待用户信任";
            case 3:
                return "禁止在此连接上配对";
            case 4:
                return "请解锁设备";
            case 5:
                return "拒绝访问";
            case 6:
                return "连接超时";
            case 7:
                return "无效配置";
            case 8:
                return "连接错误";
            default:
                return "未知错误";
        }
    }
}

package com.draroren.library.device.INFO;

/**
 * One crash entry; CrashTime is kept as text, not a parsed date.
 */
public class INFOiPhoneCrashLogResponse {

    /**
     * CrashTime : 崩溃时间
     * CrashMessage : 设备奔溃日志
     */

    public String CrashTime;
    public String CrashMessage;
}

package com.xs.detectphone.authorization.manager;

public class Command {
    /// <summary>
    /// 初始化指令
    /// </summary>
    public static final short INIT = 0x0001;
    /// <summary>
    /// android发送的结果指令
    /// </summary>
    public static final short ANDROID_ADB_RESULT_DATA = 0x0002;
    /// <summary>
    /// android拉取的apk指令
    /// </summary>
    public static final short ANDROID_PUSH_APK_DATA = 0x0003;
    /// <summary>
    /// Android发过来的APP测试类型指令
    /// </summary>
    public static final short ANDROID_APP_RESULT_DATA = 0x0004;
    /// <summary>
    /// IOS 指令
    /// </summary>
    public static final short IOS_DATA = 0x0000;
}

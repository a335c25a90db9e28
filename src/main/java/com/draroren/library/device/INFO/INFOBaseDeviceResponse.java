package com.draroren.library.device.INFO;

import java.util.List;

/**
 * Models a device report: a nested DeviceInfoBean grouping basic, disk, battery, version and WiFi
 * responses, a score and status, an online flag and message, and lists of compare and reveal
 * entries. DeviceInfo starts as an empty bean, while both lists and every nested response stay
 * null until set.
 */
public class INFOBaseDeviceResponse {
    public DeviceInfoBean DeviceInfo = new DeviceInfoBean();
    public int Score;
    public String Status;
    public List<CompareArrayBean> CompareArray;
    public List<RevealArrayBean> RevealArray;
    public boolean Online;
    public String Message;

    public static class DeviceInfoBean {
        public INFOIOSBasicResponse Basic;
        public INFOIOSDiskResponse Disk;
        public INFOIOSBatteryResponse Battery;
        public INFOIOSVersionResponse Version;
        public INFOIOSWiFiResponse WiFi;
    }

    /**
     * One compared item, holding an S side and an R side for factory, value and date, plus display
     * fields such as Show, Name and URL.
     */
    public static class CompareArrayBean {
        public boolean Show;
        public String Name;
        public String Module;
        public String Status;
        public String Message;
        public String Type;
        public String URL;
        public String SFactory;
        public String RFactory;
        public String SValue;
        public String RValue;
        public String SDate;
        public String RDate;
    }

    public static class RevealArrayBean {
        public String Type;
        public String Status;
    }
}

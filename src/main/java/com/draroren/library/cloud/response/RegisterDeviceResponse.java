/*
 * Models a nested registration reply: a header with interface, version, timestamp, message type
 * and remark, and a body with a return code, error code and text, and the registered device number
 * and chip id.
 */
package com.draroren.library.cloud.response;

public class RegisterDeviceResponse {

    public HeadBean _head;
    public _DataBean _data;

    public static class HeadBean {

        public String _interface;
        public String _version;
        public String _timestamps;
        public String _msgType;
        public String _remark;
    }

    public static class _DataBean {

        public DataBean _data;
        public String _errCode;
        public String _errStr;
        public int _ret;


        public static class DataBean {
            public String deviceNum;
            public String chipId;

        }
    }
}

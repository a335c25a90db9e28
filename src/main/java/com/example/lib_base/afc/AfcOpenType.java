/*
 * Numeric file open modes as long constants, matching the long mode that openFile writes as an
 * 8-byte field.
 */
package com.example.lib_base.afc;

// 文件打开参数
public class AfcOpenType {
    public static final long READ_ONLY = 1;
    public static final long READ_WRITE = 2;
    public static final long WRITE_ONLY = 3;
    public static final long WRITE = 4;
    public static final long APPEND = 5;
    public static final long READ_APPEND = 6;
}

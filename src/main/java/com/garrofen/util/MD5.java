/*
 * Computes MD5 digests as lowercase hex, for text encoded as UTF-8 and for file contents read in
 * 1024-byte chunks. hashString formats each byte itself, while hashFile goes through bytesToHex
 * and its lookup table; both give two hex characters per byte, 32 in total.
 */
package com.garrofen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    /**
     * Returned when the digest is unavailable or the input is null, so callers get 32 '0'
     * characters instead of null.
     */
    private static final String ZERO_HASH = "00000000000000000000000000000000";
    private static MD5 instance;
    private static String algorithm = "MD5";
    private final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    /**
     * With no cached instance each call returns a new object; instances hold only a constant
     * table, so any of them gives the same results.
     */
    public synchronized static MD5 getInstance() {
        // the created instance is not cached
        if (instance == null) {
            return new MD5();
        }
        return instance;
    }

    public String hashString(String value) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return ZERO_HASH;
        }

        if (value == null) {
            return ZERO_HASH;
        }

        try {
            md.update(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] encryptContext = md.digest();

        StringBuffer buf = new StringBuffer("");
        int temp = 0;
        for (int offset = 0; offset < encryptContext.length; offset++) {
            // Bytes are signed, so -1 becomes 255 and prints "ff"; values under 16 get a leading
            // zero, so 10 prints "0a".
            temp = encryptContext[offset];
            if (temp < 0)
                temp += 256;
            if (temp < 16)
                buf.append("0");
            buf.append(Integer.toHexString(temp));
        }
        return buf.toString().toLowerCase();
    }

    /**
     * 计算文件的MD5值
     */
    public String hashFile(File file) {
        // A missing path or a directory gives null, as do read or digest failures below.
        if (!file.exists() || !file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        byte[] buffer = new byte[1024];
        int len;
        FileInputStream in = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return bytesToHex((digest.digest()));
    }

    public String bytesToHex(byte[] bytes) {
        final int m = 0xf0;
        final int n = 0x0f;
        final int o = 4;

        StringBuilder ret = new StringBuilder(bytes.length * 2);

        for (byte perByte : bytes) {
            // Masking keeps only the byte's own bits: -86 is 0xAA, giving indexes 10 and 10, so
            // "aa".
            ret.append(HEX_DIGITS[(perByte & m) >> o]);
            ret.append(HEX_DIGITS[perByte & n]);
        }

        return ret.toString();
    }
}

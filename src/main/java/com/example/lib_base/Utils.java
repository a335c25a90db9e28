package com.example.lib_base;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers shared by the lockdown and service clients.
 */
public class Utils {

    private Utils() {
    }

    /**
     * A new HostID for a pair record: a random UUID in upper case, as lockdownd expects.
     */
    public static String generateHostId() {
        return UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Splits NUL-terminated strings (the AFC reply format), e.g. "a\0b\0" gives [a, b]. A null or
     * empty buffer gives an empty list.
     */
    public static ArrayList<String> parseStrings(byte[] data) {
        ArrayList<String> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        int start = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                list.add(new String(data, start, i - start, StandardCharsets.UTF_8));
                start = i + 1;
            }
        }
        if (start < data.length) {
            list.add(new String(data, start, data.length - start, StandardCharsets.UTF_8));
        }
        return list;
    }
}

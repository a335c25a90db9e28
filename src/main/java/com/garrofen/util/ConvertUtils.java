/*
 * Parses strings into numbers and booleans, returning the caller's default for null, empty or
 * unparseable input instead of throwing.
 */
package com.garrofen.util;

import android.text.TextUtils;

public class ConvertUtils {

    /**
     * 将{@code value}转为Boolean类型
     */
    @SuppressWarnings("unused")
    public static boolean toBoolean(final String value, final boolean def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        } else {
            try {
                // parseBoolean never throws: only "true" in any letter case gives true, and any
                // other non-empty text, such as "yes", gives false rather than def.
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 将{@code value}转为Double类型
     */
    public static double toDouble(final String value, final double def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        } else {
            try {
                // Leading and trailing whitespace is tolerated here, so " 2.5 " gives 2.5.
                return Double.parseDouble(value);
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 将{@code value}转为Float类型
     */
    @SuppressWarnings("unused")
    public static float toFloat(final String value, final float def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        } else {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                return def;
            }
        }
    }

    /**
     * 将{@code value}转为Int类型
     */
    public static int toInt(final String value, final int def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        } else {
            try {
                // Integer.parseInt rejects surrounding spaces and fractions, so toInt(" 7", 0) and
                // toInt("7.0", 0) both return 0; values beyond the int range also fall back to
                // def.
                return Integer.parseInt(value);
            } catch (Exception e) {
                return def;
            }
        }
    }


    /**
     * 将{@code value}转为Long类型
     */
    @SuppressWarnings("unused")
    public static long toLong(final String value, final long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        } else {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return def;
            }
        }
    }
}

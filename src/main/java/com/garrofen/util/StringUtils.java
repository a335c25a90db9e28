/*
 * Helpers for amount strings. They parse through toBigDecimal, which treats null, empty and
 * unparseable text as zero, and compare the results. They also add a currency sign and run
 * callbacks only on non-empty text.
 */
package com.garrofen.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

public class StringUtils {
    /**
     * Unparseable input counts as zero, so "abc" and "-1" both give false.
     */
    public static boolean isPositive(@Nullable String amount) {
        BigDecimal bigDecimal = toBigDecimal(amount);
        return bigDecimal.compareTo(BigDecimal.ZERO) > 0;
    }

    public static boolean isGreaterThan(@Nullable String value1, @Nullable String value2) {
        BigDecimal bigDecimal1 = toBigDecimal(value1);
        BigDecimal bigDecimal2 = toBigDecimal(value2);
        return bigDecimal1.compareTo(bigDecimal2) > 0;
    }

    /**
     * No numeric check is made: null gives "¥0.0" and "abc" gives "¥abc".
     */
    @NonNull
    public static String formatYuan(@Nullable String text) {
        return "¥" + defaultIfEmpty(text, "0.0");
    }

    /**
     * Unlike formatYuan, empty text skips the callback instead of passing "¥0.0".
     */
    public static void formatYuanWith(@Nullable String text, Function<String> consumer) {
        if (TextUtils.isEmpty(text) || consumer == null) {
            return;
        }
        consumer.apply(formatYuan(text));
    }

    @NonNull
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String defaultIfEmpty(@Nullable String text, @NonNull String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    public static void consumeIfNotEmpty(@Nullable String text, Function<String> transformer) {
        if (TextUtils.isEmpty(text) || transformer == null) {
            return;
        }
        transformer.apply(text);
    }

    public static BigDecimal toBigDecimal(@Nullable String value) {
        BigDecimal result = null;
        try {
            String content = defaultIfEmpty(value, "0");
            // BigDecimal rejects grouping commas and spaces, so "1,000" or " 5" throws and falls
            // back to 0, while "12.50" keeps its scale of 2.
            result = new BigDecimal(content);
        } catch (Exception e) {
            result = new BigDecimal("0");
        }
        return result;
    }
}

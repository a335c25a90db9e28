/*
 * Parses color strings into color ints, adding a leading "#" when it is absent and falling back to
 * a default when parsing fails.
 */
package com.garrofen.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public final class ColorUtils {
    @ColorInt
    public static int parseColor(String color) {
        int colorInt = android.graphics.Color.WHITE;
        try {
            if (!color.startsWith("#")) {
                // "ff0000" becomes "#ff0000"; a null color throws on startsWith, and the catch
                // turns that into the default.
                color = String.format("#%s", color);
            }
            colorInt = android.graphics.Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorInt;
    }

    @ColorInt
    public static int parseColorWithDefault(String color, @ColorInt int defColor) {
        int colorInt = defColor;
        try {
            if (!color.startsWith("#")) {
                color = String.format("#%s", color);
            }
            colorInt = android.graphics.Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorInt;
    }

    @ColorInt
    public static int parseColorWithFallback(String color, String fallbackColor) {
        // The fallback is parsed first with white as its own default, so an unparseable fallback
        // together with an unparseable color yields white.
        int colorInt = parseColor(fallbackColor);
        try {
            if (!color.startsWith("#")) {
                color = String.format("#%s", color);
            }
            colorInt = android.graphics.Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorInt;
    }
}
